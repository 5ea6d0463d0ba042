/*
 * Holds one rounding helper; Math.round sends halves upward, so -0.5 gives 0.
 */
package app.core

/**
 * Turns a size already worked out in pixels (TypedValue.applyDimension) into whole pixels, the
 * nearest one: 87.5 gives 88.
 */
object DimensionConverter {
    fun toPixels(pixels: Float): Int = Math.round(pixels)
}
