/*
 * Wraps a message in a function object that shows a short Toast on the application context, so it
 * needs no activity.
 */
package app.core

import android.widget.Toast
import app.lanvabex.com.LanvaBex

/**
 * Shows message as a short toast when invoked; must run on the main thread.
 */
class ToastRunnable(private val message: String) : () -> Unit {
    override fun invoke() {
        Toast.makeText(LanvaBex.appContext, message, Toast.LENGTH_SHORT).show()
    }
}
