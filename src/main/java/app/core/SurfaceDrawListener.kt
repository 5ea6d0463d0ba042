/*
 * Acts as a view visitor: each SurfaceView whose surface is valid and whose width and height are
 * both positive is passed to ListUtils.append with the owner's surfaceViews.
 */
package app.core

import android.view.SurfaceView
import android.view.View

class SurfaceDrawListener(
    private val owner: ViewTree,
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (view is SurfaceView &&
            view.holder.surface.isValid &&
            view.width > 0 &&
            view.height > 0
        ) {
            ListUtils.append(owner.surfaceViews, view)
        }
    }
}
