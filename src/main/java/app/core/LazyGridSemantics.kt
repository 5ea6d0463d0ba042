/*
 * Builds a LazyGridSemanticState that forwards scroll queries and commands to a LazyGridState. It
 * is remembered, so one object lives until the state or reverseScrolling changes.
 */
package app.core

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.CollectionInfo

@Composable
internal fun rememberLazyGridSemanticState(
    state: LazyGridState,
    reverseScrolling: Boolean
): LazyGridSemanticState = remember(state, reverseScrolling) {
    object : LazyGridSemanticState {
        override fun isScrollable(): Boolean = state.canScrollForward

        override suspend fun scrollToItem(index: Int) {
            state.scrollToItem(index = index)
        }

        override suspend fun animateScrollBy(distance: Float) {
            state.animateScrollBy(distance)
        }

        override fun currentScrollInfo(): CollectionInfo {
            // -1 marks row and column counts as unknown
            return CollectionInfo(-1, -1)
        }

        override fun currentPosition(): Float {
            // Folds the pixel offset into the fraction: index 3 with offset 250 gives 3.0025. An
            // offset of 100,000 or more would carry past the integer part.
            return state.firstVisibleItemIndex + state.firstVisibleItemScrollOffset / 100_000f
        }
    }
}
