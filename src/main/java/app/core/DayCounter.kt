/*
 * Counts whole days since a time by truncation, so 47 hours ago gives 1.
 */
package app.core

import java.util.concurrent.TimeUnit

object DayCounter {
    /**
     * Whole days from sinceMillis until now.
     */
    fun daysElapsed(sinceMillis: Long): Int =
        TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - sinceMillis).toInt()
}
