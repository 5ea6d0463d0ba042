/*
 * Builds the meditation player's notification afresh on each call from the given state, so a state
 * change means building and posting it again. Every button is a PendingIntent that starts
 * MeditationMediaForegroundService with its own action string, and the middle button's action and
 * icon switch between pause and play with the state.
 */
package app.core

import app.lanvabex.com.R
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.homeFrag.meditate.ui.MeditationMediaForegroundService

/**
 * The foreground notification of the meditation player: the title, whether it plays, and actions
 * that go back to MeditationMediaForegroundService (10 s back, play or pause, 10 s forward,
 * restart; dismissing it stops playback). A tap opens the meditation again through its deep link.
 */
object MediaNotifications {

    fun build(
        context: Context,
        state: PlaybackController.State,
        title: String,
        meditationId: String?
    ): Notification {
        // RESUMED counts as playing, so both show the pause button and the playing text.
        val playing = state == PlaybackController.State.PLAYING || state == PlaybackController.State.RESUMED
        // Alerting only once keeps rebuilds from sounding again, and being ongoing only while
        // playing lets a paused notification be swiped away, which sends the swipe action through
        // the delete intent.
        val builder = NotificationCompat.Builder(context, "notification_general")
            .setSmallIcon(R.drawable.ic_meditation)
            .setContentTitle(title)
            .setContentText(context.getString(if (playing) R.string.meditation_notification_playing else R.string.meditation_notification_paused))
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setOngoing(playing)
            .setContentIntent(openIntent(context, meditationId))
            .setDeleteIntent(serviceAction(context, "meditation_notification_swipe"))
            .addAction(
                R.drawable.ic_replay_10,
                context.getString(R.string.meditation_action_back),
                serviceAction(context, "meditation_notification_previous_action")
            )
        if (playing) {
            builder.addAction(
                R.drawable.ic_pause,
                context.getString(R.string.meditation_action_pause),
                serviceAction(context, "meditation_notification_pause_action")
            )
        } else {
            builder.addAction(
                R.drawable.ic_play,
                context.getString(R.string.meditation_action_play),
                serviceAction(context, "meditation_notification_play_action")
            )
        }
        return builder
            .addAction(
                R.drawable.ic_forward_10,
                context.getString(R.string.meditation_action_forward),
                serviceAction(context, "meditation_notification_next_action")
            )
            .addAction(
                R.drawable.ic_restart,
                context.getString(R.string.meditation_action_restart),
                serviceAction(context, "meditation_notification_restart_action")
            )
            .build()
    }

    /**
     * action.hashCode() as request code gives each action its own PendingIntent;
     * FLAG_UPDATE_CURRENT updates an existing one instead of making another, and FLAG_IMMUTABLE
     * keeps the receiving side from changing the intent.
     */
    private fun serviceAction(context: Context, action: String): PendingIntent {
        val intent = Intent(context, MeditationMediaForegroundService::class.java).setAction(action)
        return PendingIntent.getService(
            context,
            action.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** Home with the meditation deep link, so the list opens this meditation's player again. */
    private fun openIntent(context: Context, meditationId: String?): PendingIntent {
        val intent = Intent(context, HomeActivity::class.java)
        // With an id, the intent carries a view action and a deep link whose id query parameter
        // names the meditation; without one it just opens HomeActivity.
        if (meditationId != null) {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.Builder()
                .scheme("https")
                .authority("www.notes-app.example")
                .path(DeepLinkUtils.DeepLinkPath.Meditation.path)
                .appendQueryParameter("id", meditationId)
                .build()
        }
        // Request code 0 is shared, but the intent's data is part of its identity, so meditations
        // with different ids get separate PendingIntents.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
