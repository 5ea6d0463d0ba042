/*
 * Shows a list of tags, each wrapped in a SelectedItem, and turns an item's selection on or off
 * when its row is clicked. Each holder gets a callback that passes the adapter's whole itemList to
 * the SelectionListener. A click flips the item's flag in place, runs that callback, then rebinds
 * the row so its look matches the new state.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import app.lanvabex.com.data.model.SelectedItem
import app.lanvabex.com.data.model.Tag
import app.core.ItemTagSearchBinding

class TagSearchAdapter(val adapterListener: SelectionListener) :
    BindingRecyclerAdapter<SelectedItem<Tag>, ItemTagSearchBinding, TagSearchAdapter.TagViewHolder>() {
    override fun getInflater(viewType: Int): (LayoutInflater, ViewGroup?, Boolean) -> ItemTagSearchBinding {
        return { inflater, parent, attach -> ItemTagSearchBinding.inflate(inflater, parent, attach) }
    }

    override fun createHolder(binding: ItemTagSearchBinding, viewType: Int): TagViewHolder {
        // The listener always gets the adapter's whole list, not only the clicked item.
        return TagViewHolder(binding) {
            adapterListener.onSelectionChanged(itemList)
        }
    }

    @JvmName("setSelectedItemList")
    fun setItemList(list: List<SelectedItem<Tag>>) {
        // The copy holds the caller's SelectedItem objects, so toggles change those shared objects
        // but never the caller's list.
        itemList = list.toMutableList()
    }

    interface SelectionListener {
        fun onSelectionChanged(items: List<SelectedItem<Tag>>)
    }

    inner class TagViewHolder(
        private val viewBinding: ItemTagSearchBinding,
        val onListUpdated: () -> Unit
    ) : ViewHolderBase<SelectedItem<Tag>>(viewBinding) {
        override fun bind(position: Int, obj: SelectedItem<Tag>) {
            bindItem(position, obj)
        }

        fun bindItem(position: Int, obj: SelectedItem<Tag>) {
            viewBinding.root.isSelected = obj.selected
            // The listener is set again on every bind, so a recycled row acts on its current item.
            viewBinding.root.setOnClickListener { onItemClick(obj, this@TagViewHolder, this@TagSearchAdapter) }
        }

        fun getTag(obj: SelectedItem<Tag>): Tag {
            return obj.item
        }

       private fun onItemClick(selectedTag: SelectedItem<Tag>, viewHolder: TagViewHolder, adapter: TagSearchAdapter) {
            // The flag is flipped before the callback runs, so the listener already sees the new
            // value, e.g. false becomes true.
            selectedTag.selected = !selectedTag.selected
            viewHolder.onListUpdated.invoke()
            // The position is read when the click happens, so the row is still found if it has
            // moved since it was bound.
            adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
        }
    }
}
