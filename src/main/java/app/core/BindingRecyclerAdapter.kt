/*
 * Lets lists show rows from data-binding layouts. A subclass supplies the inflate function and the
 * holder for each view type. On every bind the adapter sets the item as the layout's obj variable,
 * flushes it, then calls the holder's bind, which BaseViewHolder uses to overwrite obj.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.BR

/**
 * A row of a BindingRecyclerAdapter, over the row's data binding.
 */
abstract class ViewHolderBase<T>(val dataBinding: ViewDataBinding) : RecyclerView.ViewHolder(dataBinding.root) {
    abstract fun bind(position: Int, obj: T)
}

/**
 * A list adapter whose rows are data-bound layouts: each row's binding gets its item as the
 * variable obj, then the holder binds what the layout does not.
 */
abstract class BindingRecyclerAdapter<T, VB : ViewDataBinding, VH : ViewHolderBase<T>> : RecyclerView.Adapter<VH>() {

    /** The items shown; setting them shows the new list. */
    open var itemList: MutableList<T> = ArrayList()
        set(value) {
            field = value
            // The whole list refreshes with no diffing, so every row rebinds and no item
            // animations run.
            notifyDataSetChanged()
        }

    abstract fun getInflater(viewType: Int): (LayoutInflater, ViewGroup?, Boolean) -> VB

    abstract fun createHolder(binding: VB, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        createHolder(getInflater(viewType)(LayoutInflater.from(parent.context), parent, false), viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = itemList[position]
        holder.dataBinding.setVariable(BR.obj, item)
        // The binding is flushed now so the views show the item before holder.bind changes them.
        holder.dataBinding.executePendingBindings()
        holder.bind(position, item)
    }

    override fun getItemCount(): Int = itemList.size
}

/**
 * A row that shows a title made from its item (a header row): the title goes to the layout as
 * the variable obj.
 */
abstract class BaseViewHolder<T>(binding: ViewDataBinding) : ViewHolderBase<T>(binding) {

    /** The title of a header row; rows that bind themselves show none. */
    open fun getTitle(obj: T): String? = null

    override fun bind(position: Int, obj: T) {
        // This replaces the item the adapter set as obj with the title, which is null unless
        // getTitle is overridden.
        dataBinding.setVariable(BR.obj, getTitle(obj))
        dataBinding.executePendingBindings()
    }
}
