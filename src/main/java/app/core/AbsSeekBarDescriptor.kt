/*
 * Describes seek bar views to the semantics collector. It gives them no node of their own and
 * always traverses into them. After the base class's semantics, it adds the thumb drawable as a
 * draw op, moved into the view's frame.
 */
package app.core

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AbsSeekBar
import app.core.Semantics.Frame.Scene.Layer.Element.DrawOp
import app.core.Semantics.Frame.Scene.Layer.Element.Node

open class AbsSeekBarDescriptor : ViewDescriptor() {

    private val seekBarClass = AbsSeekBar::class.java

    final override fun getNode(view: View): Node? = null

    override fun collectSemantics(view: View, result: MutableList<Any?>) {
        super.collectSemantics(view, result)
        if (view !is AbsSeekBar) return

        var thumbDrawOp: DrawOp? = null
        var thumb: Drawable? = null
        // A failed read is logged and leaves thumb null, so no draw op is added.
        try {
            thumb = view.thumb
        } catch (e: NoSuchFieldException) {
            AppLogger.logger.error("AbsSeekBarDescriptor", "getThumbSafe", e)
        }
        if (thumb != null) thumbDrawOp = SemanticsMapper.toDrawOp(thumb)

        // For example, paddingLeft 16, thumbOffset 8 and paddingTop 4 shift the bounds by (8, 4).
        if (thumbDrawOp != null) {
            // Move the thumb bounds into the seek bar's coordinate space
            thumbDrawOp.getBounds()?.offset(
                view.paddingLeft - view.thumbOffset,
                view.paddingTop
            )
        }
        result.addIfNotNull(thumbDrawOp)
    }

    override fun getViewClass(): Class<*> = seekBarClass

    final override fun getRenderMode(view: View): TraversalPolicy.RenderMode {
        return TraversalPolicy.RenderMode.TRAVERSE
    }
}
