/*
 * Matches views by the CalendarView class and reports one fixed role for each.
 */
package app.core

import android.view.View
import android.widget.CalendarView

/**
 * Gives [CalendarView] views the date picker role.
 */
internal class CalendarViewSemanticsMapper : ViewTraversalBase() {

    override val viewClass: Class<*>
        get() = CalendarView::class.java

    /**
     * The view is not read, so every matched view gets the same role.
     */
    override fun resolveRole(view: View): Semantics.Frame.Role {
        return Semantics.Frame.Role.DATE_PICKER
    }
}
