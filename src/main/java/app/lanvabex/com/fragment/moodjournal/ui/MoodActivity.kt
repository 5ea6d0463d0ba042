/*
 * Hosts the mood entry flow. On first creation it adds the mood fragment, then reacts to
 * navigation events from MoodViewModel. It either swaps in the activities fragment, or hands off
 * to a journal entry and closes. The journal view model comes from a local factory set up for a
 * new entry with id 0, and the JOURNAL branch reads the entry from that instance.
 */
package app.lanvabex.com.fragment.moodjournal.ui

import app.lanvabex.com.R
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.BaseThemedActivity
import app.core.EntryModeHolder
import app.core.JournalViewModel
import app.core.MoodActivitiesFragment
import app.core.MoodActivityBinding
import app.core.MoodFragment
import app.core.NavigationEvent
import app.core.MoodViewModel
import androidx.lifecycle.Observer
import app.core.EntryNavigator

/**
 * Ignores modelClass and always returns a JournalViewModel for id 0 in NEW_MODE, so the cast fits
 * only where T is JournalViewModel.
 */
private class MoodViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return JournalViewModel(0, EntryModeHolder.EntryMode.NEW_MODE) as T
    }
}

class MoodActivity : BaseThemedActivity<MoodActivityBinding>() {

    private val moodViewModel: MoodViewModel by viewModels()
    private val journalViewModel by viewModels<JournalViewModel>(
        factoryProducer = { MoodViewModelFactory() },
    )

    private val navigationObserver = Observer<NavigationEvent> {
        when (it) {
            NavigationEvent.MOOD -> Unit
            // Passes on the same "bundle" intent extra that the mood fragment received.
            NavigationEvent.MOOD_ACTIVITY ->
                navigator.replace(
                    R.id.fragmentContainer,
                    MoodActivitiesFragment(),
                    MoodActivitiesFragment::class.simpleName.orEmpty(),
                    intent.getBundleExtra("bundle")
                )
            NavigationEvent.JOURNAL -> {
                val entry = journalViewModel.entry.value

                // Opens id 0 when no entry is loaded, then closes this screen.
                EntryNavigator.openEntry(this, entry?.id ?: 0)
                finish()
            }
        }
    }

    override fun initUI(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            navigator.add(R.id.fragmentContainer, MoodFragment(),
                MoodFragment::class.simpleName.orEmpty(), intent.getBundleExtra("bundle"))
        }

        this.setTitleText(R.string.moodTitle)

        moodViewModel.navigationEvents.observe(this, navigationObserver)
    }

    override fun usesToolbar(): Boolean = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button is handled as a back press.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createBinding(): MoodActivityBinding = MoodActivityBinding.inflate(layoutInflater)
}
