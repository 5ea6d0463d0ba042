/*
 * A brush that paints one packed color. It scales the color's own alpha by the requested alpha
 * instead of using the paint's alpha, and clears any shader so the flat color shows.
 */
package app.core

class SolidColor(val value: Long) : Brush() {
    override fun applyTo(size: Long, p: PaintTarget, alpha: Float) {
        // Paint alpha is reset to opaque because opacity travels in the color. For example, a
        // color at alpha 0.5 drawn with alpha 0.5 ends at 0.25.
        p.setAlpha(1.0f)
        val colorToUse = when (alpha) {
            1.0f -> {
                value
            }
            else -> {
                ColorValues.copy(value, alpha = ColorValues.alpha(value) * alpha)
            }
        }
        p.setColor(colorToUse)
        if (p.getShader() != null) {
            p.setShader(null)
        }
    }

    override fun toString(): String {
        return "SolidColor(value=${ColorValues.describe(value)})"
    }

    /**
     * Hashing and equality both go through ColorValues, so they stay consistent.
     */
    override fun hashCode(): Int {
        return ColorValues.hash(value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolidColor) return false

        if (!ColorValues.areEqual(value, other.value)) return false

        return true
    }
}
