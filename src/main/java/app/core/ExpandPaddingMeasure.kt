package app.core

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/**
 * Expand（尺寸向外扩展）
 * - 做法：report 尺寸 = child 尺寸 + pad；place 把 child 右移/下移 pad/2 → 中心对齐
 */
internal val ExpandPaddingMeasure: MeasureScope.(Measurable, Constraints) -> MeasureResult =
    { measurable, constraints ->
        val h = measurable.measure(constraints)
        val pad = Dp(OverscrollPadding.baseDp() * 2).roundToPx()
        layout(h.width + pad, h.height + pad) {
            // 偏移到中心
            h.place(
                x = pad / 2,
                y = pad / 2
            )
        }
    }
