/*
 * Receives Firebase Cloud Messaging data messages and new registration tokens. Each non-empty data
 * payload is copied into a Bundle. If CleverTap recognises the payload as its own, CleverTap
 * builds the notification. Otherwise the service builds a notification that opens IntroActivity
 * and carries the whole payload as intent extras. Each new token is stored on the app's user
 * object.
 */
package app.lanvabex.com.util.notification

import app.lanvabex.com.R
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle

import app.lanvabex.com.LanvaBex
import app.lanvabex.com.fragment.startUpFrag.ui.IntroActivity

import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.core.PendingIntentFlags

import androidx.core.app.NotificationCompat

import timber.log.Timber

class PushNotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // If the data map is empty, this method posts no notification of any kind.
        if (remoteMessage.data.isNotEmpty()) {
            val data : Map<String, String> = remoteMessage.data

            // Every data entry is copied into a Bundle so it can go to CleverTap and be attached as
            // intent extras.
            val bundle = Bundle()
            data.forEach { e->
                bundle.putString(e.key, e.value)
            }

            val context = applicationContext

            val clevertap = CleverTapAPI.getNotificationInfo(bundle)
            // if false, show own notification.
            if (clevertap.fromCleverTap) {
                CleverTapAPI.createNotification(
                    context,
                    bundle
                )

            }else{
                // show notification with this data
                val pIntent = Intent(context, IntroActivity::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtras(bundle)

                // Title and body are read from the "title" and "body" data keys. If either one is
                // missing or blank, the check below skips the notification entirely.
                val title = bundle.getString("title")
                val message = bundle.getString("body")

                if (!title.isNullOrBlank() && !message.isNullOrBlank()) {
                    val builder = NotificationCompat.Builder(
                        context,
                        "notification_general"
                    )

                    builder.setSmallIcon(R.drawable.smallIcon)
                    builder.setContentTitle(title)
                    builder.setContentText(message)
                    builder.setAutoCancel(true)
                    // The request code is always 0 and the intent always targets the same activity
                    // and action. With FLAG_UPDATE_CURRENT, every push therefore reuses one
                    // PendingIntent, and its extras are replaced by the latest payload.
                    builder.setContentIntent(
                        PendingIntent.getActivity(
                            context, 0,
                            pIntent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
                        )
                    )

                    val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    // The id is always 123, so each new non-CleverTap push replaces the
                    // notification already shown instead of adding a second one.
                    nm.notify(
                        123,
                        builder.build()
                    )
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("Token received")
        // This runs whenever FCM issues a token or rotates an existing one.
        LanvaBex.user.setInstanceId(token)
    }
}
