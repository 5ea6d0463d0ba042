package app.core

import android.view.View

/**
 * Policy for the maps MapView class, looked up by name. Its children are traversed, and the node
 * is tagged MAP.
 */
class MapViewTraverser : TraversalPolicy() {
    private val mapViewClass: Class<*> = ReflectionUtils.findClass("com.google.android.gms.maps.MapView")

    override val targetClass: Class<*>
        get() = mapViewClass

    override fun renderMode(view: View): TraversalPolicy.RenderMode {
        return TraversalPolicy.RenderMode.TRAVERSE
    }

    override fun viewKind(view: View): SnapshotModel.Node.Body.Display.Info.ViewKind {
        return SnapshotModel.Node.Body.Display.Info.ViewKind.MAP
    }
}
