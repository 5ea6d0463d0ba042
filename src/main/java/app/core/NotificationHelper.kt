package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import java.util.HashMap

object NotificationHelper {
    // Creates all notification channels of the app
    fun createChannels() {
        val appInstance = LanvaBex.appContext
        val manager = appInstance.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

        // Channel ids must match the channel passed to showNotification, since posts to a channel
        // that was never created are not shown from Android 8. Creating an existing id again can
        // update its name and description but never its importance once it is set.
        val channels = listOf(
            // Daily reminder channel
            createDailyReminderChannel(context = appInstance),
            // Add throwback channel
            createThrowbackChannel(context = appInstance),
            // General channel
            createGeneralChannel(context = appInstance),
            // Quote of the day channel
            createQuoteOfDayChannel(context = appInstance),
        )

        // create channels
        manager.createNotificationChannels(channels)
    }


    fun createDailyReminderChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            /* id = */ "daily_reminder",
            /* name =   */ context.getString(R.string.channel_name_daily),
            /* importance = */ NotificationManager.IMPORTANCE_HIGH
        ).apply {
            // channel description
            description = context.getString(R.string.channel_desc_daily)
            // enable dot on app icon.
            setShowBadge(/* showBadge = */ true)
        }
    }

    fun createGeneralChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            /* id = */ "notification_general",
            /* name =   */ context.getString(R.string.channel_name_general),
            /* importance = */ NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // channel description
            description = context.getString(R.string.channel_desc_general)
            // enable dot on app icon.
            setShowBadge(/* showBadge = */ true)
        }
    }
    fun createQuoteOfDayChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            /* id = */ "quote_of_day",
            /* name =   */ context.getString(R.string.channel_name_quote_of_day),
            /* importance = */ NotificationManager.IMPORTANCE_HIGH
        ).apply {
            // channel description
            description = context.getString(R.string.channel_desc_quote_of_day)
            // enable dot on app icon.
            setShowBadge(/* showBadge = */ true)
        }
    }

    fun createThrowbackChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            /* id = */ "throwback_entries",
            /* name =   */ context.getString(R.string.channel_name_throwback),
            /* importance = */ NotificationManager.IMPORTANCE_HIGH
        ).apply {
            // channel description
            description = context.getString(R.string.channel_desc_throwback)
            // enable dot on app icon.
            setShowBadge(/* showBadge = */ true)
        }
    }

    /**
     * Posting again with the same notificationId replaces the notification already shown under
     * that id.
     */
    fun showNotification(
        notificationId: Int,
        notificationChannel: String,
        title: String,
        message: String,
        withBackStack: Boolean = false,
        intentExtraTag: String,
        authority: String? = null,
        path: String? = null,
        queryParams: HashMap<String, String>? = null,
        scheme: String = "http"
    ){
        val appInstance = LanvaBex.appContext
        val intent = Intent(
            appInstance,
            HomeActivity::class.java
        )
        // Only the presence of this key is meaningful, since its value is always true.
        intent.putExtra(intentExtraTag, true)

        //  Optionally add a data uri if relevant
        if (authority != null) {
            val uriBuilder = Uri.Builder()
            uriBuilder.authority(authority)
            uriBuilder.path(path)
            // Add query parameters if provided.
            queryParams?.forEach { (key, value) -> uriBuilder.appendQueryParameter(key, value) }
            uriBuilder.scheme(scheme)
            intent.data = uriBuilder.build()
        }

        // create pending intent
        val pendingIntent = if (withBackStack) {
            // The stack contains only this intent. No parent activities are added, so Back from
            // HomeActivity leaves the stack.
            val stackBuilder = TaskStackBuilder.create(
                /* context = */ appInstance
            )
            // add backstack history
            stackBuilder.addNextIntent(intent)
            stackBuilder.getPendingIntent(notificationId, PendingIntentFlags.flags(PendingIntent.FLAG_CANCEL_CURRENT))

        } else {
            // Create a single pending intent
            PendingIntent.getActivity(
                /* context = */ appInstance,
                /* requestCode = */ notificationId,
                /* intent = */ intent,
                /* flags = */ PendingIntentFlags.flags(PendingIntent.FLAG_CANCEL_CURRENT)
            )
        }

        // PRIORITY_HIGH only matters below Android 8, where channels do not exist. From Android 8
        // the channel importance decides how the notification is shown.
        val builder = NotificationCompat.Builder(
            appInstance,
            notificationChannel
        ).apply {
            // Notification icon
            setSmallIcon(R.drawable.smallIcon)
            // notification title
            setContentTitle(title)
            // notification message
            setContentText(message)
            // notification priority
            priority = NotificationCompat.PRIORITY_HIGH
            // pending intent to handle notification opening
            setContentIntent(pendingIntent)
            // Auto-dismiss on click
            setAutoCancel(true)
            // Allow expanding long texts
            setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }

        // Show the notification
        NotificationManagerCompat.from(appInstance)
            .notify(
                /* id = */ notificationId,
                /* notification = */ builder.build()
            )
    }


}
