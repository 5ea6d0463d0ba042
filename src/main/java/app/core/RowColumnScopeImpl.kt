/*
 * Implements the RowColumnScope modifiers by chaining an element onto the receiver Modifier with
 * then, so modifiers already in the chain keep their place.
 */
package app.core

import androidx.compose.ui.Modifier
import app.core.vr0

object RowColumnScopeImpl : RowColumnScope {

    override fun Modifier.weight(weight: Float, fill: Boolean): Modifier {
        // Rejects zero, negative and NaN weights, because NaN > 0.0 is false; for example,
        // weight(0f, true) fails with "invalid weight 0.0".
        require(weight > 0.0) { "invalid weight $weight; must be greater than zero" }
        return this.then(
            vr0(
                weight,
                fill,
                if (ComposedModifiers.isDebugInfoEnabled()) {
                    { throw NullPointerException() }
                } else ComposedModifiers.noDebugInfo()
            ))
    }

    override fun Modifier.align(alignment: LayoutAlignment.CrossAxis): Modifier {
        return this.then(
            CrossAxisAlignElement(
                alignment,
                if (ComposedModifiers.isDebugInfoEnabled()) {
                    { throw NullPointerException() }
                } else ComposedModifiers.noDebugInfo()
            ))
    }
}
