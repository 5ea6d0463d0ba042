/*
 * Groups the row click callback used by list adapters such as CategoryAdapter.
 */
package app.core

/**
 * Click callbacks of list rows.
 */
object ClickEvents {

    interface Listener {
        /** The row at position was clicked; model is the item it shows. */
        fun onItemClick(position: Int, model: Any)
    }
}
