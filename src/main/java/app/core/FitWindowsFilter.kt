/*
 * Matches FitWindowsFrameLayout by its class name through reflection and always tells the view
 * traversal to descend into such views.
 */
package app.core

import android.view.View

class FitWindowsFilter : BaseDescriptor() {
    override val targetClass: Class<*>? =
        ReflectionUtils.classForName(
            "androidx.appcompat.widget.FitWindowsFrameLayout"
        )

    override fun onViewTraversal(view: View) = TraversalPolicy.RenderMode.TRAVERSE
}
