/*
 * Handles the daily reminder broadcast: it logs an analytics event, then asks NotificationHelper
 * to post a notification with a fixed id, a "daily_reminder" key, localized title and text, and a
 * "from_daily_reminder" source tag.
 */
package app.lanvabex.com.util.notification

import app.lanvabex.com.R
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.core.Analytics
import app.core.NotificationHelper

import timber.log.Timber

class DailyReminderBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("[DailyRem] Broadcast received")
        // The event is logged as soon as the broadcast arrives, before the notification is
        // requested.
        Analytics.logEvent("Daily_Reminder_clicked");
        NotificationHelper.showNotification(
            1234123,
            "daily_reminder",
            context.getString(R.string.DAILY_REMINDER),
            context.getString(R.string.STARTS_TOMO),
            false,
            "from_daily_reminder"
        )
    }
}
