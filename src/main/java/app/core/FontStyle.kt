/*
 * Wraps an Int as an inline font variant: 0 prints as Normal, 1 as Italic, and any other value as
 * Invalid.
 */
package app.core

@JvmInline
value class FontStyle(private val value: Int) {
    companion object {
        /**
         * Normal font variant.
         */
        val Normal = FontStyle(0)
        /**
         * Italic font variant.
         */
        val Italic = FontStyle(1)
    }

    override fun toString() = when (this) {
        Normal -> "Normal"
        Italic -> "Italic"
        else -> "Invalid"
    }
}
