/*
 * Fills moodList in code: every Moods value but NONE becomes an equal-width TextView with its icon
 * above its title. A tap writes into the activity-scoped JournalViewModel, first the date from the
 * arguments if present and then the mood type. It then moves the activity-scoped MoodViewModel to
 * MOOD_ACTIVITY.
 */
package app.core

import app.lanvabex.com.R
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.lanvabex.com.util.Moods

/**
 * Step one of the mood tracker: one button per mood. Picking one sets it on the new entry (dated
 * startDateInMillis when the caller gave that day) and moves on to the activities.
 */
class MoodFragment : ViewBindingFragment<FragmentMoodBinding>(FragmentMoodBinding::inflate) {

    private val moodViewModel: MoodViewModel by activityViewModels()

    /** The entry being written, shared with MoodActivity and MoodActivitiesFragment. */
    private val journalViewModel by lazy {
        // get returns the activity's existing JournalViewModel when there is one; the factory is
        // only used to create it the first time.
        ViewModelProvider(requireActivity(), MoodActivitiesFragment.ViewModelFactory()).get(
            JournalViewModel::class.java
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_mood

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (mood in Moods.values()) {
            if (mood == Moods.NONE) continue
            binding.moodList.addView(createMoodButton(mood))
        }
    }

    private fun createMoodButton(mood: Moods): TextView {
        val context = requireContext()
        return TextView(context).apply {
            // Width 0 with weight 1 splits a horizontal row equally, e.g. four buttons get a
            // quarter each.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            gravity = Gravity.CENTER_HORIZONTAL
            setText(mood.getMoodBasedTitle())
            setCompoundDrawablesWithIntrinsicBounds(0, mood.getMoodIcon(), 0, 0)
            // 8 dp in pixels: at density 2.0 this is 16 px.
            compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
            setOnClickListener { onMoodPicked(mood) }
        }
    }

    private fun onMoodPicked(mood: Moods) {
        // Checked with containsKey because getLong returns 0 for a missing key, which would date
        // the entry at the epoch.
        arguments?.takeIf { it.containsKey("startDateInMillis") }?.let {
            journalViewModel.setCreationDateFromMillis(it.getLong("startDateInMillis"))
        }
        journalViewModel.selectMood(mood.moodType)
        moodViewModel.navigateTo(NavigationEvent.MOOD_ACTIVITY)
    }
}
