package app.core

import app.lanvabex.com.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.Tag
import app.core.ItemTagBinding
import app.core.ItemTagSearchBinding

/**
 * Called when a tag of a TagAdapter is tapped.
 */
interface SelectionListener {
    fun onTagSelected(position: Int, tag: Tag)
}

class TagAdapter(
    val adapterListener: SelectionListener,
    private val showAccent: Boolean,
    private val selectable: Boolean = false
) : BindingRecyclerAdapter<Tag, ViewDataBinding, TagAdapter.TagViewHolder>() {
    private var selectedPosition = RecyclerView.NO_POSITION

    override var itemList: MutableList<Tag> = ArrayList()
        set(value) {
            // The accent tag goes on a copy, so the caller's list is left as it is and assigning
            // the same list again adds no second accent tag.
            field = if (showAccent) {
                ArrayList(value).apply {
                    add(
                        Tag(-1L, 0L, "accent", LanvaBex.appContext.getString(R.string.accent_tag))
                    )
                }
            } else value
            notifyDataSetChanged()
        }

    /**
     * Fixed so the pre-selection value matches what clearSelection() sets.
     */
    init {
        // Goes through the setter so the accent tag is added to the initial list
        itemList = ArrayList()
    }

    fun clearSelection() {
        // -1 is RecyclerView.NO_POSITION, so no item shows as selected.
        selectedPosition = -1
        notifyDataSetChanged()
    }

    override fun createHolder(binding: ViewDataBinding, viewType: Int): TagViewHolder {
        return TagViewHolder(binding)
    }

    /**
     * Selectable adapters use the search-item layout for every row.
     */
    override fun getInflater(viewType: Int): (LayoutInflater, ViewGroup?, Boolean) -> ViewDataBinding = if (selectable) {
        { inflater, parent, attach -> ItemTagSearchBinding.inflate(inflater, parent, attach) }
    } else {
        { inflater, parent, attach -> ItemTagBinding.inflate(inflater, parent, attach) }
    }

    inner class TagViewHolder(viewBinding: ViewDataBinding) : ViewHolderBase<Tag>(viewBinding) {
        override fun bind(position: Int, obj: Tag) {
            val holder = itemView

            if (selectable) holder.isSelected = (position == selectedPosition)

            holder.setOnClickListener {
                val oldPosition = selectedPosition
                // The row's current position is read at the click, so items moved since the bind
                // do not make it stale.
                selectedPosition = bindingAdapterPosition
                adapterListener.onTagSelected(selectedPosition, obj)
                notifyItemChanged(selectedPosition)
                notifyItemChanged(oldPosition)
            }

        }
    }
}
