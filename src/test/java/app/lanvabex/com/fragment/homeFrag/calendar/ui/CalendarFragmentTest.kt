/*
 * Stores entries on two days of the current month, opens the calendar tab, and checks that the
 * days are marked and that tapping a day lists only that day's entries. tap works out the screen
 * point of a day from the month's layout and sends down and up events, as a finger would.
 */
package app.lanvabex.com.fragment.homeFrag.calendar.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.core.CalendarAdapter
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest {

    @Test
    fun theCalendarMarksDaysWithEntriesAndListsTheChosenDaysEntries() {
        HomeSteps.signIn()
        // Noon, so that adding one hour for "Dinner" stays on the same day.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }
        // Another day of the same month, so both show in the month the calendar opens on.
        val otherDay = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) > 1) -1 else 1) }
        HomeSteps.storeEntry("Market", today.timeInMillis)
        HomeSteps.storeEntry("Swim", otherDay.timeInMillis)
        HomeSteps.storeEntry("Dinner", otherDay.timeInMillis + 3_600_000L)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val tab = HomeSteps.showTab(home, R.id.nav_calendar)
        val calendar = tab.findViewById<CompactCalendarView>(R.id.calendar_view)
        // Today has one entry and the other day has two.
        assertEquals(listOf(1, 2), listOf(today, otherDay).map { calendar.getEvents(it.time).size })
        val listed = { (tab.findViewById<RecyclerView>(R.id.recycler_view).adapter as CalendarAdapter).currentList.map { it.title }.toSet() }
        // The list opens on today.
        HomeSteps.waitUntil("today's entry is listed") { listed() == setOf("Market") }
        tap(calendar, otherDay)
        HomeSteps.waitUntil("the other day's entries are listed") { listed() == setOf("Swim", "Dinner") }
        tap(calendar, today)
        HomeSteps.waitUntil("today's entry is listed again") { listed() == setOf("Market") }
    }

    /**
     * Taps the day's cell as a finger would: a row of day names, then a row a week, weeks starting
     * on Monday, seven columns across.
     */
    private fun tap(calendar: CompactCalendarView, day: Calendar) {
        // Draws the view once into a throwaway bitmap of its own size before heightPerDay is read
        // and touches are sent.
        calendar.draw(Canvas(Bitmap.createBitmap(calendar.width, calendar.height, Bitmap.Config.ARGB_8888)))
        val firstWeekday = (day.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_WEEK)
        // Cell index from the month's first row. Days before the 1st fill (first weekday − Monday
        // + 7) % 7 cells. For a month starting on Wednesday (4 − 2 = 2 cells) the 10th is cell 11,
        // which is column 4 of week row 1. A Sunday start gives 6 cells.
        val cell = (firstWeekday - Calendar.MONDAY + 7) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1
        val width = calendar.width / 7
        val x = cell % 7 * width + width / 2f
        // Row 0 holds the day names, so week row r sits at r + 1 rows of heightPerDay, and the tap
        // lands at the middle of the cell.
        val y = (cell / 7 + 1) * calendar.heightPerDay + calendar.heightPerDay / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The same point is used for down and up, at eventTime 10 ms, so the view sees a tap
            // and not a drag.
            calendar.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, action, x, y, 0))
        }
    }
}
