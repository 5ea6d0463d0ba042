/*
 * Supplies the Compose AndroidViewsHandler class to the traversal base and returns the traverse
 * mode for every view it is given.
 */
package app.core

import android.view.View

class ComposeViewTraversalPolicy : ViewTraversalBase() {
    private val androidViewsHandlerClass: Class<*> =
        loadClass("androidx.compose.ui.platform.AndroidViewsHandler")

    override fun viewsHandlerClass(): Class<*> = androidViewsHandlerClass

    override fun traversalMode(view: View): TraversalPolicy.RenderMode {
        return TraversalPolicy.RenderMode.TRAVERSE
    }
}
