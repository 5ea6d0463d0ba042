/*
 * Copies a rectangle of a Surface into a Bitmap through PixelCopy, and copyPixels blocks on a
 * guard that the finish listener or the failure path reopens.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.PixelCopy
import android.view.Surface

class PixelCopyHelper : CopyHelperBase() {

    private val copyGuard = StateLock()

    private val copyListener = PixelCopy.OnPixelCopyFinishedListener {
        copyGuard.open()
    }

    /**
     * Returns true once PixelCopy accepted the request. The listener does not look at the copy's
     * result code.
     */
    override fun copyPixels(surface: Surface, srcRect: Rect, bitmap: Bitmap): Boolean {
        var success = false
        copyGuard.close()
        try {
            PixelCopy.request(surface, srcRect, bitmap, copyListener, handler())
            success = true
        } catch (e: IllegalArgumentException) {
            // The copy could not be started and no callback will come: report failure
            copyGuard.open()
        }
        copyGuard.block()
        return success
    }
}
