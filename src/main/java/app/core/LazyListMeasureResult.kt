/*
 * Holds the result of measuring a lazy list: scroll position, visible items, viewport bounds and
 * padding, exposed as LazyListLayoutInfo. Every MeasureResult member is delegated to the wrapped
 * measureResult.
 */
package app.core

class LazyListMeasureResult(
    val scrollState: ListScrollState?,
    val firstVisibleItemIndex: Int,
    val canScrollForward: Boolean,
    val scrollOffset: Float,
    measureResult: MeasureResult,
    override val visibleItemsInfo: List<Any>,

val viewportStartOffset: Int,
val viewportEndOffset: Int,

override val totalItemsCount: Int,
private val reverseLayout: Boolean,
private val orientation: LayoutOrientation,
private val beforeContentPadding: Int,
private val afterContentPadding: Int
) : LazyListLayoutInfo, MeasureResult by measureResult
