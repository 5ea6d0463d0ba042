/*
 * Binds the traversal base to a chart class looked up by name and always reports canvas rendering,
 * which subclasses cannot override.
 */
package app.core

import android.view.View

open class BarChartTarget: ViewTraversalBase() {

    private val chartClass = ReflectionUtils.findClass("com.github.mikephil.charting.charts.BarChart")

    override fun getChartClass(): Class<out View> = chartClass as Class<out View>

    final override fun getRenderMode(view: View): TraversalPolicy.RenderMode {
        return TraversalPolicy.RenderMode.CANVAS
    }
}
