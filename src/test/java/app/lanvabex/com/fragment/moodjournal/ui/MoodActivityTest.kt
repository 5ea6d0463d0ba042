/*
 * Checks that picking a mood and two activities in MoodActivity saves one journal entry with that
 * mood and those activity types, and then closes the screen. The test clicks the mood fragment's
 * buttons and the activity picker by child index, idling the main looper after each step so
 * fragment changes and saves complete.
 */
package app.lanvabex.com.fragment.moodjournal.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.core.JournalRepository
import app.core.MoodFragment
import app.lanvabex.com.R
import app.lanvabex.com.util.Moods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoodActivityTest {

    @Test
    fun aPickedMoodAndItsActivitiesAreSavedAsAJournalEntry() {
        val activity = Robolectric.buildActivity(MoodActivity::class.java).setup().get()
        // Idle so the MoodFragment is attached and its view exists before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()

        // The mood buttons follow Moods without NONE: HAPPY, GOOD, NEUTRAL, BAD, ANGRY.
        val moods = activity.supportFragmentManager.findFragmentByTag(MoodFragment::class.simpleName)!!
        // Child 3 is the fourth mood button, which the assertion below expects to be BAD.
        moods.requireView().findViewById<ViewGroup>(R.id.moodList).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The activities in the picker's order: Work (type 1) and Reading (type 7).
        val picker = activity.findViewById<ViewGroup>(R.id.flexbox_layout)
        // Children 0 and 6 are the first and seventh activities, stored as types 1 and 7.
        picker.getChildAt(0).performClick()
        picker.getChildAt(6).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.doneButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Done saves the entry and finishes the activity.
        assertTrue(activity.isFinishing)
        val entry = JournalRepository.getAllEntries().find().single()
        assertEquals(Moods.BAD, entry.mood)
        // Activity types are kept in the order they were picked.
        assertEquals(listOf(1, 7), entry.moodActivities)
    }
}
