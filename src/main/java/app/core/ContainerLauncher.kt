/*
 * Gives the implementing tabs one shared way to open a new entry in the editor with its media pane
 * already shown.
 */
package app.core

import android.content.Context

/**
 * Implemented by the home tabs whose floating menu has the "add media" item; launch opens a new
 * entry in the editor with its media pane open.
 */
interface ContainerLauncher {
    companion object {
        /**
         * Does nothing without a context.
         */
        fun launch(context: Context?) {
            if (context == null) return
            EntryEditorActivity.startNewEntryWithMediaPane(context, null, null)
        }
    }
}
