package app.core

import android.view.View
import android.widget.Switch

/**
 * Adds the track and thumb drawables of [Switch] views to the collected result.
 */
internal class SwitchSemanticsMapper : ViewMapper() {

    override val viewClass: Class<*>
        get() = Switch::class.java

    override fun collect(view: View, children: MutableList<Any?>) {
        super.collect(view, children)
        // Views that are not a Switch keep only what the base mapper collected.
        if (view !is Switch) return
        // A missing drawable adds nothing, so only mapped track and thumb entries are appended.
        ListUtils.addIfNotNull(children, view.trackDrawable?.let { SemanticsMapper.fromDrawable(it) })
        ListUtils.addIfNotNull(children, view.thumbDrawable?.let { SemanticsMapper.fromDrawable(it) })
    }
}
