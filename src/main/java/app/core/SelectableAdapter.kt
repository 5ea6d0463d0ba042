package app.core

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows can be selected (tapped); the selection goes to the listener with the
 * row's position and item.
 */
abstract class SelectableAdapter<VH : RecyclerView.ViewHolder>(
    private val listener: SelectionListener
) : RecyclerView.Adapter<VH>() {

    interface SelectionListener {
        fun onItemSelected(position: Int, item: Any)
    }

    protected fun dispatchSelection(position: Int, item: Any) {
        listener.onItemSelected(position, item)
    }
}
