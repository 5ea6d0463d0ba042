/*
 * Adds synthetic bold and oblique to a platform Typeface when the loaded font does not match the
 * wanted weight or style and synthesis allows it. Values that are not a Typeface, and cases that
 * need no synthesis, are returned unchanged. Below API P the style flags go through
 * Typeface.create; from P onward an explicit weight and italic flag go to TypefaceFactory.
 */
package app.core

import android.graphics.Typeface
import android.os.Build

/**
 * 基于字体风格匹配和字体合成规范将字体风格应用到 typeface
 */
internal object TypefaceStyles {
    fun applyStyleToTypeface(synthesis: Int,  typeface: Any?, request: FontRequest, fontWeight: FontWeightSpec, fontStyle: Int): Any? {
        if (typeface !is Typeface) return typeface
        // Bold is faked only when the wanted fontWeight is at or above boldThreshold and
        // request.weight is below it, so the font is not already bold.
        val shouldApplySyntheticBold = FontSynthesis
            .isWeightOn(synthesis) && request.weight != fontWeight && with(FontWeightSpec) {
                fontWeight.compareTo(boldThreshold) >= 0 && request.weight.compareTo(boldThreshold) < 0
            }

        // Oblique is needed whenever style synthesis is on and the wanted style differs from
        // request.style.
        val shouldApplySyntheticOblique =
            FontSynthesis.isStyleOn(synthesis) && !FontStyle.equalsInt(fontStyle, request.style)

        if (!shouldApplySyntheticOblique && !shouldApplySyntheticBold) return typeface

        // Before P only style flags exist, and the italic flag is set only when oblique is
        // synthesized and the target style is italic.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            Typeface.create(
                typeface,
                typefaceStyle(
                shouldApplySyntheticBold,
                shouldApplySyntheticOblique && FontStyle.equalsInt(fontStyle, FontStyle.italic)))
        } else {
            // From P onward, the weight and italic flag come from the wanted values when
            // synthesized and from the request's values otherwise.
            val resolvedFontWeight =
                if (shouldApplySyntheticBold) {
                    fontWeight.weightValue
                } else {
                    request.weight.weightValue
                }
            val resolvedFontStyle = if (shouldApplySyntheticOblique) {
                FontStyle.equalsInt(fontStyle, FontStyle.italic)
            } else {
                FontStyle.equalsInt(request.style, FontStyle.italic)
            }

            TypefaceFactory.create(typeface, resolvedFontWeight, resolvedFontStyle)
        }
    }
}
