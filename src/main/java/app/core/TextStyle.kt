package app.core

val DefaultFontSize: FontSizeValue = FontSizeValue.Unspecified

fun StyleSpec.mergeStyle(
    fontStyle: FontStyleValue,
    fontSynthesis: FontSynthesisValue,
    fontSize: FontSizeValue,
    fontWeight: FontWeightValue?,
    shadow: ShadowValue?,
    fontFamily: FontFamilyValue?,
    textDecoration: TextDecorationValue,
    textAlign: TextAlignValue,
    lineHeight: LineHeightValue?,
): StyleSpec {
    // If every argument is unset or already equal to the receiver's value, the same instance is
    // returned and nothing is allocated.
    if ((fontStyle == FontStyleValue.Unset || fontStyle == this.fontStyle) && (fontSize.isUnspecified || fontSize == this.fontSize) && (fontWeight == null || fontWeight == this.fontWeight) && (fontSynthesis == FontSynthesisValue.Unset || fontSynthesis == this.fontSynthesis) && (shadow == null || shadow == this.shadow) && (fontFamily == null || fontFamily == this.fontFamily) && (textDecoration == TextDecorationValue.Unset || textDecoration == this.textDecoration) && (textAlign == TextAlignValue.Unset || textAlign == this.textAlign) && (lineHeight == null || lineHeight == this.lineHeight)) {
        return this
    }
    // Set arguments override the receiver's values and unset ones keep them. Shadows are combined
    // rather than replaced.
    return StyleSpec(
        fontStyle = if (fontStyle == FontStyleValue.Unset) this.fontStyle else fontStyle,
        fontSynthesis = if (fontSynthesis != FontSynthesisValue.Unset) fontSynthesis else this.fontSynthesis,
        fontSize = if (fontSize.isUnspecified) this.fontSize else fontSize,
        fontWeight = fontWeight ?: this.fontWeight,
        shadow = mergeShadow(shadow),
        fontFamily = fontFamily ?: this.fontFamily,
        textDecoration = if (textDecoration != TextDecorationValue.Unset) textDecoration else this.textDecoration,
        textAlign = if (textAlign != TextAlignValue.Unset) textAlign else this.textAlign,
        lineHeight = lineHeight ?: this.lineHeight,
    )
}

/**
 * If either side is null, the other side is returned. When both are present, they are combined
 * with merge.
 */
fun StyleSpec.mergeShadow(
    shadow: ShadowValue?
): ShadowValue? {
    return if (this.shadow == null) {
        shadow
    } else if (shadow == null) {
        this.shadow
    } else {
        this.shadow!!.merge(shadow)
    }
}

/**
 * Replaces each unset field with its default, so the result has no Unset font style, decoration or
 * alignment, and no null weight or line height. Font size stays unspecified, because
 * DefaultFontSize is itself Unspecified.
 */
fun StyleSpec.fromPlatform(context: StyleContext): StyleSpec {
    val style = this.fontStyle
    val weight = this.fontWeight ?: FontWeightValue.Default
    val textDecoration = this.textDecoration
    val textAlign = this.textAlign
    val lineHeight = this.lineHeight ?: LineHeightValue.Default

    return StyleSpec(
        fontStyle = if (style == FontStyleValue.Unset) FontStyleValue.Default else style,
        fontSynthesis = resolveFontSynthesis(context, this.fontSynthesis),
        fontSize = if (this.fontSize.isUnspecified) DefaultFontSize else this.fontSize,
        fontWeight = weight,
        shadow = this.shadow,
        fontFamily = this.fontFamily,
        textDecoration = if (textDecoration == TextDecorationValue.Unset) TextDecorationValue.Default else textDecoration,
        textAlign = if (textAlign == TextAlignValue.Unset) TextAlignValue.Default else textAlign,
        lineHeight = lineHeight
    )
}
