/*
 * Builds the stats tab's chart data and streak numbers from the journal's entries. Every public
 * method reads all entries through presentEntries, then counts them by month, by mood or by local
 * day. The day-based methods share entriesByDay, whose keys are local midnights, and step a
 * Calendar one day at a time so that their day starts match those keys. getCurrentStreak and
 * getLongestStreak return plain numbers and read on the caller's thread.
 */
package app.core

import app.lanvabex.com.R
import androidx.core.content.ContextCompat
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.stats.streak.Streak
import app.lanvabex.com.data.model.stats.throwback.Throwback
import app.lanvabex.com.util.Moods
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The numbers behind the stats tab, read from the local journal database. Each call reads the
 * entries once when subscribed; nothing here follows later changes.
 */
object DataRepository {

    /** How many days, today included, the streak strip shows at most. */
    private const val STREAK_DAYS = 30

    /**
     * Entries written in each of the last 12 months, this month last. An x value is the month's
     * index counted from January of this year, so months of last year are negative (December of
     * last year is -1).
     */
    fun getEntries(): Observable<LineData> = Observable.fromCallable {
        // Months are compared as year * 12 + month. With now in March and an entry from November
        // of last year, monthsAgo is 12 + 2 - 10 = 4, so the entry lands in counts[7], whose x
        // value is 2 - 11 + 7 = -2. Entries more than 11 months old, or from a later month, fall
        // outside 0..11 and are skipped.
        val now = Calendar.getInstance()
        val currentMonth = now.get(Calendar.MONTH)
        val currentYear = now.get(Calendar.YEAR)
        val counts = IntArray(12)
        val calendar = Calendar.getInstance()
        for (entry in presentEntries()) {
            calendar.timeInMillis = entry.creationTime
            val monthsAgo = (currentYear - calendar.get(Calendar.YEAR)) * 12 +
                    currentMonth - calendar.get(Calendar.MONTH)
            if (monthsAgo in 0..11) {
                counts[11 - monthsAgo]++
            }
        }
        val points = (0..11).map { index ->
            Entry((currentMonth - 11 + index).toFloat(), counts[index].toFloat())
        }
        LineData(LineDataSet(points, LanvaBex.appContext.getString(R.string.entries_line_data)))
    }

    /**
     * One slice per mood that has entries, in the order of Moods. A slice's data is
     * Triple(mood, entry count, ids of those entries); entries without a mood are left out.
     */
    fun getMoodCounts(): Single<PieData> = Single.fromCallable {
        val context = LanvaBex.appContext
        // Grouping first and then walking Moods.values() makes the slice order follow Moods, not
        // the order in which entries were read.
        val byMood = presentEntries().filter { it.mood != Moods.NONE }.groupBy { it.mood }
        val slices = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        for (mood in Moods.values()) {
            val entries = byMood[mood] ?: continue
            val label = mood.name.lowercase(Locale.getDefault())
                .replaceFirstChar { it.titlecase(Locale.getDefault()) }
            slices.add(PieEntry(entries.size.toFloat(), label, Triple(mood, entries.size, entries.map { it.id })))
            // colors stays index-aligned with slices, which is how the data set pairs each slice
            // with its mood's colour.
            colors.add(ContextCompat.getColor(context, mood.getColor()))
        }
        val dataSet = PieDataSet(slices, "")
        dataSet.setColors(colors)
        PieData(dataSet)
    }

    /**
     * One Streak per day, oldest first, from the later of the first entry's day and 29 days ago up
     * to today; each holds the ids of that day's entries, possibly none. Empty when there are no
     * entries at all.
     */
    fun getStreakList(): Maybe<List<Streak>> = Maybe.fromCallable {
        val entriesByDay = entriesByDay()
        // With no entries there is no first day, and an empty list is emitted rather than an empty
        // Maybe.
        val firstDay = entriesByDay.keys.minOrNull() ?: return@fromCallable emptyList<Streak>()
        val monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
        val day = startOfToday()
        // Stepping back 29 days from today's midnight with Calendar.add keeps local midnight
        // across clock changes, so each dayStart equals a key made by DateHelper.startOfDay.
        day.add(Calendar.DAY_OF_YEAR, -(STREAK_DAYS - 1))
        val streaks = ArrayList<Streak>()
        for (i in 0 until STREAK_DAYS) {
            val dayStart = day.timeInMillis
            // Days before the first entry are left out. A journal begun 5 days ago yields 6
            // Streaks, and any later day without entries stays in with an empty id list.
            if (dayStart >= firstDay) {
                streaks.add(
                    Streak(
                        startTime = dayStart,
                        day = day.get(Calendar.DAY_OF_MONTH),
                        month = monthFormat.format(day.time),
                        listOfEntriesId = entriesByDay[dayStart]?.map { it.id } ?: emptyList()
                    )
                )
            }
            day.add(Calendar.DAY_OF_YEAR, 1)
        }
        streaks
    }

    /**
     * Days in a row with at least one entry, ending today, or yesterday while today has none yet.
     */
    fun getCurrentStreak(): Int {
        val days = entriesByDay().keys
        val day = startOfToday()
        // Today counts only when it has an entry. Otherwise counting starts from yesterday, so the
        // streak is not broken before today is over. With entries today, yesterday and three days
        // ago, the result is 2.
        if (day.timeInMillis !in days) {
            day.add(Calendar.DAY_OF_YEAR, -1)
        }
        var count = 0
        while (day.timeInMillis in days) {
            count++
            day.add(Calendar.DAY_OF_YEAR, -1)
        }
        return count
    }

    /**
     * The most days in a row that each have at least one entry.
     */
    fun getLongestStreak(): Int {
        val days = entriesByDay().keys.sorted()
        var longest = 0
        var run = 0
        var previous: Long? = null
        val calendar = Calendar.getInstance()
        for (dayStart in days) {
            // A day continues the run only when it is exactly the calendar day after the previous
            // key. Days 1, 2, 3, 5 and 6 give runs 1, 2, 3, 1, 2 and a result of 3, and no entries
            // give 0.
            run = if (previous != null && nextDay(calendar, previous) == dayStart) run + 1 else 1
            longest = maxOf(longest, run)
            previous = dayStart
        }
        return longest
    }

    fun getThrowbackList(): Observable<List<Throwback>> =
        Observable.fromCallable { JournalRepository.getThrowbackList() }

    /**
     * The query runs again on every call, so each public method counts the entries as they are at
     * that moment.
     */
    private fun presentEntries(): List<JournalEntry> = JournalRepository.getAllEntries().find()

    private fun entriesByDay(): Map<Long, List<JournalEntry>> =
        presentEntries().groupBy { DateHelper.startOfDay(it.creationTime) }

    private fun startOfToday(): Calendar = Calendar.getInstance().apply {
        timeInMillis = DateHelper.startOfDay(System.currentTimeMillis())
    }

    /**
     * Moves the caller's Calendar on by one calendar day. This handles days of 23 or 25 hours,
     * where adding 24 hours would miss the next key.
     */
    private fun nextDay(calendar: Calendar, dayStart: Long): Long {
        calendar.timeInMillis = dayStart
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }
}
