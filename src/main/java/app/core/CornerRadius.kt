package app.core

/**
 * Corner radii packed into one Long: the horizontal radius in the upper 32 bits and the
 * vertical radius in the lower 32 bits.
 */
@kotlin.jvm.JvmInline
value class CornerRadius(
    internal val packedValue: Long
) {
    companion object {
        /**
         * A corner with a horizontal and vertical radius of 0.
         */
        val Zero = CornerRadius(0.0f)
    }

    /**
     * The horizontal radius of the ellipse that defines the rounded corner
     */
    val x: Float get() = Float.fromBits((packedValue shr 32).toInt())

    /**
     * The vertical radius of the ellipse that defines the rounded corner
     */
    val y: Float get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    /**
     * Equal radii print in the circular form; otherwise both radii print in the elliptical form.
     */
    override fun toString() = if (x == y) {
        "CornerRadius.circular(${x.toStringAsFixed(1)})"
    } else {
        "CornerRadius.elliptical(${x.toStringAsFixed(1)}, " +
                "${y.toStringAsFixed(1)})"
    }
}
