/*
 * Contract a player implements so callers can read the track's length and position once, or
 * collect them and the play state as flows.
 */
package app.core

import kotlinx.coroutines.flow.Flow

/**
 * What a player reports about the track it plays: its length, where it is, and the same as
 * streams (positions while prepared, play/pause/finish updates).
 */
interface PlaybackInfo {
    /** Length of the track in ms; 0 until it is prepared. */
    fun duration(): Long

    /** Current position in ms. */
    fun position(): Long

    /**
     * Each item carries the duration together with the position.
     */
    fun positions(): Flow<PlayerUpdates.MediaProgressUpdate>

    fun playbackState(): Flow<PlayerUpdates.Update>
}
