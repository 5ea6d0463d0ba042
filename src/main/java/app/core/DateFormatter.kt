/*
 * Turns timestamps and durations into the strings, day numbers and delays that screens and
 * scheduled work need. Each method stands alone and reads the clock or the device locale itself.
 * Each text method builds a fresh SimpleDateFormat per call, so the formatter, which is not
 * thread-safe, is never shared between threads.
 */
package app.core

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Date and time helpers: times of day for scheduled work, and the texts and numbers shown for a
 * timestamp (the date itself is AppUtils.formatDate). Texts use the device's locale and
 * time zone.
 */
object DateFormatter {

    /**
     * Milliseconds from now until the next time of day that lies timeOfDayMillis after midnight:
     * later today, or tomorrow when that time has passed. 28800000 (8 h) gives the time until the
     * next 08:00.
     */
    fun getInitialDelay(timeOfDayMillis: Long): Long {
        // With now at 09:00 and timeOfDayMillis of 8 h, today's 08:00 has passed, so the delay is
        // 08:00 + 24 h - 09:00 = 23 h. A target equal to now also counts as passed and gives a
        // full day.
        val now = System.currentTimeMillis()
        val target = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis + timeOfDayMillis
        return if (target > now) target - now else target + TimeUnit.DAYS.toMillis(1) - now
    }

    /**
     * Date and time to the second, e.g. "2024-01-31 09:00:00", for logs.
     */
    fun formatTimestamp(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))

    /**
     * The time of day on a 12-hour clock, e.g. "09:05 PM".
     */
    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(timeMillis))

    /**
     * Whole minutes of a duration, as text: 150000 ms gives "2".
     */
    fun toMinutes(durationMillis: Long): String =
        TimeUnit.MILLISECONDS.toMinutes(durationMillis).toString()

    /**
     * Year, month and day use Locale.ENGLISH, so the digits stay Western Arabic whatever the
     * device's language and can be read back as plain numbers.
     */
    fun formatYear(timeMillis: Long): String =
        SimpleDateFormat("yyyy", Locale.ENGLISH).format(Date(timeMillis))

    /**
     * The month as 01..12.
     */
    fun formatMonth(timeMillis: Long): String =
        SimpleDateFormat("MM", Locale.ENGLISH).format(Date(timeMillis))

    /**
     * The day of the month as 01..31.
     */
    fun formatDay(timeMillis: Long): String =
        SimpleDateFormat("dd", Locale.ENGLISH).format(Date(timeMillis))

    /**
     * Calendar days from the day of startMillis to the day of endMillis: the same day gives 0,
     * yesterday to today gives 1.
     */
    fun daysBetween(startMillis: Long, endMillis: Long): Int {
        // Both ends are cut to local midnight first, so 23:59 and 00:01 the next morning are one
        // day apart.
        val start = startOfDay(startMillis)
        val end = startOfDay(endMillis)
        // Rounding absorbs days of 23 or 25 hours around a clock change: 23 h / 24 h is 0.958,
        // which rounds to 1.
        return Math.round((end - start) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
    }

    /**
     * The time cut down to the whole minute: 09:41:37.250 gives 09:41:00.000.
     */
    fun roundDown(timeMillis: Long): Long = timeMillis - timeMillis % TimeUnit.MINUTES.toMillis(1)

    /**
     * The day of the time relative to today, e.g. "Today", "Yesterday", "3 days ago".
     */
    fun getRelativeDateTimeString(timeMillis: Long): String = DateUtils.getRelativeTimeSpanString(
        timeMillis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS
    ).toString()

    /**
     * The start (local midnight) of the day the time falls in.
     */
    fun startOfDay(timeMillis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = timeMillis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
