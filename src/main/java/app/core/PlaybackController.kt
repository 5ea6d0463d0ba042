/*
 * Keeps at most one MediaPlayer, created by play on first use and released only by
 * setState(STOPPED), plus flags that decide what each call does. play sets a data source and
 * prepares asynchronously; onPrepared seeks to startPosition and then starts or stays paused
 * according to playWhenReady. Every state change goes through publish, which writes stateFlow, the
 * LiveData and the update flow together. Completion and errors publish STOPPED but keep the
 * player.
 */
package app.core

import android.media.MediaPlayer
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import timber.log.Timber

/**
 * Plays one url at a time with a MediaPlayer. Its state goes to the LiveData it is given and to
 * flows: the state itself, play/pause/finish updates and, while a track is prepared, the position
 * once a second. Used from the main thread, where the player's callbacks also arrive.
 */
class PlaybackController(private val name: String, private val stateHolder: MutableLiveData<State>) {

    enum class State { NONE, CREATED, PLAYING, PAUSED, RESUMED, STOPPED, RECORDING }

    private var player: MediaPlayer? = null
    private var url: String? = null
    private var startPosition = 0L
    private var prepared = false
    /**
     * prepared and preparing are never both true: prepare sets preparing only when not prepared,
     * and onPrepared clears it.
     */
    private var preparing = false
    private var finished = false
    private var playWhenReady = false
    private var released = false
    private val stateFlow = MutableStateFlow(State.CREATED)
    private val updateFlow = MutableStateFlow(buildUpdate(State.CREATED))

    init {
        publish(State.CREATED)
    }

    /** Where the next prepared track starts, in ms. */
    fun setStartPosition(positionMs: Long) {
        startPosition = positionMs
    }

    /** Drops the loaded track; nothing plays until play() loads another. */
    fun clear() {
        // reset keeps the MediaPlayer object for reuse. Only the update is rebuilt: the state flow
        // keeps its value, while the update's state becomes NONE because url is null.
        player?.reset()
        url = null
        prepared = false
        preparing = false
        finished = false
        playWhenReady = false
        publishUpdate()
    }

    /** Loads url and plays it from the start position as soon as it is prepared. */
    fun play(url: String) {
        val mediaPlayer = obtainPlayer()
        // A player must be idle before setDataSource, and reset brings it there from any state.
        mediaPlayer.reset()
        this.url = url
        prepared = false
        preparing = false
        finished = false
        try {
            mediaPlayer.setDataSource(url)
        } catch (e: Exception) {
            Timber.tag("[$name]").e(e, "Can't play url = $url")
            this.url = null
            playWhenReady = false
            publish(State.STOPPED)
            return
        }
        // Set only after the data source succeeds; PLAYING is published later, by onPrepared.
        playWhenReady = true
        prepare()
    }

    /** Starts preparing the loaded track unless that has begun already. */
    fun prepare() {
        val mediaPlayer = player ?: return
        // prepareAsync is invalid while preparing or once prepared, so a second call returns here.
        if (url == null || prepared || preparing) return
        preparing = true
        publishUpdate()
        mediaPlayer.prepareAsync()
    }

    /** Plays the loaded track: at once when it is prepared, otherwise when it is. */
    fun start() {
        playWhenReady = true
        if (prepared) {
            setState(State.PLAYING)
        }
    }

    /**
     * Moves the player to state and reports it. Without force, asking for the current state does
     * nothing; STOPPED releases the player.
     */
    fun setState(state: State, force: Boolean = false) {
        // Example: PAUSED while already PAUSED returns at once; with force the branch runs and the
        // state is published again.
        if (!force && state == stateFlow.value) return
        when (state) {
            State.PLAYING, State.RESUMED -> {
                playWhenReady = true
                if (prepared) {
                    finished = false
                    player?.start()
                } else if (!preparing) {
                    // Nothing prepared (an error reset the player): load the track again.
                    url?.let { play(it) }
                    // Returns before publish: the reload publishes its own state, and with no url
                    // nothing is loaded or published.
                    return
                }
            }
            State.PAUSED -> {
                playWhenReady = false
                // If not prepared yet, clearing playWhenReady is enough, and onPrepared will
                // publish PAUSED instead of playing.
                if (prepared && player?.isPlaying == true) {
                    player?.pause()
                }
            }
            State.STOPPED -> release()
            else -> Unit
        }
        publish(state)
    }

    fun isReleased(): Boolean = released

    fun currentState(): LiveData<State> = stateHolder

    /** Pauses when playing, plays otherwise; false when no track is loaded. */
    fun togglePlayPause(): Boolean {
        if (url == null || released) return false
        // While preparing, a pending start counts as playing, so a tap before the track is ready
        // pauses it, and onPrepared then reports PAUSED.
        val playing = if (prepared) player?.isPlaying == true else playWhenReady && preparing
        setState(
            when {
                playing -> State.PAUSED
                stateFlow.value == State.PAUSED -> State.RESUMED
                else -> State.PLAYING
            }
        )
        return true
    }

    fun seekTo(position: Long): Boolean {
        val mediaPlayer = player
        if (!prepared || mediaPlayer == null) return false
        val duration = duration()
        // Example: with duration 60000, position 75000 seeks to 60000 and position -500 to 0; with
        // an unknown duration only the lower bound applies.
        val target = if (duration > 0L) position.coerceIn(0L, duration) else position.coerceAtLeast(0L)
        mediaPlayer.seekTo(target.toInt())
        return true
    }

    fun seekBy(offset: Long): Boolean {
        if (!prepared) return false
        return seekTo(position() + offset)
    }

    /** Length of the prepared track in ms, 0 while none is prepared or the length is unknown. */
    fun duration(): Long {
        val mediaPlayer = player
        // getDuration returns -1 when the length is unknown; coerceAtLeast turns that into 0.
        return if (prepared && mediaPlayer != null) mediaPlayer.duration.toLong().coerceAtLeast(0L) else 0L
    }

    fun position(): Long {
        val mediaPlayer = player
        // Before a track is prepared this reports startPosition, where it will begin.
        return if (prepared && mediaPlayer != null) mediaPlayer.currentPosition.toLong() else startPosition
    }

    fun state(): Flow<State> = stateFlow

    fun playbackState(): Flow<PlayerUpdates.Update> = updateFlow

    /**
     * A cold flow: each collector runs its own loop until its coroutine is cancelled, and while
     * nothing is prepared it keeps ticking without emitting.
     */
    fun positions(): Flow<PlayerUpdates.MediaProgressUpdate> = flow {
        while (currentCoroutineContext().isActive) {
            if (prepared) {
                emit(PlayerUpdates.MediaProgressUpdate(position(), duration()))
            }
            delay(1000L)
        }
    }

    private fun obtainPlayer(): MediaPlayer {
        player?.let { return it }
        released = false
        return MediaPlayer().also { mediaPlayer ->
            mediaPlayer.setOnPreparedListener { onPrepared(it) }
            mediaPlayer.setOnCompletionListener { onCompleted() }
            mediaPlayer.setOnErrorListener { _, what, extra -> onError(what, extra) }
            player = mediaPlayer
        }
    }

    private fun onPrepared(mediaPlayer: MediaPlayer) {
        prepared = true
        preparing = false
        // startPosition is not cleared after use, so every track prepared later also starts there
        // until it is set again.
        if (startPosition > 0L) {
            mediaPlayer.seekTo(startPosition.toInt())
        }
        if (playWhenReady) {
            mediaPlayer.start()
            publish(State.PLAYING)
        } else {
            publish(State.PAUSED)
        }
    }

    private fun onCompleted() {
        // finished stays true until play, clear, or PLAYING/RESUMED on a prepared track clears it.
        finished = true
        playWhenReady = false
        // The player stays prepared, so a later toggle or PLAYING starts the same track again from
        // the beginning.
        publish(State.STOPPED)
    }

    private fun onError(what: Int, extra: Int): Boolean {
        Timber.tag("[$name]").e("MediaPlayer error what = $what, extra = $extra for url = $url")
        // The player is unusable after an error until it is reset; the url stays for a retry.
        player?.reset()
        prepared = false
        preparing = false
        finished = true
        playWhenReady = false
        publish(State.STOPPED)
        // true marks the error as handled, so MediaPlayer doesn't also call the completion
        // listener. With prepared false and url kept, a later PLAYING reloads the track.
        return true
    }

    private fun release() {
        player?.release()
        // A released MediaPlayer can't be used again, so the reference is dropped.
        player = null
        prepared = false
        preparing = false
        playWhenReady = false
        released = true
    }

    private fun publish(state: State) {
        stateFlow.value = state
        // setValue only works on the main thread; elsewhere postValue delivers later, so LiveData
        // observers may lag behind the flows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stateHolder.value = state
        } else {
            stateHolder.postValue(state)
        }
        publishUpdate()
    }

    private fun publishUpdate() {
        updateFlow.value = buildUpdate(stateFlow.value)
    }

    /**
     * Example: after an error url is kept, so the update shows PLAY with isFinished true and
     * isPlaying false.
     */
    private fun buildUpdate(state: State) = PlayerUpdates.Update(
        isPlaying = state == State.PLAYING || state == State.RESUMED,
        isPaused = state == State.PAUSED,
        isLoading = preparing,
        isFinished = finished,
        state = if (url != null && !released) PlayerUpdates.RecordState.PLAY else PlayerUpdates.RecordState.NONE,
    )
}
