/*
 * Packs two Float scale factors into one Long, with the getters reading X from the high 32 bits
 * and Y from the low 32. Unspecified packs two NaNs, and both getters throw IllegalStateException
 * when the packed value equals it.
 */
package app.core

/**
 * Horizontal and vertical scale factors packed into a single [Long].
 */
@JvmInline
public value class ScaleFactor internal constructor(private val packedValue: Long) {
    public companion object{
        public val Unspecified: ScaleFactor = ScaleFactor(packScaleFactor(Float.NaN, Float.NaN))
    }


    /**
     * Horizontal scale factor.
     */
    public val scaleX: Float
        get() {
            // The raw Long bits are compared, which detects the NaN pair even though NaN never
            // equals NaN as a Float.
            if (packedValue == Unspecified.packedValue) {
                throw IllegalStateException("ScaleFactor is unspecified")
            }
            // shr sign-extends, but toInt keeps only the low 32 bits, so the top half's float bits
            // come back unchanged.
            return Float.fromBits((packedValue shr 32).toInt())
        }

    /**
     * Vertical scale factor.
     */
    public val scaleY: Float
        get() {
            if (packedValue == Unspecified.packedValue) {
                throw IllegalStateException("ScaleFactor is unspecified")
            }
            // The mask keeps the low 32 bits, which hold Y's float bits.
            return Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
        }

}
