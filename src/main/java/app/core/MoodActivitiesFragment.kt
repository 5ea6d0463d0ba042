/*
 * Shows the mood-activities step of a journal entry. It shows the entry's mood from a
 * JournalViewModel shared across the activity, passes activity selections on to that model, and
 * lets the user change the creation time by picking a date and then a time. The done and add-notes
 * buttons both save the entry: add-notes then asks the MoodViewModel to navigate to the journal,
 * while done finishes the activity.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.TimePicker
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.mood.ActivityModel
import app.lanvabex.com.R

class MoodActivitiesFragment :
    ViewBindingFragment<FragmentMoodActiviitesEntryBinding>(FragmentMoodActiviitesEntryBinding::inflate),
    View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.moodActivitiesEntry
    private val viewModel by activityViewModels<MoodViewModel>()
    /**
     * Lazy, so requireActivity() is first called on use after attachment; if the activity has no
     * JournalViewModel yet, the factory builds one in NEW_MODE.
     */
    private val activityViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelFactory()).get(
            JournalViewModel::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActivityPicker()
        observeEntry()

        binding.addNotesButton.setOnClickListener(this)
        binding.addNotesButton.tintCompoundDrawables(
            view.context.resolveThemeAttr(
                R.attr.iconTint
            )
        )
        binding.doneButton.setOnClickListener(this)
        binding.dateButton.setOnClickListener(this)
    }

    private fun observeEntry() {
        observe(activityViewModel.entry) { entry: JournalEntry? ->
            if (entry != null) {
                // The mood is shown as fixed here: the button gets the mood's icon and is checked
                // but made non-clickable.
                val radioButton = requireView().findViewById<RadioButton>(R.id.moodRadioButton)!!
                radioButton.setBackgroundResource(entry.mood.getDisplayIcon())
                radioButton.isChecked = true
                radioButton.isClickable = false
                binding.moodMessageText.setText(entry.mood.getMoodMessage())
                // The button reads Skip while the entry has no activities, a null list included,
                // and Done once it has at least one.
                updateSkipButton((entry.moodActivities?.size ?: 0) <= 0)
            }
        }
    }

    private fun updateSkipButton(showSkip: Boolean) {
        binding.doneButton.setText(if (showSkip) R.string.skip else R.string.done)
    }

    private fun setupActivityPicker() {
        // The picker is not kept; each toggle goes with its selected flag straight to the journal
        // view model.
        ActivityPicker(binding.activityPicker.getRoot()) { activityModel: ActivityModel, selected: Boolean ->
            activityViewModel.setMoodActivity(
                activityModel,
                selected
            )
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.addNotesButton -> {
                // Saved first, so the journal opens the stored entry with its mood and activities.
                activityViewModel.saveEntry(true)
                viewModel.navigateTo(NavigationEvent.JOURNAL)
                Analytics.logEvent("Add_Notes_Btn_Clicked")
            }
            id == R.id.doneButton -> {
                activityViewModel.saveEntry(true)
                Analytics.logEvent("Mood_Done_Btn_Clicked")
                activity?.finish()
            }
            id == R.id.dateButton -> {
                // The date picker opens at the entry's current creation time, and the chosen date
                // is handed on to the time picker.
                with(AppUtils) { requireContext().showDatePicker({ dPicker: DatePicker?, year: Int, month: Int, day: Int -> showTimePicker(dPicker, year, month, day) }, activityViewModel.getCreationTimeMillis()) }
            }
        }
    }

    private fun showTimePicker(dPicker: DatePicker?, year: Int, month: Int, day: Int) {
        with(AppUtils) { requireContext().showTimePicker({ view: TimePicker?, hourOfDay: Int, minute: Int -> applyCreationDate(year, month, day, view, hourOfDay, minute) }, activityViewModel.getCreationTimeMillis()) }
    }

    /**
     * The creation date changes only here, once a time is picked; choosing a date alone changes
     * nothing.
     */
    private fun applyCreationDate(year: Int, month: Int, day: Int, view: TimePicker?, hourOfDay: Int, minute: Int) {
        activityViewModel.setCreationDate(year, month, day, hourOfDay, minute
        )
    }

    class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked; a JournalViewModel with 0 and NEW_MODE is always built
            // and cast to T.
            return JournalViewModel(0, EntryModeHolder.EntryMode.NEW_MODE) as T
        }
    }
}
