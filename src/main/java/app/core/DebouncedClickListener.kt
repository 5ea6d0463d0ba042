/*
 * Wraps a click callback so that clicks too close to the last accepted one are dropped, with an
 * extension that installs it on any view with a 300 ms default.
 */
package app.core

import android.os.SystemClock
import android.view.View

/**
 * A click listener that passes a click on only when the previous one is at least delayMillis old,
 * so a double tap opens a screen once.
 */
class DebouncedClickListener(
    private val delayMillis: Long,
    private val callback: Callback
) : View.OnClickListener {

    interface Callback {
        fun onClick(v: View)
    }

    private var lastClickTime: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last != null && now - last < delayMillis) {
            return
        }
        // Only accepted clicks move the window. With 300 ms, clicks at 0, 200 and 350 pass the
        // first and third.
        lastClickTime = now
        callback.onClick(v)
    }
}

fun View.setDebouncedClickListener(delayMillis: Long = 300L, listener: DebouncedClickListener.Callback) {
    setOnClickListener(DebouncedClickListener(delayMillis, listener))
}
