/*
 * Derives a Typeface with variation axes applied by setting a settings string on a per-thread
 * Paint and reading back the Paint's typeface.
 */
package app.core

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface

object FontVariationHelper {
    /**
     * Per-thread Paint, created lazily and reused across calls.
     */
    private var paintCache = ThreadLocal<Paint>()

    fun applyVariation(typeface: Typeface?, axes: UniqueKeyList, context: Context): Typeface? {
        if (typeface == null) {
            return null
        }
        if (axes.items.isEmpty()) {
            return typeface
        }
        var paint = paintCache.get()
        if (paint == null) {
            paint = Paint()
            paintCache.set(paint)
        }
        paint.setTypeface(typeface)
        paint.setFontVariationSettings(buildVariationSettings(axes, context))
        return paint.typeface
    }

    fun buildVariationSettings(axes: UniqueKeyList, context: Context): String {
        val resolver = FontResolverFactory.create(context)
        // Each axis becomes a quoted tag, a space and its resolver-formatted value, and entries
        // are joined with the default ", " separator.
        return axes.items.joinToString { axis: FontVariationAxis ->
            "'" + axis.tag + "' " + axis.formatValue(resolver)
        }
    }
}
