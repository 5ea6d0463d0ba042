/*
 * Gives a Compose shape a fixed corner radius in Dp: toPx ignores the shape size and converts the
 * Dp value through the density, and two instances are equal when their Dp values match.
 */
package app.core

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

class DpCornerSize(
    val size: Dp
) : CornerSize {

    override fun toPx(shapeSize: Size, density: Density) = density.run {
        size.toPx()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DpCornerSize) return false

        return size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = ${size.value}.dp)"
    }
}
