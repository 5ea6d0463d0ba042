/*
 * Schedules reminders again once the device finishes booting, by passing the receiver's context to
 * ReminderScheduler.scheduleReminders.
 */
package app.lanvabex.com.util.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.core.ReminderScheduler

import timber.log.Timber

class DailyReminderBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("[DailyRem][DailyRemBoot] called onReceive")
        // Only the boot-completed action starts scheduling; a broadcast with any other action is
        // logged and then ignored.
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            Timber.d("[DailyRem][DailyRemBoot] called onReceive, intent.action = ${intent.action}")
            ReminderScheduler.scheduleReminders(context)
        }
    }
}
