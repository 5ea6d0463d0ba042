/*
 * Zero-sized ViewGroup that hosts ViewLayer children and hides them from the framework.
 * getChildCount reports zero except while drawingChildren is true. dispatchDraw sets that flag
 * only around its own drawing, and only if some child's t() is true. drawLayerChild forwards to
 * ViewGroup.drawChild with a canvas taken from C5.d of the ro argument.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewLayer
import app.core.C5
import app.core.ro
import app.core.x21

open class LayerHostView(context: Context) : ViewGroup(context) {
    @JvmField
    var drawingChildren = false

    init {
        // Child clipping is turned off so children can draw beyond this view's zero bounds.
        super.setClipChildren(false)
        super.setTag(x21.J, true)
    }

    override fun dispatchDraw(canvas: Canvas) {
        var composeViewFound = false
        // super.getChildCount is used because the override reports zero here; every child must be
        // a ViewLayer, or the cast throws.
        for (i in 0 until super.getChildCount()) {
            val child = getChildAt(i) as ViewLayer
            if (child.t()) {
                composeViewFound = true
                break
            }
        }
        if (composeViewFound) {
            drawingChildren = true
            try {
                super.dispatchDraw(canvas)
            } finally {
                // The finally block resets the flag even if drawing throws, so the children do not
                // stay visible to getChildCount.
                drawingChildren = false
            }
        }
    }

    fun drawLayerChild(
        parent: ro,
        child: View,
        drawingTime: Long
    ) {
        super.drawChild(
            /*canvas*/C5.d(parent),
            /*child*/child,
            /*drawingTime*/drawingTime
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always measures as 0 by 0, whatever the specs.
        setMeasuredDimension(0, 0)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    }

    // Children are only reported while they are being drawn.
    override fun getChildCount(): Int =
        if (drawingChildren) super.getChildCount() else 0
}
