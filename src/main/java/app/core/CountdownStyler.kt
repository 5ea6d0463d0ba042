/*
 * Builds a one-off countdown display config from a remaining time, choosing which fields the view
 * shows and the colour of its digits, and applies it to the view.
 */
package app.core

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.lanvabex.com.R
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import java.util.concurrent.TimeUnit

object CountdownStyler {
    /**
     * Sets which fields an offer countdown shows for timeLeftMillis: days only when a day or more
     * is left, hours when an hour or more is left, minutes and seconds always; the digits take
     * textColor.
     */
    fun applyStyle(
        countdownView: CountdownView,
        timeLeftMillis: Long,
        @ColorRes textColor: Int = R.color.countdownText
    ) {
        // The fields are fixed from timeLeftMillis at call time. For example, 5400000 ms (1.5 h)
        // shows hours, minutes and seconds but no day, and nothing here hides the hour once the
        // countdown falls below one.
        val config = DynamicConfig.Builder()
            .setShowDay(timeLeftMillis >= TimeUnit.DAYS.toMillis(1))
            .setShowHour(timeLeftMillis >= TimeUnit.HOURS.toMillis(1))
            .setShowMinute(true)
            .setShowSecond(true)
            .setTimeTextColor(ContextCompat.getColor(countdownView.context, textColor))
            .build()
        countdownView.dynamicShow(config)
    }
}
