/*
 * A foreground service that plays one meditation's audio through a single PlaybackController and
 * shows play or pause state in a notification with a fixed id. Clients call startService, which
 * both binds and starts the service, and the binder's controller forwards seeks, toggles and state
 * queries to that shared session. onStartCommand handles notification button actions first.
 * Otherwise it starts playback only when the session is still in CREATED or when the requested
 * meditation id differs from the current one. startPlayback resets the session, reposts the
 * notification and subscribes to playback updates, which rewrite the notification whenever the
 * playing or paused flag flips. Stopping, whether from a client, the swipe action or task removal,
 * forces STOPPED, removes the notification and stops the service.
 */
package app.lanvabex.com.fragment.homeFrag.meditate.ui

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleService
import app.core.MediaControls
import app.core.MediaNotifications
import app.core.PlaybackController
import app.core.PlaybackInfo
import app.core.PlayerUpdates
import androidx.core.content.ContextCompat
import app.core.lazyNone
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

class MeditationMediaForegroundService : LifecycleService() {

    companion object {
        /**
         * Binds with BIND_AUTO_CREATE and then starts as a foreground service, so the service
         * keeps running after the client unbinds; startPlayback reads the extras back.
         */
        fun startService(
            context: Context, serviceConnection: ServiceConnection, meditationId: String,
            meditationTitle: String, urlToPlay: String, thumbnailUrl: String
        ) {
            val serviceIntent =
                Intent(context, MeditationMediaForegroundService::class.java).apply {
                    putExtra("meditation_url", urlToPlay)
                    putExtra("meditation_thumbnail_url", thumbnailUrl)
                    putExtra("meditation_title", meditationTitle)
                    putExtra("meditation_id", meditationId)
                }
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            ContextCompat.startForegroundService(context, serviceIntent)
        }
    }

    inner class MeditationBinder : Binder() {

        /**
         * Each call delegates to the outer service's mediaSession, except stop, which goes through
         * stopPlayback so the notification and the service are torn down as well.
         */
        inner class MediaControllerImpl : MediaControls, PlaybackInfo {
            override fun seekBy(offset: Long): Boolean {
                return mediaSession.seekBy(offset)
            }

            override fun seekTo(position: Long): Boolean {
                return mediaSession.seekTo(position)
            }

            override fun stop() {
                stopPlayback()
            }

            override fun state(): Flow<PlaybackController.State> {
                return mediaSession.state()
            }

            override fun togglePlayPause(): Boolean {
                return mediaSession.togglePlayPause()
            }

            override fun duration(): Long {
                return mediaSession.duration()
            }

            override fun position(): Long {
                return mediaSession.position()
            }

            override fun positions(): Flow<PlayerUpdates.MediaProgressUpdate> {
                return mediaSession.positions()
            }

            override fun playbackState(): Flow<PlayerUpdates.Update> {
                return mediaSession.playbackState()
            }
        }

        /**
         * Each read builds a new wrapper, but every wrapper shares the same session.
         */
        val createController: MediaControls
            get() = MediaControllerImpl()
    }

    /**
     * Set only in startPlayback, so a restart action that arrives before any playback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var urlToPlay: String
    private var thumbnailUrl: String? = null
    private lateinit var meditationTitle: String
    private var meditationId: String? = null
    private val mediaSession = PlaybackController("Meditation", MutableLiveData())
    private var mediaJob: Job? = null
    /**
     * The last playing and paused flags seen, kept only to detect changes in observePlaybackState.
     */
    private var isPlaying = false
    private var isPaused = false
    /**
     * The binder is created on the first bind, and that same instance is returned to every later
     * bind.
     */
    private val binderLazy = lazyNone {
        MeditationBinder()
    }

    private val binder: MeditationBinder
        get() = binderLazy.value

    override fun onBind(intent: Intent): IBinder? {
        // LifecycleService needs its super call here to dispatch lifecycle events.
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Goes foreground straight away, as startForegroundService requires. meditationId is still
        // null here, so this notification has no id and an empty title.
        val notification = MediaNotifications.build(
            this,
            PlaybackController.State.CREATED,
            "",
            meditationId
        )
        startForeground(1234126, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent != null) {
            // A plain start intent from startService has no action, so it falls through to the
            // playback check.
            if (!handleNotificationAction(intent)) {
                val meditationId = intent.getStringExtra("meditation_id")
                // The local meditationId shadows the field. For example, a second start with the
                // id already playing is ignored, a different id restarts playback, and a session
                // still in CREATED always starts.
                if (isStateCreated() || this.meditationId != meditationId) {
                    startPlayback(intent)
                }
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.d("onTaskRemoved")
        stopPlayback()
        super.onTaskRemoved(rootIntent)
    }

    private fun stopPlayback() {
        // force = true sets STOPPED whatever the current state is.
        mediaSession.setState(PlaybackController.State.STOPPED, force = true)
        stopForeground(true)
        removeNotification()
        stopSelf()
    }

    /**
     * Inside this extension, isPlaying and isPaused resolve to the update's own flags, not the
     * service fields. Playing true gives PLAYING, playing false with paused true gives PAUSED, and
     * both false gives STOPPED.
     */
    private fun PlayerUpdates.Update.asState(): PlaybackController.State {
        return when {
            isPlaying -> PlaybackController.State.PLAYING
            isPaused -> PlaybackController.State.PAUSED
            else -> PlaybackController.State.STOPPED
        }
    }

    // Returns true when the intent came from a notification control
    private fun handleNotificationAction(intent: Intent): Boolean {
        // Both the play and pause actions toggle. Previous and next seek by minus and plus 10
        // seconds in milliseconds. An unknown or null action returns false.
        when (intent.action) {
            "meditation_notification_restart_action" -> {
                mediaSession.play(urlToPlay)
            }
            "meditation_notification_play_action" -> {
                mediaSession.togglePlayPause()
            }
            "meditation_notification_previous_action" -> {
                mediaSession.seekBy(-10 * 1000L)
            }
            "meditation_notification_swipe" -> {
                stopPlayback()
            }
            "meditation_notification_pause_action" -> {
                mediaSession.togglePlayPause()
            }
            "meditation_notification_next_action" -> {
                mediaSession.seekBy(10 * 1000L)
            }
            else -> return false
        }
        return true
    }

    private fun isStateCreated(): Boolean {
        // A released session never counts as CREATED.
        return !mediaSession.isReleased() && mediaSession.currentState().value == PlaybackController.State.CREATED
    }

    private fun removeNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id as startForeground, so the foreground notification is the one removed.
        notificationManager.cancel(1234126)
    }

    // Refreshes the notification only when the playing or paused flag changes
    private fun observePlaybackState() {
        mediaJob = mediaSession.playbackState()
            .onEach {
                // Both fields start false, so a first update that is neither playing nor paused
                // leaves the notification unchanged, while one with isPlaying true redraws it as
                // PLAYING.
                if (isPlaying != it.isPlaying || isPaused != it.isPaused) {
                    updateNotificationState(
                        it.asState()
                    )
                }
                isPlaying = it.isPlaying
                isPaused = it.isPaused
            }.launchIn(lifecycleScope)
    }

    private fun startPlayback(intent: Intent) {
        // Cancels the previous collector so that only one subscription updates the notification
        // after a restart.
        mediaJob?.cancel()
        // The URL and title extras are required, and the !! throws on a start intent that lacks
        // them.
        urlToPlay = intent.getStringExtra("meditation_url")!!
        thumbnailUrl = intent.getStringExtra("meditation_thumbnail_url")
        meditationTitle = intent.getStringExtra("meditation_title")!!
        // The start position is reset and the session cleared before play, so a new meditation
        // starts from zero.
        mediaSession.setStartPosition(0)
        mediaSession.clear()
        mediaSession.play(urlToPlay)
        // Storing the id here lets later onStartCommand calls compare against the meditation now
        // loaded.
        meditationId = intent.getStringExtra("meditation_id")
        mediaSession.prepare()
        mediaSession.start()
        val notification = MediaNotifications.build(
            this,
            PlaybackController.State.CREATED,
            meditationTitle,
            meditationId
        )
        // Reposts the foreground notification with the title, still in CREATED state; real state
        // changes arrive through observePlaybackState.
        startForeground(1234126, notification)
        observePlaybackState()
    }

    private fun updateNotificationState(state: PlaybackController.State?) {
        // A null state leaves the current notification as it is.
        if (state == null) return
        val notification = MediaNotifications.build(this, state, meditationTitle, meditationId)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(1234126, notification)
    }
}
