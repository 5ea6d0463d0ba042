package app.core

import app.lanvabex.com.R.string as StringIds
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.databinding.ItemTagBinding
import app.core.ItemTagSearchBinding

class TagAdapter(
    val adapterListener: SelectionListener,
    private val showAccent: Boolean,
    private val selectable: Boolean = false
) : BindingRecyclerAdapter<TagAdapter.TagViewHolder, Tag>() {
    private var selectedPosition = RecyclerView.NO_POSITION

    override var tags: ArrayList<Tag> = super.tags
        set(value) {
            // The list passed in is itself appended to, so assigning the same list again adds
            // another accent tag.
            if (showAccent) {
                value
                    .add(
                        Tag(-1L, 0L, "accent", LanvaBex.instance().getString(StringIds.accent_tag))
                    )
            }

            field = value
        }

    /**
     * Fixed so the pre-selection value matches what clearSelection() sets.
     */
    init {
        // Goes through the setter so the accent tag is added to the initial list
        tags = ArrayList()
    }

    fun clearSelection() {
        // -1 is RecyclerView.NO_POSITION, so no item shows as selected.
        selectedPosition = -1
        notifyDataSetChanged()
    }

    override fun createViewHolder(binding: RecyclerHolder, viewType: Int): TagViewHolder {
        return TagViewHolder(binding)
    }

    /**
     * Selectable adapters use the search-item layout for every row.
     */
    override fun getInflater(position: Int): (LayoutInflater, ViewGroup?, Boolean) -> RecyclerHolder = if (selectable) {
        ItemTagSearchBinding::inflate
    } else ItemTagBinding::inflate

    inner class TagViewHolder(viewBinding: RecyclerHolder) : ViewHolderBase<Tag>(viewBinding) {
        override fun bind(position: Int, obj: Tag) {
            val holder = itemView

            if (selectable) holder.isSelected = (position == selectedPosition)

            holder.setOnClickListener {
                val oldPosition = selectedPosition
                // The position captured at bind time is used, so it goes stale if items move
                // without a rebind.
                selectedPosition = position
                adapterListener.onTagSelected(position, obj)
                notifyItemChanged(position)
                notifyItemChanged(oldPosition)
            }

        }
    }
}
