package app.core

import app.core.MediaTypes.MediaType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.R
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.JournalEntry
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker

/** An adapter for journal entries and the header rows between them. */
class HeaderItemAdapter(private val adapterListener: HeaderItemListener) :
  RecyclerView.Adapter<HeaderItemAdapter.ItemViewHolder>() {

  var selectionTracker: SelectionTracker<Long>? = null;

  /** Fetch the items for this list. Updates after each submission. */
  var items = mutableListOf<HeaderItem<JournalEntry?>>()
    /**
     * Replaces the data in the list with the given items parameter. Creates a copy (a new ArrayList)
     * on assignment so that the caller may modify [items] without affecting the set list or vice
     * versa.
     */
    set(value) {
      field = ArrayList(value);
      // Rebinds every row, which also refreshes the position each click listener captured.
      notifyDataSetChanged();
    }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val inflater = LayoutInflater.from(parent.context);
    val binding: ViewDataBinding = when (viewType) {
      // Type 0 inflates the entry layout and any other type the header layout; this must agree
      // with getItemViewType.
      0 -> DataBindingUtil.inflate(inflater, R.layout.item_journal_entry, parent, false);
      else -> DataBindingUtil.inflate(inflater, R.layout.item_header, parent, false);
    };

    return ItemViewHolder(binding, adapterListener);
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    // Selected only for rows with a model for which selectionTracker.l returns true; a null
    // tracker gives false.
    holder.bind(position, items[position], items[position].model != null &&
      selectionTracker?.isSelected((items[position].model as JournalEntry?)?.id) == true);
  }

  override fun getItemViewType(position: Int): Int = when (items[position].itemType) {
    HeaderItem.ItemType.HEADER -> 1
    HeaderItem.ItemType.ITEM -> 0
  }

  override fun getItemCount(): Int = items.size

  /** A [RecyclerView.ViewHolder] that binds either a header or a journal entry. */
  class ItemViewHolder(
    private val binding: ViewDataBinding,
    private val adapterListener: HeaderItemListener
  ) :
    RecyclerView.ViewHolder(binding.root) {

    var entryId: Long = 0;

    fun bind(position: Int, item: HeaderItem<JournalEntry?>, selected: Boolean) {
      when (item.itemType) {
        HeaderItem.ItemType.HEADER -> {
          // Holders are recycled, so header rows reset entryId to 0 rather than keep a previous
          // entry's id for getItemDetails.
          entryId = 0;
          binding.setVariable(13, item.header);
        };
        HeaderItem.ItemType.ITEM -> {
          this.itemView.setActivated(selected);
          // ITEM rows must carry a JournalEntry model; a null or other model throws here.
          this.entryId = (item.model as JournalEntry).id;
          binding.setVariable(13, item.model);
        };
      }
      binding.executePendingBindings();

      val view: View = binding.root;
      if (item.itemType == HeaderItem.ItemType.ITEM) {
        bindItemView(position, view, item.model as JournalEntry, adapterListener);
      }
    }

    fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> {
      // The position is RecyclerView.NO_POSITION (-1) when the holder has no adapter position.
      return HeaderItemDetails(getBindingAdapterPosition(), entryId)
    }

    companion object {
      /**
       * Binds a journal entry row: title visibility, click handling, fonts, the media indicator and
       * the play icon.
       */
      fun bindItemView(
        position: Int,
        view: View,
        item: JournalEntry,
        adapterListener: HeaderItemListener
      ) {
        val title: TextView = view.findViewById<TextView>(R.id.title)!!;
        val text: TextView = view.findViewById<TextView>(R.id.text)!!;
        val mediaIndicator: View = view.findViewById<View>(app.lanvabex.com.R.id.media_indicator_icon)!!;
        val videoImage: ImageView? = view.findViewById(R.id.imageFile);

        // Only an exactly empty title is hidden; whitespace-only titles stay visible.
        if (item.title == "") {
          title.setVisibility(View.GONE);
        } else {
          title.setVisibility(View.VISIBLE);
        }

        // position and item are the ones from this bind, and the click reports them as they were
        // then.
        view.setOnClickListener(DebouncedClickListener(300,
          object: DebouncedClickListener.Callback {
            override fun onClick(view: View) {
              adapterListener.onItemClicked(position, item);
            }
          }
        ));
        text.setFontFromResource(FontDefaults.resolve(AppPrefs.selectedFontName()));
        title.setFontFromResource(FontDefaults.resolve(AppPrefs.selectedFontName()));

        // Show the media indicator when there is more than one non-deleted item or the first video
        // file exists.
        val videoFileExists = item.mediaInfo.find {
            entry -> entry.contentType == MediaType.VIDEO.value
          }?.let {
            entry -> entry.localUri.fileExists()
          } ?: false;
        // Counts non-deleted entries of any media type, the video included.
        val imageCount = item.mediaInfo.filter { entry -> entry.deleted == false }.count();
        if (imageCount > 1 || videoFileExists) {
          mediaIndicator.visibility = View.VISIBLE;
        } else {
          mediaIndicator.visibility = View.GONE;
        }
        bindPlayIcon(videoImage, videoFileExists);
      }

      /** Apply the appropriate play icon to a provided view, based on state.  */
      fun bindPlayIcon(view: ImageView?, playerVisible: Boolean) {
        // Rows without the imageFile view get no play icon.
        if (view == null) {
          return;
        }
        if (playerVisible) {
          view.setImageResource(R.drawable.play_icon)
        } else {
          view.setImageResource(R.drawable.no_video);
        }
      }
    }
  }
}
