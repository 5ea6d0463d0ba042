package app.core

import app.lanvabex.com.R.id as IdRes
import app.lanvabex.com.R.string as StringIds
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.FitnessCard.FitnessActionType
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.TypedItem
import app.lanvabex.com.util.fitness.googleFitness.GoogleFitnessAuth.GoogleFitnessCardStatus
import app.lanvabex.com.util.fitness.googleFitness.data.FitStepData
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import java.util.Calendar
import kotlin.random.Random
import app.core.Cc0
import app.core.Ms0
import app.core.VN1
import app.core.bO1
import app.core.ld0
import app.core.vt0
import app.core.xt0

class GoogleFitCardViewHolder(
    private val viewDataBinding: RecyclerHolder,
    private val listener: (FitnessActionType, TypedItem, View) -> Unit
) : BaseViewHolder<TypedItem>(viewDataBinding) {

    private val entryFormatter = ld0 { value, entry, i, viewPortHandler ->
        return@ld0 value.toInt().toString()
    }
    private val axisFormatter = Cc0 { dayValue, axis ->
        return@Cc0 dayValue.toInt().toString()
    }
    /**
     * The fixed seed makes the sequence repeatable for each holder. It is shared across calls, so
     * each rebind of the same holder continues the sequence instead of redrawing the same week.
     */
    private val random = Random(1234567)

    // Seeded random step counts for the last seven days, newest first.
    private fun generateWeekData(): MutableList<FitStepData> {
        val calendar = Calendar.getInstance()
        val fitnessData = mutableListOf<FitStepData>()
        for (i in 0 until 7) {
            // The upper bound is exclusive, so counts fall in 4000..11769.
            val stepCount = random.nextInt(4000, 11770)
            fitnessData.add(
                FitStepData(
                    stepCount = stepCount,
                    startTimeInMillis = calendar.timeInMillis,
                    endTimeInMillis = calendar.timeInMillis
                )
            )
            // Moves back one day per entry, so index 0 is the current moment.
            calendar.add(Calendar.DAY_OF_WEEK, -1)
        }
        return fitnessData
    }

    private fun showChart(data: List<FitStepData>) {

        // X is the list index, which lets the date formatter look each point back up in data.
        val items = data.mapIndexed { index, step -> Entry(index.toFloat(), step.stepCount.toFloat(), step) }

        val context = viewDataBinding.root.context
        val set1 = xt0(items, viewDataBinding.root.context.getString(StringIds.steps_pretty_name))

        // Converts dp to pixels. At density 2.0, 0.8 dp becomes 1.6 px.
        set1.H0(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, LanvaBex.appContext.resources.displayMetrics))
        set1.o0(bO1.a.LEFT)
        set1.N0(xt0.a.CUBIC_BEZIER)
        set1.M0(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, LanvaBex.appContext.resources.displayMetrics))
        set1.L0(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.4f, LanvaBex.appContext.resources.displayMetrics))
        set1.B0(false)
        set1.s0(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.7f, LanvaBex.appContext.resources.displayMetrics))

        set1.M(entryFormatter)

        val lanvabexTint = context.getColorResource(ColorRes.secondaryText)
        set1.p0(lanvabexTint)
        set1.J0(lanvabexTint)
        set1.r0(lanvabexTint)
        set1.t0(context.getTypefaceOrDefault(FontRes.textViewNormal))
        set1.K0(lanvabexTint.withAlpha(0.6f))
        set1.G0(lanvabexTint)
        set1.E0(true)
        set1.F0(60)

        // Labels each point with the middle of its time range.
        val dateAxisFormatter = Cc0 { pos, axis ->
            val dayValue = pos

            // The axis position is truncated to an index. A position outside data's range would
            // throw.
            val day = data[dayValue.toInt()]
            // Integer midpoint of the range. For example, a start of 1000 and an end of 5000 give
            // 3000.
            val date = day.startTimeInMillis + ((day.endTimeInMillis - day.startTimeInMillis) / 2)

            return@Cc0 DateFormatter.getRelativeDateTimeString(date)
        }

        with(viewDataBinding.root.findViewById<LineChart>(IdRes.fitnessCardChart)) {
            this.data = vt0(set1)
            this.setLogEnabled(false)

            description.g(false)
            setScaleEnabled(false)
            axisLeft.D(false)

            axisLeft.H(axisFormatter)

            axisRight.g(false)

            xAxis.E(1f)

            xAxis.H(dateAxisFormatter)

            xAxis.D(false)
            xAxis.M(VN1.a.BOTTOM)

            xAxis.applySecondaryTextColor(this.context)

            xAxis.L(-45f)

            axisLeft.applySecondaryTextColor(this.context)

            legend.F(Ms0.b.LEFT_TO_RIGHT)
            legend.I(Ms0.g.TOP)
            legend.H(Ms0.d.RIGHT)
            legend.applySecondaryTextColor(this.context)

            setExtraBottomOffset(30f)

            invalidate()
        }
    }

    override fun bind(position: Int, obj: TypedItem) {
        super.bind(position, obj)
        // Throws ClassCastException when the model is not a GoogleFitnessCardStatus.
        val model = (obj.model as GoogleFitnessCardStatus<*>)

        val root = viewDataBinding.root
        val context = root.context
        val cardContent = root.findViewById<View>(IdRes.fitnessCardContent)
        val cardHeader = root.findViewById<TextView>(IdRes.headerText)
        val cardChart = root.findViewById<LineChart>(IdRes.fitnessCardChart)
        val cardContentHeader = cardContent.findViewById<TextView>(IdRes.cardContentHeader)
        val cardContentButton = cardContent.findViewById<TextView>(IdRes.cardContentButton)
        val fitImage = root.findViewById<ImageView>(IdRes.headerImage)
        // Set before the branch so every state starts from the same texts when the view is reused.
        cardContentButton.text =  context.getString(StringIds.enable_google_fit)
        cardHeader.text =  context.getString(StringIds.enable_google_fit)

        when (model) {
            is GoogleFitnessCardStatus.Failure -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(StringIds.fit_generic_failure)

                // INVISIBLE keeps the chart's space in the layout, unlike GONE.
                cardChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Unauthorised -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(StringIds.fit_not_authorised)

                cardChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Cancelled, is GoogleFitnessCardStatus.NotEnabled -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(StringIds.enable_google_fit_description)
                root.setOnClickListener {
                    listener(FitnessActionType.ENABLE_GOOGLE_FIT, obj, root)
                }
                cardChart.visibility = View.INVISIBLE
            }
            is GoogleFitnessCardStatus.Unavailable -> {
                cardContent.visibility = View.VISIBLE
                cardContentHeader.text = context.getString(StringIds.fit_not_available)

                root.setOnClickListener {
                    listener(FitnessActionType.LAUNCH_PAYMENT, obj, root)
                }
                // This state has no real step data, so a generated sample week is drawn instead.
                val samples = generateWeekData()
                cardChart.visibility = View.VISIBLE

                showChart(samples)
            }
            is GoogleFitnessCardStatus.Success -> {
                cardContent.visibility = View.GONE
                val data = model.data as List<*>

                // Drops any element that is not FitStepData. An empty result draws a chart with no
                // points.
                val fitData = data.filterIsInstance<FitStepData>()

                cardChart.visibility = View.VISIBLE
                showChart(fitData)
            }
        }
        // The share action is wired for every state, not just those with a chart.
        fitImage.setOnClickListener {
            listener(FitnessActionType.SHARE, obj, root)
        }
    }

}
