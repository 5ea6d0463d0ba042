/*
 * Defines a fallback blue palette and a Compose composition local that supplies it when no palette
 * is provided.
 */
package app.core

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

val defaultColor = Color(0xFF4286F4)

val defaultPalette = ThemePalette(
    primary = defaultColor,
    negativeBlackWhite = defaultColor.copy(alpha = 0.4f),
)

val defaultStyle = compositionLocalOf { defaultPalette }
