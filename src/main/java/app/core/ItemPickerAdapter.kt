/*
 * Backs a list of string pairs wrapped in SelectedItem, where the pair's second value is the shown
 * text and the selected flag marks the chosen row. Each bind sets that text when the row root is a
 * TextView, then hands the row to binder, then installs a click listener that reports the row's
 * current position. selectPosition rewrites every flag and refreshes the list; selectedPosition
 * reads the flags back.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.data.model.SelectedItem

/**
 * The rows of a PreferenceRecyclerDialog: one (key, entry) pair each, at most one selected. A row
 * whose root is a TextView (a radio button) shows the entry; the binder does the rest.
 */
class ItemPickerAdapter(
    private val items: ArrayList<SelectedItem<Pair<String, String>>>,
    private val layoutId: Int,
    private val binder: (View, Int, SelectedItem<Pair<String, String>>) -> Unit,
    private val clickListener: (View, Int, SelectedItem<Pair<String, String>>) -> Unit
) : RecyclerView.Adapter<ItemPickerAdapter.ItemHolder>() {

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        (holder.itemView as? TextView)?.text = item.item.second
        /**
         * binder runs after the text is set, so it can override the text or style the row from its
         * selected flag.
         */
        binder(holder.itemView, position, item)
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so a row moved
            // since binding reports where it is now; NO_POSITION, seen while a change is pending,
            // is ignored.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                clickListener(it, current, items[current])
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Selects the row at position and unselects the others; a position outside the list selects
     * none.
     */
    fun selectPosition(position: Int) {
        // Example: selectPosition(2) on four rows leaves the flags false, false, true, false, and
        // selectPosition(-1) leaves all four false.
        items.forEachIndexed { index, item -> item.selected = index == position }
        // Every row's flag may have changed, so the whole list is rebound rather than just the old
        // and new rows.
        notifyDataSetChanged()
    }

    /**
     * The selected row, or -1 when none is.
     */
    fun selectedPosition(): Int = items.indexOfFirst { it.selected }
}
