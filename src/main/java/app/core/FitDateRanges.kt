/*
 * Extension on DateFormatter that rounds a time up to a day boundary. It combines
 * DateFormatter.startOfDay with the default-zone Calendar, so the result follows the device's
 * local days.
 */
package app.core

import java.util.Calendar

/**
 * The start of a Google Fit read of whole days: the first local midnight at or after the time.
 * 13:05 on Monday gives Tuesday 00:00, and Tuesday 00:00 stays as it is.
 */
fun DateFormatter.alignStart(timeMillis: Long): Long {
    val dayStart = startOfDay(timeMillis)
    if (dayStart == timeMillis) return dayStart
    return Calendar.getInstance().apply {
        this.timeInMillis = dayStart
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis
}
