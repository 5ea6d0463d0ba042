/*
 * Maps the numbers that settings store, and the entry names the settings show, to font resources
 * and text sizes in pixels. A name's index in font_entries picks the font from fontIds, so the two
 * must stay in the same order. text_size_entries and text_size_sp pair up by index in the same
 * way.
 */
package app.core

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R

/**
 * The fonts and text sizes the settings offer. A font or text size setting stores the 1-based
 * position of its entry (R.array.font_entries, R.array.text_size_entries).
 */
object FontDefaults {

    /**
     * The fonts in the order of R.array.font_entries; the first is the app's default.
     */
    private val fontIds = intArrayOf(R.font.primary, R.font.font_serif, R.font.font_mono)

    /**
     * 1-based, so the fallback is index 1 of text_size_sp, the second size.
     */
    private const val DEFAULT_TEXT_SIZE_POSITION = 2

    fun defaultFontId(): Int = fontIds[0]

    /**
     * The font resource of a font entry name; an unknown name throws Resources.NotFoundException.
     */
    fun resolve(name: String): Int {
        val position = LanvaBex.appContext.resources.getStringArray(R.array.font_entries).indexOf(name)
        // Rejects both a name missing from the array (indexOf gives -1) and a name whose index is
        // past the end of fontIds.
        if (position !in fontIds.indices) {
            throw Resources.NotFoundException("No font named $name")
        }
        return fontIds[position]
    }

    /**
     * The font entry name at a 1-based position ("1" is the default font); an unknown position
     * names the default font.
     */
    fun formatIndex(context: Context, position: String): String {
        val entries = context.resources.getStringArray(R.array.font_entries)
        // A non-number falls back to "1", the first entry. "3" gives entries[2]. "0" or a number
        // past the end gives null from getOrNull, and then the first entry.
        return entries.getOrNull((position.toIntOrNull() ?: 1) - 1) ?: entries[0]
    }

    /**
     * The text size entry name at a 1-based position, or null for an unknown position.
     */
    fun valueFor(context: Context, position: String): String? {
        val entries = context.resources.getStringArray(R.array.text_size_entries)
        // Unlike formatIndex there is no fallback: "0", "x" or a position past the end all return
        // null.
        return position.toIntOrNull()?.let { entries.getOrNull(it - 1) }
    }

    /**
     * The size in pixels of a text size entry name; an unknown name gives the default size.
     */
    fun textSizeFor(context: Context, entry: String): Float {
        val resources = context.resources
        val entries = resources.getStringArray(R.array.text_size_entries)
        val sizes = resources.getIntArray(R.array.text_size_sp)
        val position = entries.indexOf(entry).takeIf { it >= 0 } ?: (DEFAULT_TEXT_SIZE_POSITION - 1)
        // The sp value is converted to pixels using the display's density and the user's font
        // scale.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sizes[position].toFloat(),
            resources.displayMetrics
        )
    }
}
