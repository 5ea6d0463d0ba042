package app.core

import app.core.Xq1
import app.core.ZK
import app.core.lv
import app.core.oo1
import app.core.qo1
import app.core.sZ0
import app.core.sv
import app.core.uZ0
import app.core.x51

/** Provides [local] to [content] for as long as it is composed. */
fun ProvideLocal(
    local: uZ0<*>,
    content: (lv, Int) -> Unit,
    composer: lv,
    changed: Int
) {
    val groupComposer = composer.q(-1350970552)
    if (sv.G()) {
        sv.S(-1350970552, changed, -1, "androidx.compose.runtime.CompositionLocalProvider (CompositionLocal.kt:245)")
    }
    // Keep content between E and N, in this order.
    groupComposer.E(local)
    // Shifts changed right by three and keeps bits 1 to 3 of the result, so 112 (0b1110000) gives
    // 14 and 8 gives 0.
    content(groupComposer, changed shr 3 and 14)
    groupComposer.N()
    if (sv.G()) {
        sv.R()
    }
    // Runs this call again with the same arguments when its scope is recomposed.
    groupComposer.x()?.a { nextComposer: lv, _: Int ->
        ProvideLocal(local, content, nextComposer, x51.a(changed or 1))
    }
}

/** Provides all of [locals] to [content] for as long as it is composed. */
fun ProvideLocals(
    locals: Array<uZ0<*>>,
    content: (lv, Int) -> Unit,
    composer: lv,
    changed: Int
) {
    val groupComposer = composer.q(-1390796515)
    if (sv.G()) {
        sv.S(-1390796515, changed, -1, "androidx.compose.runtime.CompositionLocalProvider (CompositionLocal.kt:225)")
    }
    groupComposer.I(locals)
    // Same bit selection as in ProvideLocal: 112 becomes 14.
    content(groupComposer, changed shr 3 and 14)
    groupComposer.C()
    if (sv.G()) {
        sv.R()
    }
    // Runs this call again with a copy of the same values when its scope is recomposed.
    groupComposer.x()?.a { nextComposer: lv, _: Int ->
        ProvideLocals(locals.copyOf(), content, nextComposer, x51.a(changed or 1))
    }
}

fun themeStyle(stateFlowFactory: oo1 = qo1.n(), styleProducer: () -> Any?): sZ0 {
    return ZK(stateFlowFactory, styleProducer)
}

fun plainThemeStyle(styleProducer: () -> Any?): sZ0 {
    return Xq1(styleProducer)
}
