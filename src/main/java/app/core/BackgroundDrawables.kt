package app.core

import android.graphics.drawable.GradientDrawable

/**
 * Backgrounds built in code.
 */
object BackgroundDrawables {

    /**
     * A top-to-bottom shade from clear to near black, laid over an image so that white text at
     * the bottom stays readable.
     */
    fun create(): GradientDrawable = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(0x00000000, 0x66000000, 0xDD000000.toInt())
    )
}
