/*
 * Shows a month calendar above a list of journal entries, with both backed by a view model shared
 * with the host activity. Tapping a day sets the time to local midnight and passes it to that view
 * model. The view model's current date then moves the calendar and supplies the date for new
 * entries and the mood tracker. Each list update either shows the list or an empty-state view, and
 * tapping an entry opens it for editing in a container activity. Action streams from a second
 * activity-scoped view model trigger adding an entry, opening the mood tracker or opening the
 * container.
 */
package app.lanvabex.com.fragment.homeFrag.calendar.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.Analytics
import app.core.ViewBindingFragment
import app.core.CalendarAdapter
import app.core.CalendarViewModel
import app.core.ContainerLauncher
import app.core.EntryModeHolder
import app.core.HomeViewModel
import app.core.ItemClickListener
import app.core.NewEntryLauncher
import app.core.AddEntryFragment
import app.core.setViewEnabled
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.core.FragmentCalendarBinding
import app.lanvabex.com.fragment.moodjournal.ui.MoodActivity
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarFragment :
    ViewBindingFragment<FragmentCalendarBinding>(FragmentCalendarBinding::inflate),
    ItemClickListener<JournalEntry>,
    ContainerLauncher {

    /**
     * Scoped to the activity, so other fragments of the same activity share the selected date and
     * entries.
     */
    private val calendarViewModel: CalendarViewModel by activityViewModels()

    private val actionViewModel: HomeViewModel by activityViewModels()

    /**
     * Built with the fragment as click listener and kept for the fragment's whole life, not the
     * view's, which is why onDestroyView detaches it.
     */
    private val adapter = CalendarAdapter(this)

    /**
     * The new entry gets the selected day's millis; the `!!` throws if the view model holds no
     * date yet.
     */
    fun addEntry() {
        Analytics.logEventWithBundle("Add_Entry_Clicked", Bundle().apply {
            putString("From", "Calender screen")
        })

        NewEntryLauncher.openNewEntry(context, calendarViewModel.currentDate.value!!)
    }

    /**
     * The start date is nested in a Bundle stored under the "bundle" extra, so the receiver must
     * unpack that Bundle rather than read a top-level extra.
     */
    fun openMoodTracker() {
        Analytics.logEvent("Mood_Tracker_Clicked")
        val bundle = Bundle().apply {
            putLong("startDateInMillis", calendarViewModel.currentDate.value!!)
        }
        val intent = Intent(requireContext(), MoodActivity::class.java)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun getLayoutId(): Int = R.layout.fragment_calendar

    override fun onItemClick(position: Int, model: JournalEntry) {
        openEntry(position, model)
    }

    /**
     * Sends the fragment class name, the EDIT op id and the entry id to the container activity;
     * position is unused. Nothing happens while the fragment has no context.
     */
    private fun openEntry(position: Int, model: JournalEntry) {
        context?.let {
            val fragName = AddEntryFragment::class.java.getName()
            val args = Bundle().apply {
                putInt("itemOpType", EntryModeHolder.OpType.EDIT.id)
                putLong("objId", model.id)
            }

            ContainerActivity.start(it, fragName, args)
        }
    }

    fun openContainer() {
        ContainerLauncher.launch(context)
    }

    /**
     * Observing with viewLifecycleOwner ends with the view and starts again against the fresh
     * binding when the view is recreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        calendarViewModel.entries.observe(viewLifecycleOwner, Observer { list ->
            updateEmptyState(list!!)
        })
    }

    /**
     * Detaches the longer-lived adapter first so it does not keep a reference to the destroyed
     * RecyclerView.
     */
    override fun onDestroyView() {
        binding.recyclerView.setAdapter(null)
        super.onDestroyView()
    }

    private fun initRecyclerView() {
        binding.recyclerView.apply {
            adapter = this@CalendarFragment.adapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(TopSpacingDecoration())
            setViewEnabled(false)
        }
    }

    /**
     * An empty list only swaps visibility and submits nothing, so the hidden adapter keeps its
     * previous items. A non-empty list is submitted and shown.
     */
    private fun updateEmptyState(list: List<JournalEntry>) {
        if (list.isNotEmpty()) {
            binding.emptyState.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            adapter.submitList(list)
        } else {
            binding.emptyState.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
    }

    /**
     * Adds a 15dp gap above the first item only, converted with the app-wide display metrics. For
     * example, at density 2.0 that is 30px.
     */
    class TopSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view being removed reports NO_POSITION (-1) and falls to the default branch, which
            // leaves all offsets at zero.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    15f,
                    LanvaBex.appContext.resources.displayMetrics
                ).toInt()
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.calendarView.setListener(object : CompactCalendarView.CompactCalendarViewListener {
            override fun onMonthScroll(firstDayOfNewMonth: Date) {
                // Update the month/year label when the month changes
                binding.monthLabel.text =
                    SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(firstDayOfNewMonth)
            }

            override fun onDayClick(dateClicked: Date) {
                val viewModel: CalendarViewModel = calendarViewModel

                // Clearing the time fields makes every tap on one day give the same value. For
                // example, 14:37:05.120 becomes 00:00:00.000 in the device time zone.
                val calendar = Calendar.getInstance().apply {
                    time = dateClicked
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }

                // Update ViewModel's date
                viewModel.selectDate(calendar)

                Analytics.logEvent("Calendar_Day_Selected")
            }
        })

        // Update month label for the current month
        binding.monthLabel.text =
            SimpleDateFormat(
                "MMMM yyyy",
                Locale.getDefault()
            ).format(Calendar.getInstance().time)

        // Event markers are read from the view model once each time the view is created.
        binding.calendarView.addEvents(calendarViewModel.getEvents())
        // Each action stream from the shared view model maps to one navigation, and the emitted
        // value itself is ignored.
        observe(actionViewModel.mediaCountStream) { addEntry() }
        observe(actionViewModel.mediaStream) { openMoodTracker() }
        observe(actionViewModel.journalDeleteStream) { openContainer() }
        // The stored date is epoch millis, turned into a Date so that a date chosen anywhere also
        // moves the calendar widget.
        observe(calendarViewModel.currentDate) {
            binding.calendarView.setCurrentDate(Date(it))
        }

    }
}
