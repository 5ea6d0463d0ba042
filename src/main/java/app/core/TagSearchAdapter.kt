package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import app.lanvabex.com.data.model.SelectedItem
import app.lanvabex.com.data.model.Tag
import app.core.ItemTagSearchBinding

class TagSearchAdapter(val adapterListener: SelectionListener) : BindingRecyclerAdapter() {
    override fun getInflater(viewType: Int): (LayoutInflater, ViewGroup, Boolean) -> ItemTagSearchBinding {
        return ItemTagSearchBinding::inflate
    }

    override fun createViewHolder(binding: ItemTagSearchBinding, viewType: Int): ViewHolderBase {
        // The listener always gets the adapter's whole currentList, not only the clicked item.
        return TagViewHolder(binding) {
            adapterListener.onSelectionChanged(currentList)
        }
    }

    // Intentionally empty.
    fun setItemList(list: List<*>) {
    }

    interface SelectionListener {
        fun onSelectionChanged(items: List<SelectedItem>)
    }

    inner class TagViewHolder(
        private val viewBinding: ItemTagSearchBinding,
        val onListUpdated: () -> Unit
    ) : ViewHolderBase(viewBinding) {
        override fun bind(position: Int, item: Any) {
            bindItem(position, item as SelectedItem)
        }

        override fun extractItem(item: Any): Tag {
            return getTag(item as SelectedItem)
        }

        fun bindItem(position: Int, obj: SelectedItem) {
            viewBinding.root.isSelected = obj.selected
            // Rebinding replaces this listener, so a click acts on the item last bound to the row.
            viewBinding.root.setOnClickListener { onItemClick(obj, this@TagViewHolder, this@TagSearchAdapter) }
        }
        fun getTag(obj: SelectedItem): Tag {
            // Throws ClassCastException when the wrapped item is not a Tag.
            return obj.item as Tag
        }

       private fun onItemClick(selectedTag: SelectedItem, viewHolder: TagViewHolder, adapter: TagSearchAdapter) {
            // The flag is flipped in place before the listener runs, so the list it receives
            // already holds the new state; the row is then rebound to show it.
            selectedTag.selected = !selectedTag.selected
            viewHolder.onListUpdated.invoke()
            adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
        }
    }
}
