/*
 * Defines a lab-model color space whose conversions pass through an intermediate LMS stage.
 * convertFromXyz multiplies XYZ by toLmsMatrix, takes a sign-preserving cube root of each
 * component, applies fromLmsMatrix and hands the result to ColorConverter.toColor. convertToXyz
 * and toLuminance run the reverse path with the inverted matrices and a cube. Input is clamped so
 * that channel 0 stays in [0, 1] and the other two channels stay in [-0.5, 0.5].
 */
package app.core

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sign

class OklabColorSpace internal constructor(name: String?, id: Int) :
    ColorSpace(
        name, ColorModelKind.lab,
        id
    ) {
    /**
     * Only index 0 gets scale 1. Every other index, including out-of-range ones, gets 0.5.
     */
    override fun getChannelScale(channel: Int): Float {
        return if (channel == 0) 1.0f else 0.5f
    }

    override fun getChannelOffset(channel: Int): Float {
        return if (channel == 0) 0.0f else -0.5f
    }

    override fun convertToXyz(l: Float, a: Float, b: Float): Long {
        val ll = l.coerceIn(0.0f, 1.0f)
        val aa = a.coerceIn(-0.5f, 0.5f)
        val bb = b.coerceIn(-0.5f, 0.5f)

        var lx = MatrixMath.multiplyRow0(inverseFromLmsMatrix, ll, aa, bb)
        var my = MatrixMath.multiplyRow1(inverseFromLmsMatrix, ll, aa, bb)
        var sz = MatrixMath.multiplyRow2(inverseFromLmsMatrix, ll, aa, bb)

        // Cubing undoes the cube root taken in convertFromXyz, so 0.5 becomes 0.125 and negative
        // values stay negative.
        lx *= lx * lx
        my *= my * my
        sz *= sz * sz

        val x: Float = MatrixMath.multiplyRow0(inverseToLmsMatrix, lx, my, sz)
        val y: Float = MatrixMath.multiplyRow1(inverseToLmsMatrix, lx, my, sz)

        // The float bits of x go into the high 32 bits and those of y into the low 32. The mask
        // stops y's sign extension from overwriting x. Only x and y are returned.
        return (x.toRawBits().toLong() shl 32) or
            (y.toRawBits().toLong() and 0xffffffffL)
    }

    override fun toLuminance(l: Float, a: Float, b: Float): Float {
        val ll = l.coerceIn(0.0f, 1.0f)
        val aa = a.coerceIn(-0.5f, 0.5f)
        val bb = b.coerceIn(-0.5f, 0.5f)

        var x = MatrixMath.multiplyRow0(inverseFromLmsMatrix, ll, aa, bb)
        var y = MatrixMath.multiplyRow1(inverseFromLmsMatrix, ll, aa, bb)
        var z = MatrixMath.multiplyRow2(inverseFromLmsMatrix, ll, aa, bb)

        x *= x * x
        y *= y * y
        z *= z * z

        // Only the middle row, the Y component, is computed as the luminance.
        return MatrixMath.multiplyRow1(inverseToLmsMatrix, x, y, z)
    }

    override fun convertFromXyz(x: Float, y: Float, z: Float, alpha: Float, destination: ColorSpace): Long {
        val lx = MatrixMath.multiplyRow0(toLmsMatrix, x, y, z)
        val my = MatrixMath.multiplyRow1(toLmsMatrix, x, y, z)
        val sz = MatrixMath.multiplyRow2(toLmsMatrix, x, y, z)

        // The cube root is taken of the absolute value and then the sign is reapplied, because pow
        // of a negative float with a fractional exponent gives NaN. For example, -0.008 becomes
        // -0.2.
        val l = sign(lx) * abs(lx).pow(1.0f / 3.0f)
        val m = sign(my) * abs(my).pow(1.0f / 3.0f)
        val s = sign(sz) * abs(sz).pow(1.0f / 3.0f)

        val outX: Float = MatrixMath.multiplyRow0(fromLmsMatrix, l, m, s)
        val outY: Float = MatrixMath.multiplyRow1(fromLmsMatrix, l, m, s)
        val outZ: Float = MatrixMath.multiplyRow2(fromLmsMatrix, l, m, s)

        return ColorConverter.toColor(outX, outY, outZ, alpha, destination)
    }

    companion object {
        // LMS color space
        private val toLmsMatrix = MatrixMath.multiply(
            floatArrayOf(
                0.818933f, 0.032984544f, 0.0482003f,
                0.36186674f, 0.9293119f, 0.26436627f,
                -0.12885971f, 0.03614564f, 0.6338517f
            ),
            MatrixMath.adaptation(
                ColorProfiles.defaultProfile.matrix,
                ColorStandards.sourceWhite.toXyz(),
                ColorStandards.targetWhite.toXyz()
            )
        )
        private val fromLmsMatrix = floatArrayOf(
            0.21045426f, 1.9779985f, 0.025904037f,
            0.7936178f, -2.4285922f, 0.78277177f,
            -0.004072047f, 0.4505937f, -0.80867577f
        )
        /**
         * The inverses are derived from the forward matrices, so the two directions stay
         * consistent. This relies on toLmsMatrix and fromLmsMatrix being initialized first in
         * declaration order.
         */
        private val inverseToLmsMatrix = MatrixMath.inverse(toLmsMatrix)
        private val inverseFromLmsMatrix = MatrixMath.inverse(fromLmsMatrix)
    }
}
