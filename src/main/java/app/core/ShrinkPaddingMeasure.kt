package app.core

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/**
 * Shrink（缩小占位）
 * - 做法：report 尺寸 = child 测得尺寸 − pad；place 把 child 左移/上移 pad/2 → 中心对齐
 */
internal val ShrinkPaddingMeasure: MeasureScope.(Measurable, Constraints) -> MeasureResult =
    { measurable, constraints ->
        val h = measurable.measure(constraints)
        val pad = Dp(OverscrollPadding.baseDp() * 2).roundToPx()
        layout(h.measuredWidth - pad, h.measuredHeight - pad) {
            // 偏移到中心
            h.placeWithLayer(
                x = -pad / 2 - (h.width - h.measuredWidth) / 2,
                y = -pad / 2 - (h.height - h.measuredHeight) / 2
            )
        }
    }
