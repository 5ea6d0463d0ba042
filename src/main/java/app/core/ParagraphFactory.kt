/*
 * Builds Android-backed Paragraph objects, either from existing intrinsics or from raw text and
 * styling. createParagraph first builds the intrinsics from the text, spans, placeholders, font
 * resolver and density. Both functions then apply the same line, ellipsis and constraint settings.
 */
package app.core

fun createParagraphFromIntrinsics(
    paragraphIntrinsics: ParagraphIntrinsics,
    maxLines: Int,
    ellipsis: Boolean,
    constraints: Constraints
): Paragraph {
    // The unchecked cast throws ClassCastException unless the intrinsics are
    // AndroidParagraphIntrinsics.
    return AndroidParagraph(
        paragraphIntrinsics as AndroidParagraphIntrinsics,
        maxLines = maxLines,
        ellipsis = ellipsis,
        constraints = constraints
    )
}

fun createParagraph(
    text: String,
    style: TextStyle,
    spanStyles: List<AnnotatedString.Range<SpanStyle>>,
    placeholders: List<AnnotatedString.Range<Placeholder>>,
    maxLines: Int,
    ellipsis: Boolean,
    constraints: Constraints,
    density: Density,
    fontFamilyResolver: FontFamily.Resolver,
): Paragraph {
    return AndroidParagraph(
        paragraphIntrinsics = AndroidParagraphIntrinsics(
            text = text,
            style = style,
            placeholders = placeholders,
            spanStyles = spanStyles,
            fontFamilyResolver = fontFamilyResolver,
            density = density
        ),
        maxLines = maxLines,
        ellipsis = ellipsis,
        constraints = constraints
    )
}
