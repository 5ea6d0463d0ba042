/*
 * Passes paragraph inputs on to X6 and turns style and locale data into a direction flag or an
 * integer code. computeRightToLeft reads a locale from the style, and resolveTextDirection maps a
 * priority value to one of four codes.
 */
package app.core

import androidx.compose.ui.text.intl.AndroidLocale
import java.util.Locale
import app.core.EQ0
import app.core.FF
import app.core.Ix1
import app.core.Mw1
import app.core.Qx1
import app.core.X6
import app.core.q00
import app.core.sv0
import app.core.uM

object ComposeTextUtils {
    fun createParagraph(
        text: String,
        style: Ix1,
        spanStyles: List<*>,
        placeholders: List<*>,
        density: FF,
        fontFamilyResolver: q00.b,
    ): EQ0 {
        // Density and fontFamilyResolver go to X6 in the opposite order from this method's
        // parameters.
        return X6(
            text,
            style,
            spanStyles,
            placeholders,
            fontFamilyResolver,
            density,
        )
    }

    fun isRightToLeft(
        style: Ix1,
    ) = computeRightToLeft(style)

    fun computeRightToLeft(
        style: Ix1,
    ): Boolean {
        val locale = style.w()?.a()?.let {
            uM.c(it.a())
        }

        val rtl = uM.b.b()
        // True when the style yields no locale; otherwise true only when uM.f reports that
        // locale.i() and uM.b.b() do not match.
        return (locale == null) || !uM.f(locale.i(), rtl)
    }

    fun resolveTextDirection(
        priority: Int,
        localeList: sv0?,
    ): Int = if (Mw1.j(priority, Mw1.b.b())) {
        2
    } else if (Mw1.j(priority, Mw1.b.c())) {
        3
    } else if (Mw1.j(priority, Mw1.b.d())) {
        0
    } else if (Mw1.j(priority, Mw1.b.e())) {
        1
    } else if (
        Mw1.j(priority, Mw1.b.a()) ||
        Mw1.j(priority, Mw1.b.f())
    ) {
        // Only the first list entry is read, and it must be an AndroidLocale or the cast throws; a
        // null list uses the JVM default locale.
        val locale = localeList?.let {
            val locale = it.d(0).a() as AndroidLocale
            locale.javaLocale
        } ?: Locale.getDefault()

        val direction = Qx1.a(
            locale
        )

        val LayoutDirectionLtr = 0
        val LayoutDirectionRtl = 1

        when (direction) {
            LayoutDirectionLtr -> 2
            LayoutDirectionRtl -> 3
            else -> 2
        }
    } else {
        error("Invalid TextDirection.")
    }
}
