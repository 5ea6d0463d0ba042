/*
 * Defines four fixed look-back spans in milliseconds and maps each mode to a localized "ago"
 * phrase and title, read through LanvaBex.appContext.
 */
package app.lanvabex.com.data.model.stats.throwback

import app.lanvabex.com.R
import app.lanvabex.com.LanvaBex
import java.util.concurrent.TimeUnit

enum class ThrowbackMode(val spanDurationInMillis: Long) {
    /**
     * Spans are fixed day counts, so WEEKLY is 7 × 86,400,000 = 604,800,000 ms.
     */
    WEEKLY(TimeUnit.DAYS.toMillis(7)),
    MONTHLY(TimeUnit.DAYS.toMillis(30)),
    QUARTERLY(TimeUnit.DAYS.toMillis(90)),
    /**
     * 364 days is exactly 52 weeks (31,449,600,000 ms), not a calendar year.
     */
    YEARLY(TimeUnit.DAYS.toMillis(364));

    companion object {
        @JvmStatic
        fun getAgoString(throwbackMode: ThrowbackMode): String {
            // The exhaustive when makes any new mode require its own string branch.
            return when (throwbackMode) {
                WEEKLY -> LanvaBex.appContext.getString(R.string.weekAgo)
                MONTHLY -> LanvaBex.appContext.getString(R.string.monthAgo)
                QUARTERLY -> LanvaBex.appContext.getString(R.string.quarterAgo)
                YEARLY -> LanvaBex.appContext.getString(R.string.yearAgo)
            }
        }

        fun getTitle(throwbackMode: ThrowbackMode): String {
            return when (throwbackMode) {
                WEEKLY -> LanvaBex.appContext.getString(R.string.weeklyTitle)
                MONTHLY -> LanvaBex.appContext.getString(R.string.monthlyTitle)
                QUARTERLY -> LanvaBex.appContext.getString(R.string.quarterlyTitle)
                YEARLY -> LanvaBex.appContext.getString(R.string.yearlyTitle)
            }
        }
    }
}
