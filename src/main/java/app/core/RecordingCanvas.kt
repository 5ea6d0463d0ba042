/*
 * Records Canvas draw calls as a list of coarse rectangular Frame.DrawOp entries instead of
 * drawing pixels. Shape calls reduce their geometry to an axis-aligned box and go through addRect
 * or addOp. Those map the box through the tracked scale, mirror flags and translation, clip it,
 * and append it to the innermost open save layer or to ops; text goes through addText in the same
 * way. The save, clip, concat, scale, translate and setMatrix calls update that shared
 * transform-and-clip state, and restore pops snapshots while moving closed layers into their
 * parent with the layer alpha applied. Rotation, skew, clip-out and several draw kinds (points,
 * pictures, meshes, glyphs, vertices, text on paths) record nothing. The scratch RectF, Paint and
 * matrix array are shared, so calls on one instance must not interleave.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DrawFilter
import android.graphics.Matrix
import android.graphics.Mesh
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.RenderNode
import android.graphics.fonts.Font
import android.graphics.text.MeasuredText
import android.os.Build
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

@Suppress("UNUSED_PARAMETER")
open class RecordingCanvas : Canvas() {

    /**
     * Current clip in device space, already scaled and translated, so ops are compared with it
     * after addOp maps them. It starts unbounded, is set to the bitmap rect in setBitmap, is
     * narrowed through intersectClip, and is reset from a snapshot on restore.
     */
    private val clipBounds = RectF(INFINITE_RECT)
    /**
     * Reported by getWidth and getHeight; it stays zero until setBitmap receives a non-null
     * bitmap.
     */
    private var size = Size(0, 0)
    /**
     * Stack of open layers, innermost last; while it is non-empty, new ops go to the last layer
     * rather than to ops.
     */
    private val saveLayers = ArrayList<SaveLayer>()

    // Recorded ops that are not inside an open save layer
    open val ops: MutableList<Frame.DrawOp> = ArrayList()
    /**
     * Snapshot stack. Index 0 is the base state added in init and is never popped, and the index
     * of each later entry is the value that save and saveLayer return.
     */
    private val saveStates = ArrayList<SaveState>()
    /**
     * Set when the net horizontal or vertical scale is negative; addOp then reflects x or y across
     * the clip width or height instead of applying a negative scale.
     */
    var mirrorHorizontal = false
    var mirrorVertical = false
    /**
     * Device-space offset; translate and concat multiply their offsets by the current scale before
     * adding, so later scales do not change offsets already accumulated.
     */
    var translateX = 0f
    var translateY = 0f
    /**
     * Magnitude of the accumulated scale, kept non-negative by scale, concat and setMatrix, which
     * move the sign into the mirror flags.
     */
    var scaleX = 1f
    var scaleY = 1f
    /**
     * Scratch array for Matrix.getValues in concat and setMatrix.
     */
    private val matrixValues = FloatArray(9)
    /**
     * Shared scratch rect written by drawPath, the clip and quickReject helpers, drawBitmap with a
     * matrix, addOp and addText; its contents are only valid until the next of these calls.
     */
    private val r = RectF()
    /**
     * Scratch paint for whole-clip colour fills. It keeps the default FILL style, since nothing
     * here changes it, so addRect records one full rect rather than edge strips.
     */
    private val paint = Paint()

    /**
     * Seeds the base snapshot with an identity transform and an unbounded clip, so getSaveCount
     * starts at 1 and the first save returns 1.
     */
    init {
        saveStates.add(SaveState(false, false, 0f, 0f, 1f, 1f, INFINITE_RECT))
    }

    /**
     * Resets the clip and size to the bitmap's pixel rect. A null bitmap sets them to empty, so
     * every later op fails the clip test. The transform and save stacks are left untouched.
     */
    override fun setBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            clipBounds.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            size = Size(bitmap.width, bitmap.height)
        } else {
            clipBounds.set(0f, 0f, 0f, 0f)
            size = Size(0, 0)
        }
    }

    override fun getWidth(): Int {
        return size.width
    }

    override fun getHeight(): Int {
        return size.height
    }

    /**
     * Rounded corners are ignored: the op covers the full bounding box, and unlike drawRect it is
     * not passed as clipped.
     */
    override fun drawRoundRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        rx: Float,
        ry: Float,
        paint: Paint
    ) = addRect(left, top, right, bottom, paint)

    /**
     * Both arc overloads reduce to the part of the oval's bounding box that the arc covers, via
     * addArc.
     */
    override fun drawArc(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        startAngle: Float,
        sweepAngle: Float,
        useCenter: Boolean,
        paint: Paint
    ) = addArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint)

    override fun drawArc(
        oval: RectF,
        startAngle: Float,
        sweepAngle: Float,
        useCenter: Boolean,
        paint: Paint
    ) = addArc(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle, useCenter, paint)

    /**
     * Ovals are recorded as their bounding rect with the paint's style applied by addRect.
     */
    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        addRect(left, top, right, bottom, paint)

    override fun drawOval(oval: RectF, paint: Paint) =
        addRect(oval.left, oval.top, oval.right, oval.bottom, paint)

    /**
     * Axis-aligned rects pass clipped = true; addOp keeps that flag only when the paint spec is
     * anti-aliased.
     */
    override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        addRect(left, top, right, bottom, paint, clipped = true)

    /**
     * Uses the fast control-point bounds (exact = false) and records one op for the whole box
     * regardless of paint style, so a stroked path is not split into edges the way addRect does.
     * The bounds are read out of r as arguments before addOp overwrites it.
     */
    override fun drawPath(path: Path, paint: Paint) = path.computeBounds(r, false).let {
        addOp(
            r.left,
            r.top,
            r.right,
            r.bottom,
            PaintSpec(PaintUtil.colorOf(paint)),
            PaintUtil.effectOf(paint)?.let { Frame.DrawOp.OpPaint(it) }
        )
    }

    /**
     * Reads segments as groups of four floats from offset while i < offset + count. Only vertical
     * and horizontal segments are recorded, each as a rect widened by half the stroke width on
     * both sides, and diagonal segments are skipped. Example: (5,0)-(5,100) with stroke 4 becomes
     * (3,0,7,100).
     */
    override fun drawLines(pts: FloatArray, offset: Int, count: Int, paint: Paint) {
        var i = offset
        while (i < offset + count) {
            val sw = paint.strokeWidth / 2
            val (left1, top1, right1, bottom1) = listOf(
                pts[i],
                pts[i + 1],
                pts[i + 2],
                pts[i + 3]
            )
            when {
                left1 == right1 -> addRect(left1 - sw, top1, right1 + sw, bottom1, paint, true)
                top1 == bottom1 -> addRect(left1, top1 - sw, right1, bottom1 + sw, paint, true)
            }
            i += 4
        }
    }

    /**
     * Shared sink for shape and bitmap ops. The order is scale, then mirror, then translate, then
     * clip, and the recorded bounds are the clipped rect, not the requested one.
     */
    private fun addOp(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        paintSpec: PaintSpec,
        drawPaint: Frame.DrawOp.OpPaint?,
        clipped: Boolean = false
    ) {
        if (!paintSpec.isVisible) return
        // Ops smaller than 3 units in either dimension are not recorded
        if (right - left < 3 || bottom - top < 3) return

        // The minimum-size check above runs on the caller's coordinates, before these scale
        // factors, so a 2-unit rect is dropped even at scale 4.
        var newLeft = left * scaleX
        var newTop = top * scaleY
        var newRight = right * scaleX
        var newBottom = bottom * scaleY

        // Reflects across the clip width, then swaps so that left stays below right. Example: clip
        // width 100, left 10, right 30 gives 90 and 70, swapped to 70 and 90.
        if (mirrorHorizontal) {
            val w = clipBounds.width()
            newLeft = w - newLeft
            newRight = w - newRight
            // The first also returns the old newLeft after newLeft takes newRight, and the second
            // stores that old value in newRight, giving a swap without a temporary.
            if (newLeft > newRight) newLeft.also { newLeft = newRight }
                .also { newRight = it }
        }
        if (mirrorVertical) {
            val h = clipBounds.height()
            newTop = h - newTop
            newBottom = h - newBottom
            if (newTop > newBottom) newTop.also { newTop = newBottom }
                .also { newBottom = it }
        }

        // Translation is added after mirroring, so it is never reflected.
        newLeft = newLeft + translateX
        newTop = newTop + translateY
        newRight = newRight + translateX
        newBottom = newBottom + translateY

        r.set(newLeft, newTop, newRight, newBottom)
        // intersect both tests r and shrinks it to the overlap; when the op misses the clip
        // entirely, nothing is recorded.
        if (!r.intersect(clipBounds)) return
        // The innermost open layer gets the op; with no layer open it goes straight to ops.
        val target = saveLayers.lastOrNull()?.ops ?: ops
        // The final flag is true only when the caller passed clipped = true and the paint spec is
        // anti-aliased.
        target.add(
            Frame.DrawOp(
                Frame.DrawOp.OpType.GENERAL,
                paintSpec,
                0,
                r.toBounds(),
                null,
                drawPaint,
                clipped && (paintSpec.isAntiAlias())
            )
        )
    }

    /**
     * Pixel-array, double round rect, bitmap mesh and mesh draws record nothing.
     */
    override fun drawBitmap(colors: IntArray, offset: Int, stride: Int, x: Float, y: Float,
                            width: Int, height: Int, hasAlpha: Boolean, paint: Paint?) {
    }

    override fun drawBitmap(colors: IntArray, offset: Int, stride: Int, x: Int, y: Int,
                            width: Int, height: Int, hasAlpha: Boolean, paint: Paint?) {
    }

    override fun drawDoubleRoundRect(
        outer: RectF,
        outerRadii: FloatArray,
        inner: RectF,
        innerRadii: FloatArray,
        paint: Paint
    ) {
    }

    override fun drawDoubleRoundRect(
        outer: RectF,
        rx: Float,
        ry: Float,
        inner: RectF,
        innerRx: Float,
        innerRy: Float,
        paint: Paint
    ) {
    }

    /**
     * A non-positive radius records nothing. Otherwise the bounding square goes to addRect, so a
     * stroked circle becomes four edge strips. Example: centre (50,50) and radius 10 give
     * (40,40,60,60).
     */
    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
        if (radius <= 0) return
        val left = cx - radius
        val top = cy - radius
        val right = cx + radius
        val bottom = cy + radius
        addRect(left, top, right, bottom, paint)
    }

    /**
     * Fills the whole clip; drawRGB does the same with alpha fixed at 255.
     */
    override fun drawARGB(alpha: Int, red: Int, green: Int, blue: Int) {
        val color = Color.argb(alpha, red, green, blue)
        fillColor(color, PorterDuff.Mode.SRC_OVER)
    }

    override fun drawBitmapMesh(
        bitmap: Bitmap,
        meshWidth: Int,
        meshHeight: Int,
        verts: FloatArray,
        vertOffset: Int,
        colors: IntArray?,
        colorOffset: Int,
        paint: Paint?
    ) {
    }


    /**
     * Reads only the translate and scale entries; skew and rotation terms are ignored. The new
     * offset is multiplied by the current scale before the scale itself is multiplied in. Example:
     * scaleX 2 and translateX 10, concatenated with scale 3 and translate 5, give translateX 20
     * and scaleX 6. A negative scale entry toggles the matching mirror flag.
     */
    override fun concat(matrix: Matrix?) {
        if (matrix == null) return
        matrix.getValues(matrixValues)
        translateX += matrixValues[Matrix.MTRANS_X] * scaleX
        translateY += matrixValues[Matrix.MTRANS_Y] * scaleY
        scaleX *= abs(matrixValues[Matrix.MSCALE_X])
        scaleY *= abs(matrixValues[Matrix.MSCALE_Y])
        if (matrixValues[Matrix.MSCALE_X] < 0) mirrorHorizontal = !mirrorHorizontal
        if (matrixValues[Matrix.MSCALE_Y] < 0) mirrorVertical = !mirrorVertical
    }

    /**
     * Clips to the path's exact bounding box, so a curved clip becomes its enclosing rect.
     */
    override fun clipPath(path: Path): Boolean {
        path.computeBounds(r, true)
        return intersectClip(r.left, r.top, r.right, r.bottom)
    }

    /**
     * Only INTERSECT narrows the clip. Any other op, like every clipOut call here, leaves the clip
     * as it is and returns true.
     */
    override fun clipPath(path: Path, op: Region.Op): Boolean {
        return when (op) {
            Region.Op.INTERSECT -> {
                path.computeBounds(r, true)
                intersectClip(r.left, r.top, r.right, r.bottom)
            }

            else -> true
        }
    }

    override fun clipOutPath(path: Path): Boolean {
        return true
    }

    override fun clipRect(rect: Rect): Boolean {
        return intersectClip(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.bottom.toFloat()
        )
    }

    override fun clipRect(rect: Rect, op: Region.Op): Boolean {
        return when (op) {
            // Removing a region is not tracked, so the clip stays as it was.
            Region.Op.DIFFERENCE -> true
            Region.Op.INTERSECT -> intersectClip(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat()
            )

            else -> true
        }
    }

    override fun clipOutRect(rect: Rect): Boolean {
        return true
    }

    override fun clipRect(rect: RectF): Boolean {
        return intersectClip(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun clipRect(rect: RectF, op: Region.Op): Boolean {
        return when (op) {
            Region.Op.DIFFERENCE -> true
            Region.Op.INTERSECT -> intersectClip(rect.left, rect.top, rect.right, rect.bottom)
            else -> true
        }
    }

    override fun clipOutRect(rect: RectF) = true

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        return intersectClip(left, top, right, bottom)
    }

    override fun clipRect(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        return intersectClip(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }

    override fun clipRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        op: Region.Op
    ): Boolean {
        return when (op) {
            Region.Op.INTERSECT -> intersectClip(left, top, right, bottom)
            else -> true
        }
    }

    /**
     * This overload sets the given blend mode on the scratch paint, whereas fillColor sets an
     * xfermode from a PorterDuff mode; both then fill the clip rect mapped back into caller
     * coordinates.
     */
    override fun drawColor(color: Int, mode: BlendMode) {
        paint.blendMode = mode
        paint.xfermode = null
        paint.color = color
        // Undoing the translation and scale that addOp applies keeps the fill on the clip.
        addRect(
            (clipBounds.left - translateX) / scaleX, (clipBounds.top - translateY) / scaleY,
            (clipBounds.right - translateX) / scaleX, (clipBounds.bottom - translateY) / scaleY, paint,
            true
        )
    }

    /**
     * Color.toArgb converts the colour long to a 32-bit sRGB ARGB int before filling.
     */
    override fun drawColor(color: Long) {
        fillColor(Color.toArgb(color), PorterDuff.Mode.SRC_OVER)
    }

    override fun drawColor(color: Long, mode: BlendMode) {
        val c = Color.toArgb(color)
        paint.blendMode = mode
        paint.xfermode = null
        paint.color = c
        addRect(
            (clipBounds.left - translateX) / scaleX, (clipBounds.top - translateY) / scaleY,
            (clipBounds.right - translateX) / scaleX, (clipBounds.bottom - translateY) / scaleY, paint,
            true
        )
    }

    override fun drawColor(color: Int) {
        fillColor(color, PorterDuff.Mode.SRC_OVER)
    }

    /**
     * Maps the device-space clip back into caller coordinates for addOp. Example: clip left 10 and
     * right 110, with translateX 10 and scaleX 2, give 0 and 50, which addOp turns back into 10
     * and 110. setBlendMode exists only from API 29, hence the version check.
     */
    private fun fillColor(color: Int, mode: PorterDuff.Mode) {
        paint.xfermode = XferModes.toXfermode(mode)
        paint.color = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) paint.blendMode = null
        addRect(
            (clipBounds.left - translateX) / scaleX, (clipBounds.top - translateY) / scaleY,
            (clipBounds.right - translateX) / scaleX, (clipBounds.bottom - translateY) / scaleY, paint,
            true
        )
    }

    override fun drawRGB(red: Int, green: Int, blue: Int) {
        val color = Color.argb(255, red, green, blue)
        fillColor(color, PorterDuff.Mode.SRC_OVER)
    }

    /**
     * Glyph runs record nothing; only the drawText and drawTextRun paths produce text ops.
     */
    override fun drawGlyphs(
        glyphIds: IntArray,
        glyphOffset: Int,
        positions: FloatArray,
        positionOffset: Int,
        count: Int,
        font: Font,
        paint: Paint
    ) {
    }

    /**
     * As with drawLines, only axis-aligned lines are recorded, widened across the line by half the
     * stroke width, and a diagonal line records nothing. Example: (0,20)-(80,20) with stroke 6
     * becomes (0,17,80,23).
     */
    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
        val sw = paint.strokeWidth / 2
        when {
            startX == stopX -> addRect(
                startX - sw,
                startY,
                stopX + sw,
                stopY,
                paint,
                true
            )

            startY == stopY -> addRect(
                startX,
                startY - sw,
                stopX,
                stopY + sw,
                paint,
                true
            )
        }
    }

    /**
     * Walks the whole array four floats at a time, so its length has to be a multiple of four, or
     * pts[i + 3] runs past the end.
     */
    override fun drawLines(pts: FloatArray, paint: Paint) {
        var i = 0
        while (i < pts.size) {
            val sw = paint.strokeWidth / 2
            val (left, top, right, bottom) = listOf(pts[i], pts[i + 1], pts[i + 2], pts[i + 3])
            when {
                left == right -> addRect(left - sw, top, right + sw, bottom, paint, true)
                top == bottom -> addRect(left, top - sw, right, bottom + sw, paint, true)
            }
            i += 4
        }
    }

    final override fun drawMesh(mesh: Mesh, mode: BlendMode?, paint: Paint) {
    }

    /**
     * Covers the current clip with the caller's paint, so a STROKE paint yields strips along the
     * clip edges rather than a fill.
     */
    override fun drawPaint(paint: Paint) {
        addRect(
            (clipBounds.left - translateX) / scaleX,
            (clipBounds.top - translateY) / scaleY,
            (clipBounds.right - translateX) / scaleX,
            (clipBounds.bottom - translateY) / scaleY,
            paint = paint,
            clipped = true
        )
    }

    /**
     * Points, render nodes and pictures record nothing.
     */
    override fun drawPoint(x: Float, y: Float, paint: Paint) {
    }

    override fun drawPoints(pts: FloatArray?, offset: Int, count: Int, paint: Paint) {
    }

    override fun drawPoints(pts: FloatArray, paint: Paint) {
    }

    override fun drawRenderNode(renderNode: RenderNode) {
    }

    /**
     * A non-identity matrix is applied with mapRect, which yields the axis-aligned box of the
     * transformed bitmap rect; addOp then applies the canvas transform on top.
     */
    override fun drawBitmap(bitmap: Bitmap, matrix: Matrix, paint: Paint?) {
        val width = bitmap.width
        val height = bitmap.height
        var left = 0f
        var top = 0f
        var right: Float = width.toFloat()
        var bottom: Float = height.toFloat()

        if (!matrix.isIdentity) {
            r.set(left, top, right, bottom)
            matrix.mapRect(r)
            left = r.left
            top = r.top
            right = r.right
            bottom = r.bottom
        }

        // The paint spec samples the whole bitmap, while the op bounds are the box that addOp
        // later scales, mirrors and clips.
        val ts = BitmapPaintFactory.create(
            bitmap,
            srcLeft = 0,
            srcTop = 0,
            srcRight = width,
            srcBottom = height,
            simple = true,
            paint = paint,
            clipped = false
        )
        addOp(left, top, right, bottom, ts, effectOf(paint))
    }

    /**
     * A null src means the whole bitmap is sampled. dst alone sets the op bounds, so the src rect
     * only reaches the paint spec.
     */
    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) {
        val left = dst.left
        val top = dst.top
        val right = dst.right
        val bottom = dst.bottom
        val (srcLeft, srcTop, srcRight, srcBottom) = if (src != null)
            listOf(src.left, src.top, src.right, src.bottom)
        else listOf(0, 0, bitmap.width, bitmap.height)
        val ts = BitmapPaintFactory.create(
            bitmap,
            srcLeft = srcLeft,
            srcTop = srcTop,
            srcRight = srcRight,
            srcBottom = srcBottom,
            simple = true,
            paint = paint,
            clipped = false
        )
        addOp(
            left.toFloat(),
            top.toFloat(),
            right.toFloat(),
            bottom.toFloat(),
            ts,
            effectOf(paint)
        )
    }

    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) {
        val left = dst.left
        val top = dst.top
        val right = dst.right
        val bottom = dst.bottom
        val (srcLeft, srcTop, srcRight, srcBottom) = if (src != null)
            listOf(src.left, src.top, src.right, src.bottom)
        else listOf(0, 0, bitmap.width, bitmap.height)
        val ts = BitmapPaintFactory.create(
            bitmap,
            srcLeft = srcLeft,
            srcTop = srcTop,
            srcRight = srcRight,
            srcBottom = srcBottom,
            simple = true,
            paint = paint,
            clipped = false
        )
        addOp(left, top, right, bottom, ts, effectOf(paint))
    }

    /**
     * Places the bitmap at its pixel size with its top-left corner at (left, top).
     */
    override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) {
        val right: Float = left + bitmap.width
        val bottom: Float = top + bitmap.height
        val ts = BitmapPaintFactory.create(
            bitmap,
            srcLeft = 0,
            srcTop = 0,
            srcRight = bitmap.width,
            srcBottom = bitmap.height,
            simple = true,
            paint = paint,
            clipped = false
        )
        addOp(left, top, right, bottom, ts, effectOf(paint))
    }

    /**
     * A null paint, or one for which PaintUtil finds no effect, gives a null op paint.
     */
    private fun effectOf(paint: Paint?) =
        paint?.let { PaintUtil.effectOf(it) }?.let { Frame.DrawOp.OpPaint(it) }

    /**
     * Both nine-patch overloads record one op over dst through addPatch.
     */
    override fun drawPatch(patch: NinePatch, dst: Rect, paint: Paint?) {

        addPatch(
            patch, dst.left.toFloat(), dst.top.toFloat(),
            dst.right.toFloat(), dst.bottom.toFloat(), paint
        )

    }

    override fun drawPatch(patch: NinePatch, dst: RectF, paint: Paint?) {
        addPatch(
            patch,
            dst.left.toFloat(),
            dst.top.toFloat(),
            dst.right.toFloat(),
            dst.bottom.toFloat(),
            paint
        )
    }

    override fun drawPicture(picture: Picture) {}

    override fun drawPicture(picture: Picture, dst: RectF) {
    }

    override fun drawPicture(picture: Picture, dst: Rect) {
    }

    override fun drawPosText(text: String, pos: FloatArray, paint: Paint) {
    }

    override fun drawPosText(
        text: CharArray,
        index: Int,
        count: Int,
        pos: FloatArray,
        paint: Paint
    ) {
    }

    override fun drawRect(rect: RectF, paint: Paint) = addRect(
        rect.left,
        rect.top,
        rect.right,
        rect.bottom,
        paint,
        clipped = true
    )

    override fun drawRect(rect: Rect, paint: Paint) =
        addRect(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.bottom.toFloat(),
            paint,
            clipped = true
        )

    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
        addRect(
            rect.left,
            rect.top,
            rect.right,
            rect.bottom,
            paint
        )
    }

    /**
     * The String and CharSequence overloads trim whitespace through addCharSequenceText, and
     * widths come from the paint, so the text size is the paint's.
     */
    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        addCharSequenceText(text, 0, text.length, x, y, paint)
    }

    override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
        addCharSequenceText(text, start, end, x, y, paint)
    }

    override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
        addCharSequenceText(text, start, end, x, y, paint)
    }

    // A stroked shape is recorded as four edge strips, a filled one as its whole bounds
    private fun addRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint, clipped: Boolean = false) {
        // The paint spec and effect are computed once and shared by every op this call adds.
        val ts = PaintSpec(PaintUtil.colorOf(paint))
        val effect = PaintUtil.effectOf(paint)?.let { Frame.DrawOp.OpPaint(it) }
        // Each strip is a full stroke width thick and centred on its edge. Example: rect
        // (0,0,100,50) with stroke 4 gives a top strip of (-2,-2,102,2); the other three are built
        // the same way along the right, bottom and left edges.
        if (paint.style == Paint.Style.STROKE) {
            val swh = paint.strokeWidth / 2
            addOp(left - swh, top - swh, right + swh, top + swh, ts, effect, clipped)
            addOp(right - swh, top + swh, right + swh, bottom + swh, ts, effect, clipped)
            addOp(left - swh, bottom - swh, right - swh, bottom + swh, ts, effect, clipped)
            addOp(left - swh, top + swh, left + swh, bottom - swh, ts, effect, clipped)
        }
        // FILL_AND_STROKE takes only this branch, so its stroke half-width is not added to the
        // bounds.
        if (paint.style == Paint.Style.FILL || paint.style == Paint.Style.FILL_AND_STROKE) {
            addOp(left, top, right, bottom, ts, effect, clipped)
        }
    }

    /**
     * Measures leading whitespace, the visible run and trailing whitespace separately with the
     * paint, treating the helpers as giving an absolute first index and a trailing count, and
     * returns early when the first index is null. offset is the visible run's length. Example: "
     * ab " with index 0 and count 5 gives firstLetter 2, leading 2, one trailing char and offset
     * 2, so endOffset measures the single char at index 4.
     */
    override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) {
        val firstLetter = text.firstNonWhitespaceIndex(index, count) ?: return
        val leading = firstLetter - index
        val offset = count - leading - text.countTrailingWhitespace(index, count)
        val fullWidth = paint.measureText(text, index, count)
        val startOffset =
            if (firstLetter == index) 0f
            else paint.measureText(text, index, leading)
        val endOffset =
            if (offset == count) 0f
            else paint.measureText(
                text, firstLetter + offset, count - offset - leading
            )
        addAlignedText(fullWidth, startOffset, endOffset, x, y, paint)
    }

    override fun drawTextOnPath(
        text: CharArray,
        index: Int,
        count: Int,
        path: Path,
        hOffset: Float,
        vOffset: Float,
        paint: Paint
    ) {
    }

    override fun drawTextOnPath(
        text: String,
        path: Path,
        hOffset: Float,
        vOffset: Float,
        paint: Paint
    ) {
    }

    /**
     * The context range and direction are ignored; only start until end is measured.
     */
    override fun drawTextRun(
        text: CharSequence,
        start: Int,
        end: Int,
        contextStart: Int,
        contextEnd: Int,
        x: Float,
        y: Float,
        isRtl: Boolean,
        paint: Paint
    ) {
        addCharSequenceText(text, start, end, x, y, paint)
    }

    /**
     * MeasuredText already holds the widths, so getWidth is used as it is, with no whitespace
     * trimming.
     */
    override fun drawTextRun(
        text: MeasuredText,
        start: Int,
        end: Int,
        contextStart: Int,
        contextEnd: Int,
        x: Float,
        y: Float,
        isRtl: Boolean,
        paint: Paint
    ) {
        addText(text.getWidth(start, end), x, y, paint)
    }

    /**
     * Uses the same trimming as the CharArray drawText; the context range and RTL flag are
     * ignored.
     */
    override fun drawTextRun(
        text: CharArray,
        index: Int,
        count: Int,
        contextIndex: Int,
        contextCount: Int,
        x: Float,
        y: Float,
        isRtl: Boolean, paint: Paint
    ) {
        val firstLetter = text.firstNonWhitespaceIndex(index, count) ?: return
        val leading = firstLetter - index
        val offset = count - leading - text.countTrailingWhitespace(index, count)
        val fullWidth = paint.measureText(text, index, count)
        val startOffset =
            if (firstLetter == index) 0f
            else paint.measureText(text, index, leading)
        val endOffset =
            if (offset == count) 0f
            else paint.measureText(text, firstLetter + offset, count - offset - leading)
        addAlignedText(fullWidth, startOffset, endOffset, x, y, paint)
    }


    override fun drawColor(color: Int, mode: PorterDuff.Mode) = fillColor(color, mode)

    /**
     * Text ops skip the size filter and mirroring. The vertical extent comes from the ascent,
     * which is negative, and the descent around baseline y. The rect is only tested against the
     * clip, not shrunk, so when it reaches outside, the clip bounds are recorded alongside it.
     * Example: CENTER at x 100 with width 40 and scale 1 gives 80 to 120.
     */
    private fun addText(width: Float, x: Float, y: Float, paint: Paint) {
        val color = PaintUtil.colorOf(paint)
        // Alpha is checked on the resolved colour, so transparent text records nothing.
        if (Color.alpha(color) == 0) return
        val top = (paint.ascent() + y) * scaleY + translateY
        val bottom = (paint.descent() + y) * scaleY + translateY
        // Rejects text that is wholly above or below the clip before the horizontal extent is
        // computed.
        if (bottom < clipBounds.top || top > clipBounds.bottom) return
        val counterX = when (paint.textAlign ?: Paint.Align.LEFT) {
            Paint.Align.CENTER -> x * scaleX + translateX - width * scaleX / 2
            Paint.Align.RIGHT -> x * scaleX + translateX - width * scaleX
            Paint.Align.LEFT -> x * scaleX + translateX
        }
        this.r.set(counterX, top, counterX + width * scaleX, bottom)
        if (RectF.intersects(this.r, clipBounds)) {
            val target = saveLayers.lastOrNull()?.ops ?: ops
            target.add(
                Frame.DrawOp(
                    Frame.DrawOp.OpType.TEXT,
                    PaintSpec(color),
                    0,
                    r.toBounds(),
                    if (!r.isWithin(clipBounds)) clipBounds.toBounds() else null,
                    null,
                    false
                )
            )
        }
    }

    // Shrinks the text width by the measured leading and trailing whitespace
    private fun addAlignedText(
        fullWidth: Float,
        startOffset: Float,
        endOffset: Float,
        x: Float,
        y: Float,
        paint: Paint
    ) {
        // With nothing to trim, the measured width passes through unchanged.
        if (startOffset == 0f && endOffset == 0f) {
            addText(fullWidth, x, y, paint)
            return
        }
        // Moves the anchor so that addText, which places the width relative to x by alignment,
        // lands on the visible run. Example: fullWidth 100, startOffset 10 and endOffset 20 give
        // width 70 and, for CENTER, x - 5, because the visible run spans x - 40 to x + 30.
        val width = fullWidth - startOffset - endOffset
        val counterX = when (paint.textAlign ?: Paint.Align.LEFT) {
            Paint.Align.CENTER -> x + (startOffset - endOffset) / 2
            Paint.Align.RIGHT -> x - endOffset
            Paint.Align.LEFT -> x + startOffset
        }
        addText(width, counterX, y, paint)
    }

    override fun drawVertices(
        mode: VertexMode,
        vertexCount: Int,
        verts: FloatArray,
        vertexOffset: Int,
        texs: FloatArray?,
        texOffset: Int,
        colors: IntArray?,
        colorOffset: Int,
        indices: ShortArray?,
        indexOffset: Int,
        indexCount: Int,
        paint: Paint
    ) {
    }

    /**
     * Offsets the stored clip by the negative translation, truncating each edge to Int. Example:
     * clip (10,20,110,220) with translation (10,20) gives (0,0,100,200). Returns false once the
     * clip is empty.
     */
    override fun getClipBounds(bounds: Rect?): Boolean {
        if (bounds != null) {
            bounds.set(
                clipBounds.left.toInt(), clipBounds.top.toInt(),
                clipBounds.right.toInt(), clipBounds.bottom.toInt()
            )
            bounds.offset(-translateX.toInt(), -translateY.toInt())
        }
        return !clipBounds.isEmpty
    }


    /**
     * Every quickReject overload maps the rect, or the path's exact bounds, through isOutsideClip.
     */
    override fun quickReject(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        return isOutsideClip(left, top, right, bottom)
    }

    override fun quickReject(path: Path): Boolean {
        path.computeBounds(r, true)
        return isOutsideClip(r.left, r.top, r.right, r.bottom)
    }

    override fun quickReject(path: Path, type: EdgeType): Boolean {
        path.computeBounds(r, true)
        return isOutsideClip(r.left, r.top, r.right, r.bottom)
    }

    override fun quickReject(rect: RectF): Boolean {
        return isOutsideClip(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun quickReject(rect: RectF, type: EdgeType): Boolean {
        return isOutsideClip(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun quickReject(left: Float, top: Float, right: Float, bottom: Float, type: EdgeType): Boolean {
        return isOutsideClip(left, top, right, bottom)
    }


    /**
     * Rotation and skew are ignored, so later ops keep their unrotated boxes.
     */
    override fun rotate(degrees: Float) {
    }

    /**
     * Includes the base state, so it is 1 while nothing is saved.
     */
    override fun getSaveCount() = saveStates.size

    override fun save(): Int {
        return pushState()
    }

    /**
     * The layer alpha comes from the paint, and a null paint leaves it null, which restore treats
     * as opaque. The bounds are stored on the layer but play no part in which ops it collects.
     */
    override fun saveLayer(bounds: RectF?, paint: Paint?): Int {
        val blendMode = paint?.xfermode
        val colorFilter = paint?.colorFilter
        return saveLayerBounds(bounds, paint?.alpha)
    }

    override fun saveLayer(bounds: RectF?, paint: Paint?, saveFlags: Int): Int {
        val blendMode = paint?.xfermode
        val colorFilter = paint?.colorFilter
        return saveLayerBounds(bounds, paint?.alpha)
    }

    override fun saveLayerAlpha(left: Float, top: Float, right: Float, bottom: Float, alpha: Int): Int {
        return saveLayerRecord(left, top, right, bottom, alpha)
    }

    override fun saveLayerAlpha(left: Float, top: Float, right: Float, bottom: Float, alpha: Int, saveFlags: Int): Int {
        return saveLayerRecord(left, top, right, bottom, alpha)
    }

    override fun saveLayerAlpha(bounds: RectF?, alpha: Int): Int {
        return saveLayerBounds(bounds, alpha)
    }

    override fun saveLayerAlpha(bounds: RectF?, alpha: Int, saveFlags: Int): Int {
        return saveLayerBounds(bounds, alpha)
    }

    override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?): Int {
        val blendMode = paint?.xfermode
        val colorFilter = paint?.colorFilter
        return saveLayerRecord(left, top, right, bottom, paint?.alpha)
    }

    override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?, saveFlags: Int): Int {
        val blendMode = paint?.xfermode
        val colorFilter = paint?.colorFilter
        return saveLayerRecord(left, top, right, bottom, paint?.alpha)
    }

    /**
     * Null bounds fall back to the current clip.
     */
    private fun saveLayerBounds(bounds: RectF?, alpha: Int?): Int {
        val rect = bounds ?: clipBounds
        return saveLayerRecord(rect.left, rect.top, rect.right, rect.bottom, alpha)
    }

    /**
     * The layer shares its id with the pushed snapshot, so restoreToIndex can close every layer
     * whose id is at or above the target index.
     */
    private fun saveLayerRecord(left: Float, top: Float, right: Float, bottom: Float, alpha: Int?): Int {
        val id = pushState()
        saveLayers.add(SaveLayer(id, RectF(left, top, right, bottom), alpha))
        return id
    }

    /**
     * Popping to saveCount leaves exactly saveCount snapshots. Example: after two saves returning
     * 1 and 2, restoreToCount(1) restores the state captured by the first save and leaves the
     * count at 1.
     */
    override fun restoreToCount(saveCount: Int) {
        restoreToIndex(saveCount)
    }

    /**
     * Targets the top snapshot. With only the base state left, the index becomes 1, which is past
     * lastIndex, so an extra restore does nothing.
     */
    override fun restore() {
        restoreToIndex(saveCount - 1)
    }

    private fun restoreToIndex(index: Int) {
        // Index 0 is the base state and cannot be popped.
        val it = index.coerceAtLeast(1)
        if (it > saveStates.lastIndex) return
        // Closed layers move their ops to the main list, faded by the layer alpha
        for (i in saveLayers.lastIndex downTo 0) {
            val layer = saveLayers[i]
            if (layer.id < it) break
            saveLayers.removeAt(i)
            val alpha = layer.alpha
            // An alpha of 0 drops the layer's ops, and a null alpha counts as 255.
            if (alpha != null && alpha == 0) continue
            // Example: alpha 128 gives a factor of about 0.502. The copy's clipped flag is
            // replaced: it is true only when the factor is exactly 1.
            val factor = (layer.alpha ?: 255) / 255f
            // Ops of an inner layer go to the layer around it, which is still open or closes next.
            val target = saveLayers.getOrNull(i - 1)?.ops ?: ops
            layer.ops.forEach { op ->
                target.add(op.copy(
                    paintSpec = op.paintSpec.withAlpha(factor),
                    clipped = factor == 1f
                ))
            }
        }
        // The snapshot at this index holds the values from just before the matching save, so it is
        // copied back, and then it and every entry above it are removed.
        val state = saveStates[it]
        mirrorHorizontal = state.mirrorX
        mirrorVertical = state.mirrorY
        translateX = state.translateX
        translateY = state.translateY
        scaleX = state.scaleX
        scaleY = state.scaleY
        clipBounds.set(state.clipRect)
        for (i in saveStates.lastIndex downTo it) saveStates.removeAt(i)
    }

    /**
     * Negative factors toggle mirroring, and only magnitudes are multiplied. Example: scale(-2, 1)
     * from identity leaves scaleX 2 with mirrorHorizontal true, and a second scale(-1, 1) clears
     * the flag again.
     */
    override fun scale(sx: Float, sy: Float) {
        if (sx < 0) mirrorHorizontal = !mirrorHorizontal
        if (sy < 0) mirrorVertical = !mirrorVertical
        scaleX *= abs(sx)
        scaleY *= abs(sy)
    }

    override fun setDrawFilter(filter: DrawFilter?) {
    }

    /**
     * Unlike concat, this replaces the transform outright, and null resets it to identity. Only
     * the translate and scale entries are read.
     */
    override fun setMatrix(matrix: Matrix?) {
        if (matrix == null) {
            mirrorHorizontal = false
            mirrorVertical = false
            translateX = 0f
            translateY = 0f
            scaleX = 1f
            scaleY = 1f
        } else {
            matrix.getValues(matrixValues)
            mirrorHorizontal = matrixValues[Matrix.MSCALE_X] < 0
            mirrorVertical = matrixValues[Matrix.MSCALE_Y] < 0
            translateX = matrixValues[Matrix.MTRANS_X]
            translateY = matrixValues[Matrix.MTRANS_Y]
            scaleX = abs(matrixValues[Matrix.MSCALE_X])
            scaleY = abs(matrixValues[Matrix.MSCALE_Y])
        }
    }

    override fun clipOutRect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        return true
    }

    override fun clipOutRect(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        return true
    }

    override fun skew(sx: Float, sy: Float) {
    }

    /**
     * dx and dy are in current user units, so they are scaled first. Example: with scaleX 2,
     * translate(5, 0) adds 10 to translateX.
     */
    override fun translate(dx: Float, dy: Float) {
        translateX += dx * scaleX
        translateY += dy * scaleY
    }

    /**
     * Records the nine-patch as one op over its destination, without modelling its stretch
     * regions.
     */
    private fun addPatch(
        patch: NinePatch, left: Float, top: Float, right: Float,
        bottom: Float, paint: Paint?
    ) {
        // Falls back to the private field when the public getter returns null
        val bitmap = patch.bitmap ?: kotlin.runCatching {
            // When the public bitmap is null and reflection also fails, nothing is recorded.
            ReflectUtil.getFieldValue(patch, "mBitmap") as Bitmap
        }.getOrNull() ?: return
        val ts = BitmapPaintFactory.createForPatch(
            bitmap,
            srcLeft = 0,
            srcTop = 0,
            simple = true,
            paint = paint,
            clipped = false
        )
        addOp(left, top, right, bottom, ts, effectOf(paint))
    }

    /**
     * Uses the same trimming as the CharArray path but with start and end indices: the leading
     * part is start until firstLetter and the trailing part is lastLetter until end. Each part is
     * measured with the paint only when it is non-empty.
     */
    private fun addCharSequenceText(
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        y: Float,
        paint: Paint
    ) {
        val firstLetter = text.firstNonWhitespaceIndex(start, end) ?: return
        val lastLetter = text.lastNonWhitespaceIndex(start, end) ?: return
        val fullWidth = paint.measureText(text, start, end)
        val startOffset =
            if (firstLetter == start) 0f
            else paint.measureText(text, start, firstLetter)
        val endOffset =
            if (lastLetter == end) 0f
            else paint.measureText(text, lastLetter, end)
        addAlignedText(fullWidth, startOffset, endOffset, x, y, paint)
    }


    // Narrows the oval bounds to the quadrants the arc actually covers
    private fun addArc(
        left: Float, top: Float, right: Float, bottom: Float,
        start: Float, sweep: Float, useCenter: Boolean, paint: Paint
    ) {
        // A zero sweep records nothing, and a sweep of 360 or more keeps the full oval box.
        if (sweep == 0f) return
        var newLeft: Float
        var newTop: Float
        var newRight: Float
        var newBottom: Float
        newLeft = left
        newTop = top
        newRight = right
        newBottom = bottom
        if (sweep < 360) {
            val halfWidth = (right - left) / 2f
            val halfHeight = (bottom - top) / 2f
            // a1 and a2 are the arc's lower and upper angles, so a negative sweep is handled as
            // the same span covered in the other direction.
            val st = start % 360f
            val sw = min(sweep, 360f)
            val end = st + sw
            val a1 = min(st, end)
            val a2 = max(st, end)
            // Always returns a value in [0, v), even for negative u, unlike Kotlin's % which keeps
            // the sign.
            val mod = { u: Float, v: Float -> ((u % v) + v) % v }
            val startAngle = mod(a1, 360f)
            val endAngle = mod(a2, 360f)
            // c1 to c4 tell whether the arc passes 0, 90, 180 or 270 degrees, where the oval
            // touches its right, bottom, left or top edge (y grows downward). An edge the arc
            // passes stays at the oval's bound; the other edges come from the end points.
            val c1 = startAngle >= endAngle
            val c2 = mod(a1 - 90f, 360f) >= mod(a2 - 90f, 360f)
            val c3 = mod(a1 - 180f, 360f) >= mod(a2 - 180f, 360f)
            val c4 = mod(a1 - 270f, 360f) >= mod(a2 - 270f, 360f)
            val ra2 = a2 * 3.1415927f / 180f
            val ra1 = a1 * 3.1415927f / 180f
            val x1 = cos(ra1) * halfWidth
            val y1 = sin(ra1) * halfHeight
            val x2 = cos(ra2) * halfWidth
            val y2 = sin(ra2) * halfHeight
            val cx = halfWidth + left
            val cy = halfHeight + top
            // Example: oval (0,0,100,100) with start 0 and sweep 90 ends with right and bottom at
            // 100, while left and top come from the end points (100,50) and (50,100), giving
            // (50,50,100,100).
            if (!c3) newLeft = min(x1, x2) + cx
            if (!c4) newTop = min(y1, y2) + cy
            if (!c1) newRight = max(x1, x2) + cx
            if (!c2) newBottom = max(y1, y2) + cy
            // A pie slice includes the centre, so the box grows to contain (cx, cy).
            if (useCenter) {
                if (cx < newLeft) newLeft = cx
                if (cy < newTop) newTop = cy
                if (cx > newRight) newRight = cx
                if (cy > newBottom) newBottom = cy
            }
        }
        // addRect then applies the paint's style to the narrowed box.
        addRect(newLeft, newTop, newRight, newBottom, paint)
    }

    /**
     * The rect is scaled and offset by the translation to match clipBounds. An empty result
     * collapses the clip to zero, so every later op is rejected until a restore.
     */
    private fun intersectClip(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        val result = clipBounds.intersect(
            left * scaleX + translateX, top * scaleY + translateY,
            right * scaleX + translateX, bottom * scaleY + translateY
        )
        if (!result) clipBounds.set(0f, 0f, 0f, 0f)
        return result
    }

    /**
     * Uses the same scale and translation as intersectClip and returns true only when the mapped
     * rect and the clip do not overlap.
     */
    private fun isOutsideClip(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        r.set(left * scaleX, top * scaleY, right * scaleX, bottom * scaleY)
        r.offset(translateX, translateY)
        return !RectF.intersects(clipBounds, r)
    }

    /**
     * Copies clipBounds because it is changed in place, and returns the new entry's index, which
     * save hands back to callers.
     */
    private fun pushState(): Int {
        saveStates.add(
            SaveState(
                mirrorHorizontal, mirrorVertical,
                translateX, translateY, scaleX, scaleY, RectF(clipBounds)
            )
        )
        return saveStates.lastIndex
    }

    /**
     * Snapshot of the transform and clip taken on save; restoreToIndex copies it back field by
     * field.
     */
    private class SaveState(
        val mirrorX: Boolean,
        val mirrorY: Boolean,
        val translateX: Float,
        val translateY: Float,
        val scaleX: Float,
        val scaleY: Float,
        val clipRect: RectF,
    )

    /**
     * Ops drawn while the layer is open collect in its own list until restoreToIndex moves them to
     * the enclosing layer or to ops.
     */
    private class SaveLayer(
        val id: Int,
        @Suppress("UNUSED_PARAMETER") bounds: RectF,
        val alpha: Int?,
    ) {
        val ops = ArrayList<Frame.DrawOp>()
    }

    private class Size(val width: Int, val height: Int)

    companion object {
        /**
         * Starting clip. It is copied by value wherever it seeds clipBounds, so clipping never
         * narrows it.
         */
        @JvmField
        val INFINITE_RECT = RectF(
            -Float.MAX_VALUE, -Float.MAX_VALUE,
            Float.MAX_VALUE, Float.MAX_VALUE
        )
    }
}
