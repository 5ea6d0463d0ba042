/*
 * Feeds a RecyclerView grid from a flat row list that mixes month labels and MediaInfo items:
 * submitList builds it, each row's class picks a layout id that doubles as the view type, and a
 * data-bound holder sets the row as the layout's obj variable. Only media rows react to taps,
 * passing their position and MediaInfo to SelectableAdapter's selection handling.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.BR
import app.lanvabex.com.R
import app.lanvabex.com.data.model.MediaInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The media grid: the media in the given order with a month header (R.layout.item_media_header)
 * before each month's first item; the view type of a row is its layout. Tapping a media cell
 * selects its MediaInfo.
 */
class MediaAdapter(listener: SelectionListener) : SelectableAdapter<MediaAdapter.RowHolder>(listener) {

    private var rows: List<Any> = emptyList()

    private val monthFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())

    fun submitList(list: List<MediaInfo>) {
        val newRows = ArrayList<Any>()
        var lastHeader: String? = null
        for (media in list) {
            // A header is added whenever the month differs from the previous item's, so a month
            // gets a single header only when its items are adjacent: months January, January,
            // February, January give three headers.
            val header = monthFormat.format(Date(media.creationDate))
            if (header != lastHeader) {
                newRows.add(header)
                lastHeader = header
            }
            newRows.add(media)
        }
        rows = newRows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int =
        if (rows[position] is MediaInfo) R.layout.item_media else R.layout.item_media_header

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.bind(rows[position])
    }

    inner class RowHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Any) {
            binding.setVariable(BR.obj, item)
            binding.executePendingBindings()
            if (item is MediaInfo) {
                binding.root.setOnClickListener {
                    // The position is read at tap time because the one bound may be stale after
                    // changes; NO_POSITION means the row is being removed.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        dispatchSelection(position, rows[position])
                    }
                }
            } else {
                // setOnClickListener makes a view clickable even with null, so clickable is turned
                // off afterwards.
                binding.root.setOnClickListener(null)
                binding.root.isClickable = false
            }
        }
    }
}
