/*
 * Picks a representative paint for a drawable inside a given rect. sampleColor first unwraps
 * containers and wrappers down to the drawable actually shown, then branches by type: bitmap
 * drawables go straight to BitmapPaintFactory, solid colors are drawn into a 1x1 bitmap and read
 * back, and other drawables are drawn scaled into the 6x6 bitmap, with a retry on the 10x10 bitmap
 * when the result is not valid. Every call reuses the canvas and bitmaps held by this object, so
 * overlapping calls would draw over each other's pixels.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

object DrawableColors {

  val scratchCanvas = ScratchCanvas()

  val pixelBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

  val smallBitmap: Bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888)

  val sampleBitmap: Bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

  fun sampleColor(drawable: Drawable, rect: Rect): PaintSpec {
    SampleStats.increment++
    val start = System.nanoTime()
    return try {
        // A container with no current child or a wrapper with no inner drawable unwraps to null,
        // which yields no paint.
        val unwrapped = drawable.unwrap() ?: return PaintSpec.none()
        when {
            unwrapped is BitmapDrawable -> unwrapped.bitmap?.let { bmp ->
                BitmapPaintFactory.createSpec(bmp, 0, 0, true, unwrapped.paint, true, 30)
            } ?: PaintSpec.none()
            unwrapped is ColorDrawable ->
                // draw into the reused 1x1 bitmap and read back its pixel
                pixelBitmap.apply {
                    // Clears the reused pixel so a color left by an earlier call cannot leak
                    // through if this drawable draws nothing there.
                    setPixel(0, 0, Color.TRANSPARENT)
                    val canvas = scratchCanvas
                    canvas.setBitmap(this)
                    val current = unwrapped.bounds
                    val state = canvas.save()
                    // Moves the drawable's top-left corner onto the single pixel.
                    CanvasUtils.translate(canvas, -current.left.toFloat(), -current.top.toFloat())
                    unwrapped.draw(canvas)
                    canvas.restoreToCount(state)
                }.getPixel(0, 0).let(::PaintSpec)
            // retry on the larger bitmap when the small sample is not valid
            unwrapped is GradientDrawable -> drawScaled(unwrapped, rect, smallBitmap, true).takeIf { it.isValid() }
                ?: drawScaled(unwrapped, rect, sampleBitmap, true)

            unwrapped is LayerDrawable -> {
                // every layer except masks has to be a gradient
                val canUse = (0 until unwrapped.numberOfLayers)
                    .all { i -> unwrapped.getId(i) == android.R.id.mask || unwrapped.getDrawable(i) is GradientDrawable }
                drawScaled(unwrapped, rect, smallBitmap, canUse).takeIf { it.isValid() }
                    ?: drawScaled(unwrapped, rect, sampleBitmap, canUse)
            }

            else -> drawScaled(unwrapped, rect, smallBitmap, false).takeIf { it.isValid() }
                ?: drawScaled(unwrapped, rect, sampleBitmap, false)
        }
    } finally {
        // Runs on every exit, including early returns and exceptions, so the elapsed total covers
        // every counted call.
        SampleStats.elapsed += System.nanoTime() - start
    }
  }

  fun drawScaled(drawable: Drawable, bounds: Rect, bmp: Bitmap, canUse: Boolean): PaintSpec {
    var targetWidth = bmp.width.toFloat()
    var targetHeight = bmp.width.toFloat()
    val dw = bounds.width()
    val dh = bounds.height()
    // keep the aspect ratio, with at least one pixel on the shorter side
    if (dw > dh) {
      targetHeight = (targetHeight / dw * dh).coerceAtLeast(1f)
    } else {
      targetWidth = (targetWidth / dh * dw).coerceAtLeast(1f)
    }

    val scaleX: Float = targetWidth / dw
    val scaleY: Float = targetHeight / dh
    // Erases the previous sample, since the same bitmap is reused.
    bmp.eraseColor(Color.TRANSPARENT)
    scratchCanvas.apply {
      val state = save()
      setBitmap(bmp)
      scale(scaleX, scaleY)
      CanvasUtils.translate(this, -bounds.left.toFloat(), -bounds.top.toFloat())
      drawable.draw(this)
      restoreToCount(state)
    }
    // Passes the drawn size, which on the shorter side can be smaller than the bitmap.
    return BitmapPaintFactory.createSpec(bmp, targetWidth.toInt(), targetHeight.toInt(), false, null, canUse, 102)
  }

  /**
   * Recurses until it reaches a drawable that is neither a container nor a wrapper.
   */
  fun Drawable.unwrap(): Drawable? =
    when (this) {
      is DrawableContainer -> current?.unwrap()
      is DrawableWrapper -> drawable?.unwrap()
      else -> this
    }
}
