/*
 * Converts between CIELAB values and XYZ coordinates relative to the D50 white. It clamps L* to
 * 0..100 and a*, b* to -128..128. Lab-to-XYZ inverts the CIELAB f function, using a cube above the
 * 6/29 threshold and a linear segment below it. XYZ-to-Lab applies the forward function and hands
 * the clamped result to ColorConverter.createColor.
 */
package app.core

import kotlin.math.pow

/**
 * A ColorSpace implementation for the CIE 1976 $L^*a^*b^*$ (CIELAB) perceptual color space.
 */
public class LabColorSpace(
    name: String,
    id: Int
) : ColorSpace(name, Illuminants.d50, id) {

    public companion object {}

    override fun getMinChannel(parameter: Int): Float {
        // Range for L* is 0 to 100, a* and b* is -128 to 128
        return if (parameter == 0) 0f else -128f
    }

    override fun getMaxChannel(parameter: Int): Float {
        return if (parameter == 0) 100f else 128f
    }

    override fun convertLabToLuminance(l: Float, a: Float, b: Float): Float {
        val L = l.coerceIn(0f, 100f)

        val fy = (L + 16f) / 116f - (b.coerceIn(-128f, 128f) * 0.005f)
        
        val Y: Float = if (fy > 0.206896552f) {
            fy * fy * fy
        } else {
            0.128418549f * (fy - 16f / 116f)
        }
        return Y * ColorStandards.D50.toXyz()[2]
    }

    override fun convertLabToXyz(l: Float, a: Float, b: Float): Long {
        val L = l.coerceIn(0f, 100f)
        val a = a.coerceIn(-128f, 128f)

        val fy = (L + 16f) / 116f
        val fx = fy + (a * 0.002f)
        
        val X: Float = if (fx > 0.206896552f) {
            fx * fx * fx
        } else {
            0.128418549f * (fx - 16f / 116f)
        }
        val Y: Float = if (fy > 0.206896552f) {
            fy * fy * fy
        } else {
            0.128418549f * (fy - 16f / 116f)
        }
        val xs = X * ColorStandards.D50.toXyz()[0]
        val ys = Y * ColorStandards.D50.toXyz()[1]

        // Packs X's float bits into the high 32 bits and Y's into the low 32. The mask stops a
        // negative Y, whose sign-extended long would fill the upper half, from overwriting X.
        return xs.toRawBits().toLong() shl 32 or (ys.toRawBits().toLong() and 0xFFFFFFFFL)
    }

    override fun convertXyzToLab(xW: Float, yW: Float, zW: Float, alpha: Float, dest: ColorSpace): Long {
        val fx: Float
        val fy: Float
        val fz: Float
        // Scale X Y and Z to D50 white point
        val X = xW / ColorStandards.D50.toXyz()[0]
        val Y = yW / ColorStandards.D50.toXyz()[1]
        val Z = zW / ColorStandards.D50.toXyz()[2]

        if (X > 0.008856452f) {
            fx = X.pow(1 / 3.0f)
        } else {
            fx = 7.787037f * X + 16 / 116.0f
        }

        if (Y > 0.008856452f) {
            fy = Y.pow(1 / 3.0f)
        } else {
            fy = 7.787037f * Y + 16 / 116.0f
        }

        if (Z > 0.008856452f) {
            fz = Z.pow(1 / 3.0f)
        } else {
            fz = 7.787037f * Z +  16 / 116.0f
        }

        // Example: X, Y and Z equal to the D50 components give ratios of 1. That makes f equal 1
        // for each, so the result is L* 100, a* 0, b* 0.
        val l = ((116 * fy) - 16).coerceIn(0f, 100f)
        val a = ((500 * (fx - fy))).coerceIn(-128f, 128f)
        val b = ((200 * (fy - fz))).coerceIn(-128f, 128f)

        return ColorConverter.createColor(l, a, b, alpha, dest)
    }
}
