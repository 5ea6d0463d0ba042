/*
 * Binds one fitness card in a list to a fit result state, showing either a message card with an
 * optional click action or a line chart of daily calories. Success data is filtered down to
 * calorie records and plotted. The Unavailable state plots seven random demo days and routes card
 * taps to the payment action. showChart uses each record's list position as its x value, and the
 * x-axis formatter maps that position back to the record to print a date. The share button's
 * callback is set on every bind, whatever the state.
 */
package app.core

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.TypedItem
import app.core.GoogleFitRepository.FitResult as GoogleFitnessCardStatus
import app.lanvabex.com.util.fitness.googleFitness.data.FitCalorieData
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import java.util.Calendar
import kotlin.random.Random
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.ViewDataBinding
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter

/**
 * The listener receives an action type, the bound item and the root view; this holder calls it
 * only from click handlers set in bind.
 */
class CalorieChartHolder(
    private val viewDataBinding: ViewDataBinding,
    private val listener: (GoogleFitAdapter.FitnessActionType, TypedItem<*>, View) -> Unit
) : BaseViewHolder<TypedItem<*>>(viewDataBinding) {

    /**
     * One generator per holder with a fixed seed: a new holder produces the same demo sequence,
     * while repeated binds of the same holder draw further along it and so show different values.
     */
    private val random = Random(1234567)

    override fun bind(position: Int, obj: TypedItem<*>) {
        super.bind(position, obj)
        // Throws ClassCastException if the item's model is not a fit result; every branch below
        // depends on this cast.
        val status = obj.model as GoogleFitnessCardStatus

        val context = viewDataBinding.root.context
        val root = viewDataBinding.root
        val cardLayout = root.findViewById<View>(R.id.layout_google_fit_card)
        val subTitle = root.findViewById<TextView>(R.id.tv_fit_unit)
        val calorieChart = root.findViewById<LineChart>(R.id.calorie_chart)
        val title = cardLayout.findViewById<TextView>(R.id.txt_google_fit_card_title)
        val description = cardLayout.findViewById<TextView>(R.id.txt_google_fit_card_desc)
        val actionButton = root.findViewById<ImageView>(R.id.ll_google_fit_input)

        // Holders are reused, so both texts go back to the default and the card loses an earlier
        // state's click action before the state branches run.
        description.text = context.getString(R.string.fit_description_default)
        subTitle.text = context.getString(R.string.fit_description_default)
        root.setOnClickListener(null)

        // Message states hide the chart with INVISIBLE rather than GONE, so the chart keeps its
        // layout space while the card is shown.
        when (status) {
            is GoogleFitnessCardStatus.Failure, is GoogleFitnessCardStatus.NoConnection -> {
                cardLayout.visibility = View.VISIBLE
                title.text = context.getString(R.string.gft_fit_fetch_failed)
                calorieChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Success<*> -> {
                // Success hides the message card and shows only the chart.
                cardLayout.visibility = View.GONE
                (obj.model as GoogleFitnessCardStatus.Success<*>).data as List<*>
                val models =
                    (obj.model as GoogleFitnessCardStatus.Success<*>).data as Iterable<*>
                calorieChart.visibility = View.VISIBLE
                showChart(
                    models.filterIsInstance(FitCalorieData::class.java)
                )
            }
            is GoogleFitnessCardStatus.Cancelled,
            is GoogleFitnessCardStatus.Idle,
            is GoogleFitnessCardStatus.Disabled -> {
                cardLayout.visibility = View.VISIBLE
                title.text = context.getString(R.string.fit_integration_description)
                // Only these setup states make a tap on the whole card start the enable flow.
                root.setOnClickListener {
                    listener(
                        GoogleFitAdapter.FitnessActionType.ENABLE_GOOGLE_FIT,
                        obj,
                        root
                    )
                }
                calorieChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Unauthorised -> {
                cardLayout.visibility = View.VISIBLE
                title.text = context.getString(R.string.fit_permission_denied)
                calorieChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Unavailable -> {
                cardLayout.visibility = View.VISIBLE
                title.text = context.getString(R.string.content_description_demo_data)
                root.setOnClickListener {
                    listener(
                        GoogleFitAdapter.FitnessActionType.LAUNCH_PAYMENT,
                        obj,
                        root
                    )
                }

                // Unavailable still shows a chart, filled with the random demo week, and a tap on
                // the card goes to the payment action.
                val calorieData = buildLastWeekData()
                calorieChart.visibility = View.VISIBLE
                showChart(
                    calorieData
                )
            }
        }

        // Set on every bind, which replaces the previous item's share callback on a reused holder.
        actionButton.setOnClickListener {
            listener(
                GoogleFitAdapter.FitnessActionType.SHARE,
                obj,
                root
            )
        }
    }

    // Random demo values for the last seven days
    private fun buildLastWeekData(): List<FitCalorieData> {
        // Starts at the current moment, so the first entry is today and each later one is a day
        // earlier; the chart therefore runs from today on the left back to six days ago on the
        // right.
        val calendar = Calendar.getInstance()
        val calories = mutableListOf<FitCalorieData>()
        // nextInt's upper bound is exclusive, so each value is a whole number from 1400 to 1769
        // before it becomes a float.
        repeat(7) {
            // Start and end times are equal, so the midpoint taken in formatDateLabel is exactly
            // that day's time.
            calories.add(
                FitCalorieData(
                    random.nextInt(1400, 1770).toFloat(),
                    calendar.timeInMillis,
                    calendar.timeInMillis
                )
            )
            // Adding a negative amount to the day field moves the whole date back one day, across
            // week and month boundaries.
            calendar.add(Calendar.DAY_OF_WEEK, -1)
        }
        return calories
    }

    /**
     * Drops the fraction from point labels; toInt truncates toward zero, so 1523.8 shows as 1523.
     */
    private val valueFormatter = IValueFormatter { value, _, _, _ ->
        value.toInt().toString()
    }

    /**
     * Applied to the left value axis in showChart, while the x axis uses the date formatter; it
     * truncates the same way valueFormatter does.
     */
    private val xAxisFormatter = IAxisValueFormatter { value, _ ->
        value.toInt().toString()
    }

    private fun showChart(calories: List<FitCalorieData>) {
        // x is the list position, not a time, and each entry keeps its record as data; for three
        // records the x values are 0, 1 and 2, which the date formatter turns back into indices.
        val entries = calories.mapIndexed { index, fitCalorieData ->
            Entry(index.toFloat(), fitCalorieData.kiloCaloriesBurnt, fitCalorieData)
        }
        val context = viewDataBinding.root.context

        val dataSet = LineDataSet(
            entries,
            viewDataBinding.root.context.getString(R.string.calories)
        ).apply {
            // Sizes are given in dp and converted to pixels with the app context's display
            // metrics; for example, 0.8 dp on a density-2 screen gives a 1.6 px line.
            val pixelSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.8F,
                LanvaBex.appContext.resources.displayMetrics
            )
            setLineWidth(pixelSize)
            setAxisDependency(YAxis.AxisDependency.LEFT)
            setMode(LineDataSet.Mode.CUBIC_BEZIER)
            setCircleRadius(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.2F,
                    LanvaBex.appContext.resources.displayMetrics
                )
            )
            setCircleHoleRadius(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.4F,
                    LanvaBex.appContext.resources.displayMetrics
                )
            )
            setDrawHorizontalHighlightIndicator(false)

            setValueTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2.7F,
                    LanvaBex.appContext.resources.displayMetrics
                )
            )
            setValueFormatter(valueFormatter)

            // One theme color drives the line, circles, value text and fill.
            val color = context.resolveThemeAttr(R.attr.colorAccent)
            setColor(color)
            setCircleColor(color)
            setValueTextColor(color)
            setValueTypeface(ResourcesCompat.getFont(context, R.font.google_sans))
            setCircleColorHole(color.withAlpha(0.6F))
            setFillColor(color)
            setDrawFilled(true)
            // Fill alpha uses a 0–255 scale, so 60 leaves the area under the line about a quarter
            // opaque.
            setFillAlpha(60)
        }

        // Captures this call's list, so the labels index the same records the entries were built
        // from.
        val xAxisDateFormatter =
            IAxisValueFormatter { value, axis -> formatDateLabel(calories, value, axis) }

        val lineData = LineData(dataSet)

        // The chart is looked up again from the binding, and all its settings are reapplied on
        // every call.
        viewDataBinding.root.findViewById<LineChart>(R.id.calorie_chart).apply {
            data = lineData
            isLogEnabled = false
            description.setEnabled(false)
            setScaleEnabled(false)
            axisLeft.setDrawGridLines(false)
            axisLeft.setValueFormatter(xAxisFormatter)
            axisRight.setEnabled(false)
            // Granularity 1 keeps x labels on whole values, so each label maps to exactly one
            // record's index.
            xAxis.setGranularity(1F)
            xAxis.setValueFormatter(xAxisDateFormatter)
            xAxis.setDrawGridLines(false)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setSecondaryTextColor(this.context)
            xAxis.setLabelRotationAngle(-45F)
            axisLeft.setSecondaryTextColor(this.context)
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT)
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
            legend.setSecondaryTextColor(this.context)
            // The extra bottom offset gives more room below the plot, where the x labels sit
            // rotated by -45 degrees.
            extraBottomOffset = 30F
            // Requests a redraw so the new data and settings appear.
            invalidate()
        }
    }

    /**
     * The x value is truncated to an index, which must fall inside calories or the list access
     * throws.
     */
    private fun formatDateLabel(
        calories: List<FitCalorieData>,
        value: Float,
        axis: AxisBase
    ): String {
        val fitData = calories[value.toInt()]
        // Midpoint of the record's interval, computed as start plus half the length rather than
        // half the sum, which keeps the Long addition from overflowing; for example, start 1000
        // and end 3000 give 2000.
        val dateInMillis =
            fitData.startTimeInMillis + (fitData.endTimeInMillis - fitData.startTimeInMillis) / 2
        return AppUtils.formatDate(dateInMillis)
    }
}
