package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.lanvabex.com.util.notification.DailyReminderBroadcast
import java.util.Calendar
import timber.log.Timber

/**
 * The daily reminder: an alarm that sends DailyReminderBroadcast every day at the time set in the
 * settings (minutes after midnight), while the reminder is on.
 */
object ReminderScheduler {

    private const val REQUEST_CODE = 1234123

    /**
     * Sets the alarm from the current settings, replacing an earlier one; with the reminder off
     * the alarm is cancelled.
     */
    fun scheduleReminders(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = reminderIntent(context)
        alarmManager.cancel(pendingIntent)
        if (!AppPrefs.isDailyReminderEnabled()) {
            Timber.tag("[DailyRem]").d("reminder off, alarm cancelled")
            return
        }
        val triggerAt = nextTriggerTime(AppPrefs.getDailyReminderTime(), System.currentTimeMillis())
        Timber.tag("[DailyRem]").d("reminder set for ${DateFormatter.formatTimestamp(triggerAt)}")
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            triggerAt,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }

    private fun reminderIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            Intent(context, DailyReminderBroadcast::class.java),
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )

    /**
     * The next time of day minutesOfDay after now: today when it is still ahead, else tomorrow.
     */
    private fun nextTriggerTime(minutesOfDay: Int, now: Long): Long {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, minutesOfDay / 60)
            set(Calendar.MINUTE, minutesOfDay % 60)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if (calendar.timeInMillis <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return calendar.timeInMillis
    }
}
