package app.core

import app.core.Dr0
import app.core.FF
import app.core.pJ
import kotlin.math.max

interface SpacingStrategy {

    fun FF.indicesFor(
        size: Int,
        spacing: Int
    ): List<Int>

    class DpSpacing(private val dp: pJ) : SpacingStrategy {

        init {
            // A positive dp keeps the minimum item size meaningful.
            require(dp > pJ(0f))
        }

        override fun FF.indicesFor(
            size: Int,
            spacing: Int
        ): List<Int> {
            val minSize = R0(dp)
            // How many items of at least the given size fit, never fewer than one
            val count = max((size + spacing) / (minSize + spacing), 1)
            return Dr0.b(size, count, spacing)
        }

        override fun equals(other: Any?): Boolean {
            // Equality and hash depend only on dp.
            return other is DpSpacing && dp == other.dp
        }

        override fun hashCode(): Int {
            return dp.hashCode()
        }
    }
}
