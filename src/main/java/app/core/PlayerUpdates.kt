/*
 * Groups the value types a player sends out: a state tag, a snapshot of play, pause, loading and
 * finish flags, and a position-with-length pair.
 */
package app.core

/**
 * The updates a media player reports to its listeners.
 */
object PlayerUpdates {

    /** What the player's updates are about: nothing loaded, or a track being played. */
    enum class RecordState { NONE, PLAY }

    /**
     * One snapshot of the player: playing, paused, still preparing, or at the end of the track.
     */
    data class Update(
        val isPlaying: Boolean,
        val isPaused: Boolean,
        val isLoading: Boolean,
        val isFinished: Boolean,
        val state: RecordState,
    )

    /** Position and length of the track, both in ms. */
    class MediaProgressUpdate(private val position: Long, private val duration: Long) {
        /**
         * The fields are private, so these accessors are the only way to read them.
         */
        fun position(): Long = position

        fun duration(): Long = duration
    }
}
