/*
 * Holds video playback state and seek requests as LiveData in a view model, with lastPosition as a
 * plain field that seeks and player reports keep current, so skips are computed from it.
 */
package app.core

import androidx.lifecycle.LiveData
import app.core.PlaybackController.State as PlaybackState

/**
 * Playback state of the full-screen video player, kept in the activity so that it outlives the
 * page's view. The state comes paired with whether the player itself must act on it (true) or
 * only the controls should follow it (false).
 */
class MediaPlayerViewModel : BaseViewModel() {

    /**
     * Starts as CREATED with false, so an early observer only updates the controls.
     */
    private val playbackStateData = LiveDataValue(Pair(PlaybackState.CREATED, false))

    private val seekPositionData = LiveDataValue<Long>()

    val playbackState: LiveData<Pair<PlaybackState, Boolean>>
        get() = playbackStateData

    /**
     * Positions in milliseconds that the player is asked to seek to.
     */
    val seekPosition: LiveData<Long>
        get() = seekPositionData

    /**
     * The last position the player reported or was asked to seek to, in milliseconds.
     */
    var lastPosition: Long = 0L
        private set

    fun changeState(state: PlaybackState, enabled: Boolean) {
        playbackStateData.update(Pair(state, enabled))
    }

    fun seekTo(position: Int) {
        lastPosition = position.toLong()
        seekPositionData.update(lastPosition)
    }

    /**
     * Seeks forward (positive) or back (negative) from the last position; never before 0.
     */
    fun skipBy(deltaMillis: Long) {
        // Clamped at 0: from 5000 ms, skipBy(-10000) seeks to 0.
        lastPosition = (lastPosition + deltaMillis).coerceAtLeast(0L)
        seekPositionData.update(lastPosition)
    }

    fun updatePosition(position: Int) {
        // Records the player's position without emitting a seek, so its reports don't come back to
        // it as seek requests.
        lastPosition = position.toLong()
    }
}
