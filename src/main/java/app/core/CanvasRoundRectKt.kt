/*
 * Draws an integer Rect as a rounded rectangle by converting its four edges to floats for
 * Canvas.drawRoundRect with the given corner radii.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

fun canvasDrawRoundedRect(
    canvas: Canvas,
    rect: Rect,
    xRadius: Float,
    yRadius: Float,
    paint: Paint
) {
    canvas.drawRoundRect(
        rect.left.toFloat(),
        rect.top.toFloat(),
        rect.right.toFloat(),
        rect.bottom.toFloat(),
        xRadius,
        yRadius,
        paint
    )
}
