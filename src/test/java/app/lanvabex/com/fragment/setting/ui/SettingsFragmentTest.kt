/*
 * Robolectric tests that open SettingsFragment inside ContainerActivity and use its rows as a user
 * would. They pick values in list dialogs and read them back from AppPrefs, set and toggle the
 * daily reminder and fire its alarm, and print entries into a WebView as HTML. openSettings
 * launches the screen, clickRow brings a row into view by its key and clicks it, and openDialog
 * fetches the dialog that click opened; every step ends by running the main looper.
 */
package app.lanvabex.com.fragment.setting.ui

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.AppPrefs
import app.core.JournalRepository
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.LocationInfo
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun settingsChangedThroughTheirListDialogsAreWhatAppPrefsReturns() {
        val settings = openSettings()

        // The list dialog this row opens saves its choice and closes on the item click itself, so
        // no button is pressed, unlike the font dialog below.
        settings.clickRow(R.string.pref_key_temperature_unit)
        (settings.openDialog().dialog as AlertDialog).listView.performItemClick(null, 1, 1L)
        idle()
        assertEquals("1", AppPrefs.temperatureUnit)

        // The font list is the app's own dialog (FontPreferenceDialog); its choice is stored 1-based.
        settings.clickRow(R.string.pref_key_font)
        val fontDialog = settings.openDialog().dialog as AlertDialog
        val rows = fontDialog.findViewById<RecyclerView>(R.id.dialog_list_recycler)!!
        // The list is laid out first so that the view holder asked for below exists rather than
        // being null.
        rows.relayout()
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RadioButton>(R.id.radio_button).performClick()
        fontDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Monospace", AppPrefs.selectedFontName())
    }

    @Test
    fun theDailyReminderTurnedOnFiresAtItsTimeAndItsNotificationOpensHome() {
        val settings = openSettings()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        settings.clickRow(R.string.pref_key_daily_reminder_time)
        val timeDialog = settings.openDialog().dialog as AlertDialog
        timeDialog.findViewById<TimePicker>(R.id.time_picker)!!.apply { hour = 21; minute = 30 }
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The first click turns the reminder off, showing that this cancels the alarm; the second
        // schedules one from the 21:30 just saved.
        settings.clickRow(R.string.pref_key_daily_reminder) // off
        assertNull(alarms.peekNextScheduledAlarm())
        settings.clickRow(R.string.pref_key_daily_reminder) // on

        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(listOf(21, 30), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
        // The first trigger lies within a day of now: at 22:00 it is 21:30 the next day, 23.5
        // hours ahead.
        assertTrue(alarm.triggerAtMs - System.currentTimeMillis() in 0..AlarmManager.INTERVAL_DAY)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)

        // fireAlarm sends the alarm's pending intent; the idle lets what it starts post the single
        // notification read below.
        alarms.fireAlarm(alarm)
        idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, opens.component!!.className)
        assertTrue(opens.hasExtra("from_daily_reminder")) // what HomeActivity.onPostCreate reads
    }

    @Test
    fun printingFromSettingsRendersTheEntriesAsHtml() {
        val entry = JournalEntry(uId = "print-1", title = "Hike", body = "Up the **hill**", creationTime = 1_000L)
        entry.tags.add(Tag(creationTime = 5L, color = "accent", name = "outdoors"))
        entry.locationInfo.target = LocationInfo() // no coordinates
        JournalRepository.store.boxFor(JournalEntry::class.java).put(entry)
        val settings = openSettings()

        settings.clickRow(R.string.pref_key_print)
        val print = settings.childFragmentManager.findFragmentByTag("print_dialog") as DialogFragment
        val html = shadowOf(print.dialog!!.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Up the <strong>hill</strong>"))
        assertTrue(html, html.contains("#outdoors"))
        assertFalse(html, html.contains("-181"))
    }

    private fun openSettings(): SettingsFragment {
        // Robolectric records the start instead of launching it, so the recorded intent is read
        // back and built into the activity.
        ContainerActivity.start(app, SettingsFragment::class.java.name)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    private fun SettingsFragment.clickRow(keyRes: Int) {
        // A preference list's adapter gives a row's position by key; a key not shown gives
        // RecyclerView.NO_POSITION, and the !! below then throws.
        val position = (listView.adapter as PreferenceGroup.PreferencePositionCallback)
            .getPreferenceAdapterPosition(getString(keyRes))
        listView.scrollToPosition(position)
        // scrollToPosition only requests a layout; relayout runs it at once so the row's view
        // holder is bound before the click.
        listView.relayout()
        listView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun View.relayout() {
        // Measuring at the view's current size with EXACTLY and laying out at its current bounds
        // reruns a layout pass without moving or resizing it.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }

    private fun SettingsFragment.openDialog(): DialogFragment =
        parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") as DialogFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
