/*
 * Client controls of a media service, adding seeking, play/pause toggling, stopping and a state
 * flow to PlaybackInfo.
 */
package app.core

import kotlinx.coroutines.flow.Flow

/**
 * The controls a media service hands to its clients through its binder. Seeks are in ms; each
 * call returns false when there was nothing prepared to act on.
 */
interface MediaControls : PlaybackInfo {
    /**
     * offset is relative; a negative one seeks back.
     */
    fun seekBy(offset: Long): Boolean

    fun seekTo(position: Long): Boolean

    /** Stops playback for good; the service ends. */
    fun stop()

    fun state(): Flow<PlaybackController.State>

    fun togglePlayPause(): Boolean
}
