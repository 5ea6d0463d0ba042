/*
 * Builds a one-item popup menu anchored to a view and passes the item's click to a callback from
 * the caller.
 */
package app.core

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.lanvabex.com.R

/**
 * The menu of the public link sheet's disable button.
 */
object PopupMenuHelper {

    /** Shows a menu with the disable action at anchor; onDisable runs when it is chosen. */
    fun show(context: Context, anchor: View, onDisable: () -> Boolean) {
        val popup = PopupMenu(context, anchor)
        // The item reuses the disable button's id so the click listener can recognise it.
        popup.menu.add(0, R.id.disable_button, 0, R.string.publishDisable)
        // The callback's Boolean becomes the click result; any other id returns false, meaning not
        // handled.
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.disable_button) onDisable() else false
        }
        popup.show()
    }
}
