/*
 * Measures a single child with the incoming constraints and stores those constraints in observable
 * state. measure writes the state before measuring the child. observeSizeState suspends until a
 * stored constraints value maps to a non-null result.
 */
package app.core

import androidx.compose.ui.layout.d
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

/**
 * 记录最近一次测量时的约束，并由此提供尺寸
 */
internal class SizeMeasurePolicy : MeasurePolicy, SizeStateProvider {
    private val sizeState = MutableSizeState(coil.compose.c.c())

    /**
     * 按传入的约束测量唯一的子项，把约束写入 [sizeState]，并将子项放在 (0, 0)
     */
    override fun measure(
        scope: d,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // This is overwritten on every measure pass, so observers see the latest constraints.
        sizeState.value = constraints
        val placeable = measurable.measure(constraints)

        return scope.U0(
            placeable.s0(),
            placeable.e0(),
        ) {
            // The child is always placed at the origin.
            placeable.f(0, 0)
        }
    }

    /**
     * Returns the first non-null mapped value; later measure passes do not change a result already
     * returned.
     */
    override suspend fun observeSizeState() = sizeState.mapNotNull { constraints ->
        coil.compose.a.c(constraints)
    }.first()
}
