package app.core

import android.view.View

/**
 * Determines whether a [ViewNodeInfo] holds the very same target [View].
 */
class ViewMatchPredicate(val view: View) : (ViewNodeInfo) -> Boolean {
    override fun invoke(viewNodeInfo: ViewNodeInfo): Boolean {
        // Reference identity, so a different but equal view never matches.
        return viewNodeInfo.view === view
    }
}
