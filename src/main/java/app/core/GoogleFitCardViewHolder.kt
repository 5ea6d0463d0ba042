/*
 * Binds one list row to a fitness card whose look depends on which GoogleFitRepository.FitResult
 * state the item's model holds. bind resets the shared texts and the click action, then picks a
 * branch per state. Error, unauthorised and disabled states show a message panel and hide the
 * chart. The unavailable state charts generated sample week data, and success charts the
 * FitStepData found in the result. showChart turns a FitStepData list into a styled LineChart with
 * list index as x and step count as y. User actions leave through the listener lambda as an action
 * type, the item and the root view.
 */
package app.core

import app.lanvabex.com.R
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.GoogleFitAdapter.FitnessActionType
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.TypedItem
import app.core.GoogleFitRepository.FitResult as GoogleFitnessCardStatus
import app.lanvabex.com.util.fitness.googleFitness.data.FitStepData
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import java.util.Calendar
import kotlin.random.Random
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.ViewDataBinding
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter

class GoogleFitCardViewHolder(
    private val viewDataBinding: ViewDataBinding,
    private val listener: (FitnessActionType, TypedItem<*>, View) -> Unit
) : BaseViewHolder<TypedItem<*>>(viewDataBinding) {

    /**
     * Point labels drop the fraction, so 5321.7 shows as 5321.
     */
    private val entryFormatter = IValueFormatter { value, entry, i, viewPortHandler ->
        return@IValueFormatter value.toInt().toString()
    }
    /**
     * Left-axis labels are truncated the same way as the point labels.
     */
    private val axisFormatter = IAxisValueFormatter { dayValue, axis ->
        return@IAxisValueFormatter dayValue.toInt().toString()
    }
    /**
     * The fixed seed repeats the same sequence for each new holder, but the generator lives as
     * long as the holder, so each later generateWeekData call on it continues the sequence and
     * gets other values.
     */
    private val random = Random(1234567)

    // Seeded random step counts for the last seven days, newest first.
    private fun generateWeekData(): MutableList<FitStepData> {
        val calendar = Calendar.getInstance()
        val fitnessData = mutableListOf<FitStepData>()
        for (i in 0 until 7) {
            // The upper bound is exclusive, so counts run from 4000 to 11769.
            val stepCount = random.nextInt(4000, 11770)
            // Start and end are the same instant, so the chart's midpoint label for a generated
            // day is that instant itself.
            fitnessData.add(
                FitStepData(
                    stepCount = stepCount,
                    startTimeInMillis = calendar.timeInMillis,
                    endTimeInMillis = calendar.timeInMillis
                )
            )
            // Moves the calendar one day back, so the next entry is a day earlier.
            calendar.add(Calendar.DAY_OF_WEEK, -1)
        }
        return fitnessData
    }

    private fun showChart(data: List<FitStepData>) {

        // The list index becomes x, so the first list element sits leftmost, and each step record
        // rides along as the entry's data.
        val items = data.mapIndexed { index, step -> Entry(index.toFloat(), step.stepCount.toFloat(), step) }

        val context = viewDataBinding.root.context
        val set1 = LineDataSet(items, viewDataBinding.root.context.getString(R.string.steps_pretty_name))

        // Sizes are given in dp and converted to pixels with the app's display metrics; 0.8 dp at
        // density 2 gives 1.6 px.
        set1.setLineWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, LanvaBex.appContext.resources.displayMetrics))
        set1.setAxisDependency(YAxis.AxisDependency.LEFT)
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        set1.setCircleRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, LanvaBex.appContext.resources.displayMetrics))
        set1.setCircleHoleRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.4f, LanvaBex.appContext.resources.displayMetrics))
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.setValueTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.7f, LanvaBex.appContext.resources.displayMetrics))

        set1.setValueFormatter(entryFormatter)

        // One theme color, the secondary text color, tints the line, circles, value text and fill,
        // so the chart follows the active theme.
        val lanvabexTint = context.resolveThemeAttr(android.R.attr.textColorSecondary)
        set1.setColor(lanvabexTint)
        set1.setCircleColor(lanvabexTint)
        set1.setValueTextColor(lanvabexTint)
        set1.setValueTypeface(ResourcesCompat.getFont(context, R.font.primary))
        set1.setCircleColorHole(lanvabexTint.withAlpha(0.6f))
        set1.setFillColor(lanvabexTint)
        set1.setDrawFilled(true)
        // MPAndroidChart fill alpha is on a 0 to 255 scale, so 60 gives a faint fill.
        set1.setFillAlpha(60)

        // Labels each point with the middle of its time range.
        val dateAxisFormatter = IAxisValueFormatter { pos, axis ->
            val dayValue = pos

            // The axis position is truncated back to a list index, e.g. position 2.0 reads
            // data[2].
            val day = data[dayValue.toInt()]
            // Midpoint of the record's range, e.g. start 1000 and end 3000 give 2000.
            val date = day.startTimeInMillis + ((day.endTimeInMillis - day.startTimeInMillis) / 2)

            return@IAxisValueFormatter DateFormatter.getRelativeDateTimeString(date)
        }

        // Assigning data replaces whatever set a previous bind drew; invalidate at the end redraws
        // with the new settings.
        with(viewDataBinding.root.findViewById<LineChart>(R.id.calorie_chart)) {
            this.data = LineData(set1)
            this.setLogEnabled(false)

            description.setEnabled(false)
            setScaleEnabled(false)
            axisLeft.setDrawGridLines(false)

            axisLeft.setValueFormatter(axisFormatter)

            axisRight.setEnabled(false)

            // A granularity of 1 keeps the x labels on whole positions, one per list index.
            xAxis.setGranularity(1f)

            xAxis.setValueFormatter(dateAxisFormatter)

            xAxis.setDrawGridLines(false)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

            xAxis.setSecondaryTextColor(this.context)

            xAxis.setLabelRotationAngle(-45f)

            axisLeft.setSecondaryTextColor(this.context)

            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT)
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
            legend.setSecondaryTextColor(this.context)

            // Leaves room below the plot for the date labels rotated by -45 degrees.
            setExtraBottomOffset(30f)

            invalidate()
        }
    }

    override fun bind(position: Int, obj: TypedItem<*>) {
        super.bind(position, obj)
        // The cast throws ClassCastException if the model is not a FitResult.
        val model = (obj.model as GoogleFitnessCardStatus)

        val root = viewDataBinding.root
        val context = root.context
        val cardContent = root.findViewById<View>(R.id.layout_google_fit_card)
        val cardHeader = root.findViewById<TextView>(R.id.tv_fit_unit)
        val cardChart = root.findViewById<LineChart>(R.id.calorie_chart)
        val cardContentHeader = cardContent.findViewById<TextView>(R.id.txt_google_fit_card_title)
        val cardContentButton = cardContent.findViewById<TextView>(R.id.txt_google_fit_card_desc)
        val fitImage = root.findViewById<ImageView>(R.id.ll_google_fit_input)
        // Set before the branch so every state starts from the same texts, and no click action,
        // when the view is reused.
        cardContentButton.text =  context.getString(R.string.enable_google_fit)
        cardHeader.text =  context.getString(R.string.enable_google_fit)
        root.setOnClickListener(null)

        when (model) {
            is GoogleFitnessCardStatus.Failure, is GoogleFitnessCardStatus.NoConnection -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(R.string.fit_generic_failure)

                cardChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Unauthorised -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(R.string.fit_not_authorised)

                cardChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Cancelled, is GoogleFitnessCardStatus.Idle, is GoogleFitnessCardStatus.Disabled -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(R.string.enable_google_fit_description)
                root.setOnClickListener {
                    listener(FitnessActionType.ENABLE_GOOGLE_FIT, obj, root)
                }
                cardChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Unavailable -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(R.string.fit_not_available)

                root.setOnClickListener {
                    listener(FitnessActionType.LAUNCH_PAYMENT, obj, root)
                }
                // With no real data, the chart shows generated sample steps, and a card click
                // sends LAUNCH_PAYMENT.
                val samples = generateWeekData()
                cardChart.visibility = View.VISIBLE

                showChart(samples)
            }
            is GoogleFitnessCardStatus.Success<*> -> {
                // GONE frees the message panel's space, while the other branches use INVISIBLE on
                // the chart, which keeps its space in the layout.
                cardContent.visibility = View.GONE
                val data = model.data as List<*>

                // Elements that are not FitStepData are dropped; an empty result leaves an empty
                // chart.
                val fitData = data.filterIsInstance<FitStepData>()

                cardChart.visibility = View.VISIBLE
                showChart(fitData)
            }
        }
        // Set after the when, so the share action works in every state.
        fitImage.setOnClickListener {
            listener(FitnessActionType.SHARE, obj, root)
        }
    }

}
