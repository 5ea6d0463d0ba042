package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a shadow for the content through a graphics layer.
 *
 * @param elevation The elevation of the shadow (e.g., 6.dp).
 * @param shape The shape of the shadow (default is Rectangle).
 * @param clip Whether to clip the content to the shape.
 * @param ambientColor Color of the ambient shadow.
 * @param spotColor Color of the spot shadow.
 * @return Modifier with shadow applied, or this modifier when there is neither elevation nor clipping.
 */
fun Modifier.shadow(
    elevation: Dp,
    shape: Shape = RectangleShape,
    clip: Boolean = elevation > 0.dp,
    ambientColor: Color = DefaultShadowColor,
    spotColor: Color = DefaultShadowColor
): Modifier {
    // With zero elevation and no clip the receiver is returned as is, so no graphics layer is
    // added. Clip defaults to true only when elevation is positive.
    return if (elevation > 0.dp || clip) {
        inspectable(
            inspectorInfo = debugInspectorInfo {
                name = "shadow"
                properties["elevation"] = elevation
                properties["shape"] = shape
                properties["clip"] = clip
                properties["ambientColor"] = ambientColor
                properties["spotColor"] = spotColor
            }
        ) {
            graphicsLayer {
                // The layer takes pixels, so the Dp is converted with the current density; for
                // example, 6.dp at density 2 gives 12f.
                this.shadowElevation = elevation.toPx()
                this.shape = shape
                this.clip = clip
                this.ambientShadowColor = ambientColor
                this.spotShadowColor = spotColor
            }
        }
    } else {
        this
    }
}
