package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class MediaControlBinder(private val viewGroup: ViewGroup) : Observer<Any?> {

    private fun bindState(stateDispatch: Pair<MediaControl.MediaState, MediaCommandDispatch>) {
        val (state) = stateDispatch
        // The icon must be a descendant of the media_controller view.
        viewGroup.findViewById<View>(R.id.media_controller)
            .findViewById<ImageView>(R.id.media_state_icon)
            .setImageResource(iconResFor(state))
    }

    override fun onChanged(value: Any?) {
        // The cast checks only for Pair; the element types are checked when the state is passed to
        // iconResFor.
        bindState(value as Pair<MediaControl.MediaState, MediaCommandDispatch>)
    }

    companion object {
        /**
         * The when is exhaustive, so a new MediaState value fails compilation until it is mapped
         * here.
         */
        fun iconResFor(state: MediaControl.MediaState): Int = when (state) {
            MediaControl.MediaState.PLAYING,
            MediaControl.MediaState.RESUMED,
            MediaControl.MediaState.RECORDING -> R.drawable.ic_media_active
            MediaControl.MediaState.PAUSED,
            MediaControl.MediaState.NONE,
            MediaControl.MediaState.CREATED,
            MediaControl.MediaState.STOPPED -> R.drawable.ic_media_idle
        }
    }
}
