/*
 * Gives the local-midnight key that DataRepository groups entries by and compares its streak days
 * against, so two times on the same local day share one key.
 */
package app.core

import java.util.Calendar

object DateHelper {
    /**
     * Midnight of the timestamp's day in the default time zone, in epoch milliseconds.
     */
    fun startOfDay(timestamp: Long): Long = Calendar.getInstance().apply {
        timeInMillis = timestamp
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
