package app.core

import android.text.format.DateUtils
import app.lanvabex.com.LanvaBex
import java.util.Calendar
import java.util.concurrent.TimeUnit

/*
 * The DateFormatter members the Google Fit reads and charts use: the day-aligned ranges of the
 * reads and the relative labels of the chart points.
 */

/**
 * The time rounded down to the whole minute: 09:41:27.500 gives 09:41:00.000.
 */
fun DateFormatter.roundDown(timeMillis: Long): Long =
    timeMillis - timeMillis % TimeUnit.MINUTES.toMillis(1)

/**
 * The first local midnight at or after the time, so a read from there holds whole days: 13:05
 * on Monday gives Tuesday 00:00, and Tuesday 00:00 stays as it is.
 */
fun DateFormatter.alignStart(timeMillis: Long): Long {
    val dayStart = startOfDay(timeMillis)
    if (dayStart == timeMillis) return dayStart
    return Calendar.getInstance().apply {
        this.timeInMillis = dayStart
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis
}

/**
 * The time relative to now, to the day, with its time of day, e.g. "Yesterday, 12:00 PM"; times
 * more than a week away give the date.
 */
fun DateFormatter.getRelativeDateTimeString(timeMillis: Long): String =
    DateUtils.getRelativeDateTimeString(
        LanvaBex.appContext,
        timeMillis,
        DateUtils.DAY_IN_MILLIS,
        DateUtils.WEEK_IN_MILLIS,
        0
    ).toString()
