/*
 * Provides Material 3 style surfaces: Surface and ClickableSurface each lay out a Box whose look
 * comes from surfaceModifier (shadow, optional border, background, clip). Each adds its
 * tonalElevation to the LocalTonalElevation it reads and provides the sum to its content, so
 * nested surfaces accumulate elevation. The same sum tints the color when it equals the theme's
 * surface color. The content color reaches children through LocalContentColor. Surface only blocks
 * pointer input, while ClickableSurface enforces the minimum touch size and adds a ripple click.
 */
package app.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
object Surfaces {
    @Composable
    fun Surface(
        modifier: Modifier = Modifier,
        shape: Shape = RectangleShape,
        color: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(color),
        tonalElevation: Dp = 0.dp,
        shadowElevation: Dp = 0.dp,
        border: BorderStroke? = null,
        content: @Composable () -> Unit,
    ) {
        // Example: inside a parent that provides 2.dp, a tonalElevation of 3.dp gives 5.dp, which
        // is used for the tint and provided to children.
        val absoluteElevation = LocalTonalElevation.current + tonalElevation
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
            LocalTonalElevation provides absoluteElevation,
        ) {
            // isTraversalGroup keeps the children together for accessibility traversal; the empty
            // pointerInput gives the surface a pointer input node, so touches stop here and do not
            // reach composables beneath it. propagateMinConstraints passes the Box minimum size on
            // to the content.
            Box(
                modifier = modifier
                    .surfaceModifier(
                        shape = shape,
                        color = color.surfaceColorAtElevation(absoluteElevation),
                        border = border,
                        shadowElevation = shadowElevation,
                    )
                    .semantics { isTraversalGroup = true }
                    .pointerInput(Unit) { },
                propagateMinConstraints = true,
                content = { content() }
            )
        }
    }

    @Composable
    fun ClickableSurface(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        shape: Shape = RectangleShape,
        color: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color =
            contentColorFor(color),
        tonalElevation: Dp = 0.dp,
        shadowElevation: Dp = 0.dp,
        border: BorderStroke? = null,
        interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
        content: @Composable () -> Unit,
    ) {
        val absoluteElevation = LocalTonalElevation.current + tonalElevation
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
            LocalTonalElevation provides absoluteElevation,
        ) {
            // The minimum interactive size comes first in the chain, and clickable comes after the
            // clip in surfaceModifier, so the ripple stays inside the shape.
            Box(
                modifier = modifier
                    .minimumInteractiveComponentSize()
                    .surfaceModifier(
                        shape = shape,
                        color = color.surfaceColorAtElevation(absoluteElevation),
                        border = border,
                        shadowElevation = shadowElevation,
                    )
                    .clickable(
                        interactionSource = interactionSource,
                        indication = rememberRipple(),
                        enabled = enabled,
                        onClick = onClick,
                    ),
                propagateMinConstraints = true,
                content = { content() }
            )
        }
    }

    /**
     * Draws the shadow, the optional border and the background of the surface and clips it to [shape].
     */
    private fun Modifier.surfaceModifier(
        shape: Shape,
        color: Color,
        border: BorderStroke?,
        shadowElevation: Dp
    ): Modifier {
        // The shadow is drawn unclipped around the shape. Because border wraps the modifiers after
        // it, its stroke is drawn over the background and content, and the final clip applies to
        // the content only.
        return this.shadow(shadowElevation, shape, clip = false)
            .then(if (border != null) Modifier.border(border, shape) else Modifier)
            .background(color, shape)
            .clip(shape)
    }

    /**
     * Returns the theme's surface color at [elevation] when this color is the theme's surface color,
     * otherwise this color unchanged.
     */
    @Composable
    private fun Color.surfaceColorAtElevation(elevation: Dp): Color {
        // The comparison is exact equality, so any color that differs even slightly from the theme
        // surface is returned untinted.
        return if (this == MaterialTheme.colorScheme.surface) {
            MaterialTheme.colorScheme.surfaceColorAtElevation(elevation)
        } else {
            this
        }
    }
    /**
     * Defaults to 0.dp, so a surface with no ancestor surface uses its own tonalElevation as the
     * absolute elevation.
     */
    val LocalTonalElevation = compositionLocalOf { 0.dp }
}
