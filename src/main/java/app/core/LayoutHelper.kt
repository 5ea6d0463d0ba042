/*
 * Keeps a header's top padding equal to its own starting padding plus the current status bar
 * height, and recomputes it on every inset dispatch.
 */
package app.core

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object LayoutHelper {
    /**
     * Pads a header that is drawn under the status bar by the status bar's height, on top of the
     * padding it already has, so that its content stays below the bar.
     */
    fun setup(header: View) {
        // Read once, before any listener runs, so that repeated inset passes add the bar height to
        // the starting padding instead of stacking it.
        val baseTop = header.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(header) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, baseTop + top, view.paddingRight, view.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(header)
    }
}
