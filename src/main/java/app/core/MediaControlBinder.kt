/*
 * Observes playback state and shows an active or idle icon inside the play/pause frame of the
 * given view group. Each value is treated as a pair of state and flag, and only the state chooses
 * the icon.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.core.PlaybackController.State as MediaState
import app.lanvabex.com.R

class MediaControlBinder(private val viewGroup: ViewGroup) : Observer<Any?> {

    private fun bindState(stateDispatch: Pair<MediaState, Boolean>) {
        val (state) = stateDispatch
        // The icon must be a descendant of the play/pause frame.
        viewGroup.findViewById<View>(R.id.fl_play_pause)
            .findViewById<ImageView>(R.id.iv_icon)
            .setImageResource(iconResFor(state))
    }

    override fun onChanged(value: Any?) {
        bindState(value as Pair<MediaState, Boolean>)
    }

    companion object {
        /**
         * Playing, resumed and recording show the active icon; paused, none, created and stopped
         * show the idle one.
         */
        fun iconResFor(state: MediaState): Int = when (state) {
            MediaState.PLAYING,
            MediaState.RESUMED,
            MediaState.RECORDING -> R.drawable.ic_media_active
            MediaState.PAUSED,
            MediaState.NONE,
            MediaState.CREATED,
            MediaState.STOPPED -> R.drawable.ic_media_idle
        }
    }
}
