/*
 * Wraps a message in a function object that shows it briefly using the application context.
 */
package app.core

import app.lanvabex.com.LanvaBex

/**
 * An action that shows message in a short toast when run; it must run on the main thread.
 */
class ToastAction(private val message: String) : () -> Unit {
    override fun invoke() {
        showShortToast(message, LanvaBex.appContext)
    }
}
