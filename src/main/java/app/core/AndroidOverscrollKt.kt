/*
 * Adds padding room around content for overscroll drawing and supplies the matching overscroll
 * effect. On SDK 31 and later, the modifier first shrinks the child's reported size and then
 * expands it again. The effect comes from the current overscroll configuration.
 */
package app.core

import android.os.Build
import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.NoOpOverscrollEffect
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext

/**
 * 仅在 Android 12+ (SDK ≥ 31) 上启用。
 * 通过两层 layout 先缩小、再扩展子布局的尺寸，为 overscroll 绘制留出余量。
 */
internal val overscrollModifier =
    if (Build.VERSION.SDK_INT >= 31) Modifier.layout(ShrinkPaddingMeasure)
        .layout(ExpandPaddingMeasure) else Modifier

/**
 * 存在 overscroll 配置时提供 EdgeEffect overscroll，否则返回空实现。
 */
@Composable
fun rememberOverscrollEffect(): OverscrollEffect {
    val context = LocalContext.current
    val configuration = LocalOverscrollConfiguration.current
    // Keyed on context and configuration, so a new EdgeEffect instance is built only when either
    // one changes. A null configuration skips remember and returns the no-op effect.
    return if (configuration != null) remember(context, configuration) {
        AndroidEdgeEffectOverscrollEffect(context, configuration)
    } else NoOpOverscrollEffect
}
