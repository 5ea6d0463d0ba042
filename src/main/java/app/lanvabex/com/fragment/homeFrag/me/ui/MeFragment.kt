/*
 * Shows a statistics screen built from journal data: a streak strip, a mood pie chart, an entry
 * line chart, a throwback list and a quote card, and lets several cards be shared as images. Data
 * flows from the activity-scoped StatsViewModel and QuoteVm through LiveData observers, which fill
 * the two adapters or style and bind the charts. onViewCreated sets up the lists and click
 * targets, registers the observers and only then asks the view model to load each dataset. The
 * throwback list and line chart appear only when isFeatureEnabled() is true; otherwise payment
 * prompts replace them, and refreshAll re-checks this whenever the lifecycle-bound broadcast
 * receiver fires. A single onClick dispatches every card button and prompt by view id.
 */
package app.lanvabex.com.fragment.homeFrag.me.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.Analytics
import app.core.AppUtils
import app.core.ViewBindingFragment
import androidx.lifecycle.Observer
import app.core.DateFormatter
import androidx.core.content.res.ResourcesCompat
import app.core.GoogleFitFragment
import app.core.JournalRepository
import app.core.LayoutHelper
import app.core.LifecycleBroadcastReceiver
import app.core.PerformanceTracer
import app.core.QuoteCardController
import app.core.ShareCardBinding
import app.core.EntryNavigator
import app.core.StatsShareHelper
import app.core.StatsViewModel
import app.core.StreakAdapter
import app.core.ThrowbackAdapter
import app.core.isFeatureEnabled
import app.core.lazyNone
import app.core.measureAndLayout
import app.core.openPaymentUi
import app.core.resolveThemeAttr
import app.core.setDialogButtonColorsOnShow
import app.core.setSecondaryTextColor
import app.core.withAlpha
import app.lanvabex.com.BR
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.stats.streak.StreakCard
import app.lanvabex.com.data.model.stats.throwback.Throwback
import app.core.FragmentMeBinding
import app.lanvabex.com.fragment.homeFrag.me.vm.QuoteVm
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import app.lanvabex.com.util.Moods
import com.galravan.payment.data.FeaturePromos
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import timber.log.Timber
import java.text.DateFormatSymbols
import kotlin.math.roundToInt
import kotlin.system.measureTimeMillis

/**
 * The fragment is itself the throwback item callback, through the (Int, Throwback) -> Unit
 * supertype, and the click listener for every card button and prompt wired in onViewCreated and
 * the refresh methods.
 */
class MeFragment : ViewBindingFragment<FragmentMeBinding>(FragmentMeBinding::inflate), (Int, Throwback) -> Unit,
    View.OnClickListener {

    /**
     * Created in onViewCreated and cleared in onDestroyView, so it is non-null only while a view
     * exists; the share dialog uses a safe call for this reason.
     */
    private var quoteCardHelper: QuoteCardController? = null
    /**
     * A non-empty list replaces the adapter items. An empty list hides the RecyclerView and reuses
     * the throwback prompt as a first-entry hint through showEmptyState.
     */
    private val throwbacksObserver = Observer<List<Throwback>> { throwbackSnaps ->
        if (throwbackSnaps.isNotEmpty()) {
            throwbackAdapter.setItems(throwbackSnaps)
        } else {
            binding.throwbackList.visibility = View.GONE
            showEmptyState()
        }
    }

    /**
     * Returns quietly when the fragment has no context. The item list has two options, and tapping
     * one runs its share action, while the positive button only dismisses.
     */
    private fun showShareDialog() {
        val context = this.context ?: return

        val builders = AlertDialog.Builder(context)
        val arrayMenuItem =
            arrayOf(getString(R.string.share_mood_data), getString(R.string.share_quote_card))
        builders.setPositiveButton(R.string.OK) { dialog, _ ->
            dialog.dismiss()
        }
        builders.setItems(arrayMenuItem) { _, which ->
            if (which == 0) {
                // Option 0 sends plain text with the moodpulse_stats string as its title and the
                // current daily quote as its body. If QuoteVm has no quote yet, the body is an
                // empty string.
                StatsShareHelper.shareText(
                    context,
                    getString(R.string.moodpulse_stats),
                    quoteVm.getDailyQuote().value?.quote ?: ""
                )
            } else if (which == 1) {
                // Option 1 hands the quote card view to the controller to share. This does nothing
                // once onDestroyView has cleared the controller.
                quoteCardHelper?.shareQuote(binding.quoteCard.root)
            }
        }

        val dialog = builders.create()
        // The button colours are registered before show(), so they are applied when the dialog
        // first appears.
        dialog.setDialogButtonColorsOnShow(context)
        dialog.show()
    }

    override fun getLayoutId(): Int = R.layout.fragment_me
    /**
     * activityViewModels ties both view models to the hosting activity, so the LiveData observed
     * here outlives this fragment's view and is shared with other fragments of that activity.
     */
    private val statsVm by activityViewModels<StatsViewModel>()
    private val quoteVm by activityViewModels<QuoteVm>()
    override val isToolbarEnabled: Boolean = true

    /**
     * A streak card with a null or empty list hides the whole streak card. Otherwise the adapter
     * gets the items, the strip scrolls to the newest one after layout, and the card is bound
     * through data binding.
     */
    private val streakCardObserver = Observer<StreakCard> { streakCard ->
        Timber.d("String list data $streakCard")
        if (!streakCard.listOfStreak.isNullOrEmpty()) {

            streakAdapter.setItems(streakCard.listOfStreak)
            binding.streakCard.streakList.apply {
                // scrollToPosition is deferred until the list has been laid out with the new
                // items. The listener removes itself on first call, so the scroll runs once per
                // emission. For example, 7 streak items scroll to position 6.
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.streakCard.streakList?.let {
                            it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            it.scrollToPosition(streakCard.listOfStreak.size - 1)
                        }
                    }
                })
            }
            // binds the streak card to the layout's data binding variable
            binding.setVariable(BR.streakCard, streakCard)
        } else {
            binding.streakCard.root.visibility = View.GONE
        }
    }

    /**
     * Routes a tapped streak item by how many entries it holds. Zero entries opens the day at
     * startTime, exactly one opens that entry, and two or more open a list titled with the
     * formatted start date.
     */
    private val streakAdapter = StreakAdapter { it, _ ->
        if (it.listOfEntriesId.isEmpty()) {
            EntryNavigator.openDay(context, it.startTime)
        } else if (it.listOfEntriesId.size == 1) {
            EntryNavigator.openEntry(context, it.listOfEntriesId[0])
        } else {
            EntryNavigator.openEntries(
                context, it.listOfEntriesId.toLongArray(),
                getString(R.string.streak_entry_readable, AppUtils.formatDate(it.startTime))
            )
        }
    }

    /**
     * With the feature enabled, shows the line card and observes the stats LiveData. It also fills
     * the summary line from the repository's total entry count and the day span between the first
     * and last entry dates, both passed through plurals. With the feature disabled, it shows the
     * payment prompt instead and makes it clickable.
     */
    private fun refreshStatsCards() {
        if (isFeatureEnabled()) {
            binding.moreStatsPrompt.root.visibility = View.GONE
            binding.entryLineCard.root.visibility = View.VISIBLE
            binding.entryLineCard.shareButton.setOnClickListener(this)
            observe(statsVm.getStatsLiveData(), lineDataObserver)
            val entryCount = JournalRepository.getEntryCount()
            val dateBounds = JournalRepository.getEntryDateBounds()
            // The span comes from DateFormatter.daysBetween on the date bounds pair, and the same
            // Int chooses the plural form and fills the number.
            val streak = DateFormatter.daysBetween(dateBounds.first, dateBounds.second)
            binding.entryLineCard.summaryText.text = getString(
                R.string.entry_writing_string,
                resources.getQuantityString(R.plurals.entries, entryCount.toInt(), entryCount),
                resources.getQuantityString(R.plurals.days, streak, streak),
            )
        } else {
            binding.entryLineCard.root.visibility = View.GONE
            binding.moreStatsPrompt.root.visibility = View.VISIBLE
            binding.moreStatsPrompt.root.setOnClickListener(this)
        }
    }

    /**
     * Chooses between the throwback list, which then observes the history LiveData, and the
     * throwback payment prompt. The choice runs again on every refreshAll, so it can change while
     * the view is alive.
     */
    private fun refreshThrowbackSection() {
        if (isFeatureEnabled()) {
            binding.throwbackList.visibility = View.VISIBLE
            binding.throwbackPrompt.root.visibility = View.GONE
            observe(statsVm.getHistoryLiveData(), throwbacksObserver)
        } else {
            binding.throwbackList.visibility = View.GONE
            binding.throwbackPrompt.root.visibility = View.VISIBLE
            binding.throwbackPrompt.root.setOnClickListener(this)
        }
    }

    /**
     * Used as the value-label formatter of every line data set. Float-to-Int conversion truncates
     * toward zero, so 3.7 is shown as "3".
     */
    private val intValueFormatter = IValueFormatter { value, _, _, _ ->
        value.toInt().toString()
    }

    /**
     * The trace brackets only the loadStats() call. The chart itself is styled later, when
     * lineDataObserver receives the resulting LineData.
     */
    private fun initLineChartView() {
        val initEntriesLineChartViewTrace = PerformanceTracer.start("initEntriesLineChartView")

        statsVm.loadStats()

        initEntriesLineChartViewTrace.stop()
    }

    /**
     * Same pattern as the line chart. Loading is only requested here, and pieDataObserver does the
     * binding and styling.
     */
    private fun initPieChartView() {
        val initPieChartView = PerformanceTracer.start("initPieChartView")

        statsVm.loadMoodPieChart()

        initPieChartView.stop()
    }

    /**
     * Each load is timed twice: by PerformanceTracer inside the init function and by measureTimeMillis
     * printed here.
     */
    private fun initAllCharts() {
        // The streak, pie and line loads are requested in this order. Each observer is already
        // registered in onViewCreated, so results delivered at once are not missed.
        measureTimeMillis {
            initStreakView()
        }.also { println("[TraceCall] initStreakView ${it}ms") }

        measureTimeMillis {
            initPieChartView()
        }.also {
            println(
                "[TraceCall] initPieChartView ${it}ms"
            )
        }

        measureTimeMillis {
            initLineChartView()
        }.also {
            println(
                "[TraceCall] initEntriesLineChartView ${it}ms"
            )
        }
    }

    private fun initStreakView() {
        val initStreakViewTrace = PerformanceTracer.start("initStreakView")

        statsVm.loadStreakCard()

        initStreakViewTrace.stop()
    }

    /**
     * Built on first access through lazyNone, with this fragment passed as the item callback. It
     * is first read in onViewCreated or in throwbacksObserver.
     */
    private val throwbackAdapter by lazyNone {
        ThrowbackAdapter(this)
    }

    /**
     * The adapter position is ignored, and only the Throwback decides what opens.
     */
    override fun invoke(position: Int, throwback: Throwback) {
        this.openThrowback(throwback)
    }

    private fun openThrowback(throwback: Throwback) {
        // Exactly one journal entry opens that entry directly. Any other size, including zero,
        // goes to the list screen with all entry ids under the "entries of that day" title.
        if (throwback.journalEntryList.size == 1) {
            EntryNavigator.openEntry(context, throwback.journalEntryList[0].id)
        } else {
            EntryNavigator.openEntries(
                context, throwback.journalEntryList.map { it.id }.toLongArray(),
                getString(R.string.entries_of_that_day_txt)
            )
        }
    }

    /**
     * Dispatches on view id. The payment prompts open the payment UI with their FeaturePromos
     * value and log an event, the Google Fit prompt opens GoogleFitFragment inside
     * ContainerActivity, and the share buttons render their card into an image.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.throwback_payment_prompt -> {
                openPaymentUi(context!!, FeaturePromos.THROWBACK)
                Analytics.logEvent("Payment_Prompt_Throwback_Me_Clicked")
            }
            R.id.more_stats_payment_prompt -> {
                openPaymentUi(context!!, FeaturePromos.ADVANCE_STATS)
                Analytics.logEvent("Payment_Prompt_More_Stats_Clicked")
            }
            R.id.google_fit_payment_prompt -> {
                context?.let {
                    ContainerActivity.start(it, GoogleFitFragment::class.java.name)
                }
                Analytics.logEvent("Payment_Prompt_Google_Fit_Me_Frag_Clicked")
            }
            R.id.quote_card -> {
                showShareDialog()
            }
            R.id.share_mood_graph_button -> {
                Analytics.logEvent("Share_Mood_Graph")
                // The three share branches below follow the same steps: hide the card's share
                // button, swap in a share title, snapshot the card, embed the snapshot in a
                // ShareCardBinding layout, snapshot that layout, save it and send it with the text
                // and title.
                val appUtils = AppUtils
                val ctx = context
                val target = binding.moodPieCard.root
                val title = getString(R.string.share_mood_graph)
                val text = getString(R.string.download_diary, "https://share.example/Diary")
                if (ctx != null) {
                    // This local binding shadows the fragment's binding inside this branch. After
                    // this line, binding refers to the share-card layout.
                    val binding = ShareCardBinding.inflate(
                        LayoutInflater.from(ctx)
                    )
                    val root = binding.root
                    // The button is hidden and the title replaced before the capture, so the image
                    // shows the share title without the button.
                    target.findViewById<View>(R.id.share_mood_graph_button).visibility = View.GONE
                    target.findViewById<TextView>(R.id.mood_graph_title_text).text = target.context.getString(
                        R.string.share_mood_graph
                    )
                    // When captureViewBitmap returns null, the rest of the branch is skipped.
                    val targetBitmap = appUtils.captureViewBitmap(target)
                    targetBitmap?.let { targetBmp ->
                        val imageView = binding.shareImage
                        // The image height is set to the snapshot height so the composed layout
                        // fits it. The cast requires shareImage to stay a direct child of a
                        // ConstraintLayout in the share-card layout.
                        imageView.layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = targetBmp.height
                        }
                        binding.shareImage.setImageBitmap(targetBmp)
                        // The composed height is the snapshot height plus 44dp in pixels. At
                        // density 2.0, a 600px snapshot gives 600 + 88 = 688px.
                        val height = targetBmp.height + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 44f, LanvaBex.appContext.resources.displayMetrics
                        ).roundToInt()
                        // The detached share layout is measured and laid out at the snapshot width
                        // plus 16dp and the height computed above. At density 2.0, a 1000px-wide
                        // snapshot gives 1032px. This step gives it a size before it can be
                        // captured.
                        root.measureAndLayout(
                            targetBmp.width + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16f, LanvaBex.appContext.resources.displayMetrics
                            ).roundToInt(),
                            height
                        )
                        val bitmap = appUtils.captureViewBitmap(root)
                        bitmap?.let {
                            val file = appUtils.saveShareImage(it)
                            appUtils.shareImageWithText(ctx, file, text, title)
                            // The card's share button and normal title are restored inside this
                            // block, after the image has been handed to the share call.
                            target.findViewById<View>(R.id.share_mood_graph_button).visibility = View.VISIBLE
                            target.findViewById<TextView>(R.id.mood_graph_title_text).text =
                                target.context.getString(R.string.mood_graph_title)
                        }
                    }
                }
            }
            // Same steps as the mood graph branch, applied to the streak card, its share button
            // and its streak title text.
            R.id.share_streak_button -> {
                Analytics.logEvent("Share_Stats_Clicked")
                val appUtils = AppUtils
                val ctx = context
                val target = binding.streakCard.root
                val title = getString(R.string.share_streak_progress)
                val text = getString(R.string.download_diary_streak, "https://share.example/Diary")
                if (ctx != null) {
                    val binding = ShareCardBinding.inflate(
                        LayoutInflater.from(ctx)
                    )
                    val root = binding.root
                    target.findViewById<View>(R.id.share_streak_button).visibility = View.GONE
                    target.findViewById<TextView>(R.id.streak_title_text).text = target.context.getString(
                        R.string.streak_progress_share_title
                    )
                    val targetBitmap = appUtils.captureViewBitmap(target)
                    targetBitmap?.let { targetBmp ->
                        val imageView = binding.shareImage
                        imageView.layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = targetBmp.height
                        }
                        binding.shareImage.setImageBitmap(targetBmp)
                        val height = targetBmp.height + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 44f, LanvaBex.appContext.resources.displayMetrics
                        ).roundToInt()
                        root.measureAndLayout(
                            targetBmp.width + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16f, LanvaBex.appContext.resources.displayMetrics
                            ).roundToInt(),
                            height
                        )
                        val bitmap = appUtils.captureViewBitmap(root)
                        bitmap?.let {
                            val file = appUtils.saveShareImage(it)
                            appUtils.shareImageWithText(ctx, file, text, title)
                            target.findViewById<View>(R.id.share_streak_button).visibility = View.VISIBLE
                            target.findViewById<TextView>(R.id.streak_title_text).text =
                                target.context.getString(R.string.streak_progress_title)
                        }
                    }
                }
            }
            // Same steps again, for the entry line card. Its share title reuses details_of_entry,
            // and its normal title is entries_line_data.
            R.id.share_entry_line_button -> {
                Analytics.logEvent("Share_Entry_Line_Data_Clicked")
                val appUtils = AppUtils
                val ctx = context
                val target = binding.entryLineCard.root
                val title = getString(R.string.details_of_entry)
                val text = getString(
                    R.string.entries_view_description,
                    "https://share.example/Diary"
                )
                if (ctx != null) {
                    val binding = ShareCardBinding.inflate(
                        LayoutInflater.from(ctx)
                    )
                    val root = binding.root
                    target.findViewById<View>(R.id.share_entry_line_button).visibility = View.GONE
                    target.findViewById<TextView>(R.id.entry_line_title_text).text = target.context.getString(
                        R.string.details_of_entry
                    )
                    val targetBitmap = appUtils.captureViewBitmap(target)
                    targetBitmap?.let { targetBmp ->
                        val imageView = binding.shareImage
                        imageView.layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = targetBmp.height
                        }
                        binding.shareImage.setImageBitmap(targetBmp)
                        val height = targetBmp.height + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 44f, LanvaBex.appContext.resources.displayMetrics
                        ).roundToInt()
                        root.measureAndLayout(
                            targetBmp.width + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16f, LanvaBex.appContext.resources.displayMetrics
                            ).roundToInt(),
                            height
                        )
                        val bitmap = appUtils.captureViewBitmap(root)
                        bitmap?.let {
                            val file = appUtils.saveShareImage(it)
                            appUtils.shareImageWithText(ctx, file, text, title)
                            target.findViewById<View>(R.id.share_entry_line_button).visibility = View.VISIBLE
                            target.findViewById<TextView>(R.id.entry_line_title_text).text =
                                target.context.getString(R.string.entries_line_data)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The adapters are fragment fields that outlive the view, so they are detached from the old
     * RecyclerViews before super.onDestroyView() while binding is still reachable. Otherwise the
     * adapters would keep the discarded view tree referenced. The quote controller, built around
     * the old quote card view, is dropped for the same reason.
     */
    override fun onDestroyView() {
        binding.throwbackList.adapter = null
        binding.streakCard.streakList.adapter = null
        quoteCardHelper = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lists get their adapters before refreshAll and the observers run, so any items that
        // are delivered at once land in an attached adapter.
        binding.throwbackList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = throwbackAdapter
        }
        binding.streakCard.streakList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = streakAdapter
        }

        binding.streakCard.shareButton.setOnClickListener(this)
        binding.moodPieCard.shareButton.setOnClickListener(this)
        binding.googleFitPrompt.root.setOnClickListener(this)
        binding.quoteCard.root.setOnClickListener(this)

        refreshAll()

        // Bound to viewLifecycleOwner, so refreshes stop with the view. Each delivery re-runs both
        // feature checks and re-registers their observers.
        LifecycleBroadcastReceiver(LanvaBex.appContext, viewLifecycleOwner) { _, _ ->
            refreshAll()
        }

        // The streak and pie observers are registered once per view here, unlike the history and
        // stats observers, which are registered in the refresh methods.
        observe(statsVm.getStreakCardLiveData(), streakCardObserver)

        observe(statsVm.getMoodPieChartLiveData(), pieDataObserver)

        LayoutHelper.setup(binding.headerLayout.root)

        // The controller is given viewLifecycleOwner, so its own observation of QuoteVm ends with
        // this view.
        quoteCardHelper = QuoteCardController(binding.quoteCard.root, viewLifecycleOwner, quoteVm)

        // Runs last, after every observer is registered, so the load results reach the charts.
        initAllCharts()
    }

    /**
     * Binds a mood PieData to the pie chart, styles it, and attaches a tap handler that opens the
     * journal entries behind a slice.
     */
    private val pieDataObserver = Observer<PieData> { data ->
        binding.moodPieCard.pieChart.apply {
            val mpDataSet = data.dataSet

            // When the data set has no values, the chart is hidden, the empty view is shown, and the
            // styling below is skipped.
            if ((mpDataSet as PieDataSet).values.size > 0) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                binding.moodPieCard.emptyView.visibility = View.VISIBLE
                return@Observer
            }

            // Styling follows the data assignment on every emission. Percent values are on, labels
            // are white at 8 in the primary font, and the hole colour is the theme's background
            // colour so the ring sits on the card background.
            this.data = data
            setDrawCenterText(true)
            this.setUsePercentValues(true)
            this.description.setEnabled(false)
            this.setEntryLabelColor(Color.WHITE)
            this.setEntryLabelTypeface(
                ResourcesCompat.getFont(context, R.font.primary)
            )
            this.setEntryLabelTextSize(8f)
            this.setHoleColor(context.resolveThemeAttr(android.R.attr.colorBackground))

            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            legend.setSecondaryTextColor(context)
            // invalidate() redraws the chart with the new data and settings.
            invalidate()

            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Only a PieEntry whose data is a Triple with a List as its third item opens
                    // entries. Non-Long items in that list are dropped, and the title is null when
                    // the first item is not a Moods.
                    val pie = e ?: return
                    // If the entry is a PieEntry whose data is a Triple holding [3L, 5L] as its
                    // third item, entries 3 and 5 open under the mood's name.
                    if (pie !is PieEntry) return
                    val tripleData = pie.data as? Triple<*, *, *>
                    val list = tripleData?.third as? List<*> ?: return
                    val longList = list.filterIsInstance(Long::class.javaObjectType)
                    if (list.isNotEmpty()) {
                        EntryNavigator.openEntries(
                            context, longList.toLongArray(),
                            ((pie.data as? Triple<*, *, *>)?.first as? Moods)?.name
                        )
                    }
                }

                override fun onNothingSelected() {

                }
            })
        }
    }

    /**
     * Styles every LineDataSet in the emission and then binds the data to the entry line chart.
     * Every dataset must be a LineDataSet, or the cast fails.
     */
    private val lineDataObserver = Observer<LineData> { data ->
        for (set in data.dataSets) {
            (set as LineDataSet).apply {
                // Line width, circle radii and value text size are given in dp and converted to
                // pixels with the app context's display metrics. For example, 0.8dp is 1.6px at
                // density 2.0.
                setLineWidth(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0.8f, LanvaBex.appContext.resources.displayMetrics
                    )
                )
                setAxisDependency(YAxis.AxisDependency.LEFT)
                setMode(LineDataSet.Mode.CUBIC_BEZIER)
                setCircleRadius(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 1.2f, LanvaBex.appContext.resources.displayMetrics
                    )
                )
                setCircleHoleRadius(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0.4f, LanvaBex.appContext.resources.displayMetrics
                    )
                )
                setDrawHorizontalHighlightIndicator(false)
                setValueTextSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2.7f, LanvaBex.appContext.resources.displayMetrics
                    )
                )
                setValueFormatter(intValueFormatter)
                // When the fragment is detached, the colour, typeface and fill settings are
                // skipped for that set, while the earlier geometry settings stay applied.
                val ctx = context ?: return@apply
                val color = ctx.resolveThemeAttr(R.attr.appThemeEntryTime)
                setColor(color)
                setCircleColor(color)
                setValueTextColor(color)
                setValueTypeface(ResourcesCompat.getFont(ctx, R.font.primary))
                setCircleColorHole(color.withAlpha(0.6f))
                setFillColor(color)
                setDrawFilled(true)
                // The fill alpha is on the 0–255 scale, so 60 gives a light fill under the curve
                // in the same theme colour.
                setFillAlpha(60)
            }
        }

        binding.entryLineCard.lineChart.apply {
            val shortMonths = DateFormatSymbols().shortMonths
            // X values are month indices wrapped into 0..11 of the locale's short month names. A
            // value of -1 gives index 11, the last month, and 13 gives index 1.
            val axisFormatter = IAxisValueFormatter { value, _ ->
                shortMonths[(value.toInt() + 12) % 12]
            }
            this.setData(data)
            this.setLogEnabled(false)
            description.setEnabled(false)
            this.setScaleEnabled(false)
            this.axisLeft.setDrawGridLines(false)
            // The lambda runs only when data arrives, after construction, so axisValueFormatter,
            // which is declared below this observer, is already initialized by then.
            this.axisLeft.setValueFormatter(axisValueFormatter)
            this.axisRight.setEnabled(false)
            // A granularity of 1 keeps one label per whole x step, so each label lines up with one
            // month index from the formatter.
            this.xAxis.setGranularity(1f)
            this.xAxis.setValueFormatter(axisFormatter)
            this.xAxis.setDrawGridLines(false)
            this.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setSecondaryTextColor(context)
            axisLeft.setSecondaryTextColor(context)
            this.legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT)
            this.legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            this.legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
            this.legend.setSecondaryTextColor(context)

            invalidate()
        }
    }

    /**
     * Shows left-axis values as whole numbers, truncated the same way as intValueFormatter.
     */
    private val axisValueFormatter = IAxisValueFormatter { value, _ ->
        value.toInt().toString()
    }

    /**
     * Repurposes the throwback payment prompt as a first-entry hint. The image is hidden and the
     * title and body are replaced, and this is reached only from an empty throwback emission.
     */
    private fun showEmptyState() {
        binding.throwbackPrompt.root.visibility = View.VISIBLE
        binding.throwbackPrompt.image.visibility = View.GONE

        binding.throwbackPrompt.titleText.text = getString(R.string.quote_writing_your_first_entry)
        binding.throwbackPrompt.bodyText.text = getString(R.string.quote_write_your_first_entry_body)
    }

    /**
     * Re-applies both feature-gated sections, throwbacks first and stats cards second. It is
     * called once in onViewCreated and again on each broadcast.
     */
    private fun refreshAll() {
        //for listing of throwbacks
        refreshThrowbackSection()

        //for stats cards
        refreshStatsCards()
    }
}
