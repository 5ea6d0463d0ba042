/*
 * Maps shape tokens to concrete shapes from a ShapeSet. The "End" and "Top" variants are built by
 * copying a base shape with some corners set to zero. toShape reads the current theme's shapes,
 * and defaultShapes supplies a fresh ShapeSet through a static composition local.
 */
package app.core

import androidx.compose.runtime.Composable

val defaultShapes = CompositionLocals.staticOf { ShapeSet() }

/**
 * Only the start corners become square, so the end side stays rounded; CornerLargeEnd uses this.
 */
fun CornerShape.zeroStartCorners(): CornerShape {
    return copy(topStart = CornerSizes.of(Dp.of(0f)), bottomStart = CornerSizes.of(Dp.of(0f)))
}
/**
 * Only the top corners stay rounded, which gives the "Top" tokens their shape.
 */
fun CornerShape.zeroBottomCorners(): CornerShape {
    return copy(bottomEnd = CornerSizes.of(Dp.of(0f)), bottomStart = CornerSizes.of(Dp.of(0f)))
}
fun ShapeSet.resolveShape(value: ShapeToken): UiShape {
    return when (value) {
        ShapeToken.CornerFull -> CircleShapes.circle()
        ShapeToken.CornerLarge -> large()
        ShapeToken.CornerLargeEnd -> large().zeroStartCorners()
        ShapeToken.CornerLargeTop -> large().zeroBottomCorners()
        ShapeToken.CornerExtraLarge -> extraLarge()
        ShapeToken.CornerExtraLargeTop -> extraLarge().zeroBottomCorners()
        ShapeToken.CornerMedium -> medium()
        ShapeToken.CornerNone -> RectangleShapes.rectangle()
        ShapeToken.CornerSmall -> small()
        ShapeToken.CornerExtraSmall -> extraSmall()
        ShapeToken.CornerExtraSmallTop -> extraSmall().zeroBottomCorners()
    }
}
@Composable
fun ShapeToken.toShape(): UiShape {
    return AppTheme.shapes.resolveShape(this)
}
