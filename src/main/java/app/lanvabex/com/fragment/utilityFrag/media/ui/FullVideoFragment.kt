/*
 * Plays one video full screen with custom controls, driving a VideoView from a playback state held
 * in the activity-scoped MediaPlayerViewModel. Button clicks and seek bar drags only ask the view
 * model for a new state or position. Observers then push those changes back into the player and
 * the controls, while a MediaControlBinder updates the control widgets. Controls are wired, and a
 * half-second position poll starts, only once the player reports it is prepared; that poll feeds
 * the current position back to the view model.
 */
package app.lanvabex.com.fragment.utilityFrag.media.ui

import app.lanvabex.com.R
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.core.ViewBindingFragment
import app.core.BaseThemedActivity
import app.core.DebouncedClickListener
import app.core.FullscreenCallback
import com.bumptech.glide.Glide
import app.core.MediaControlBinder
import app.core.PlaybackController.State as PlaybackState
import app.core.MediaPlayerViewModel
import app.core.formatDuration
import app.core.getSharedInstance
import app.core.loadLoadingSpinner
import app.lanvabex.com.data.model.MediaInfo
import app.core.FragmentFullVideoBinding
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class FullVideoFragment : ViewBindingFragment<FragmentFullVideoBinding>(
    FragmentFullVideoBinding::inflate
), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.fragment_full_video

    /**
     * Parsed lazily on first access in onViewCreated. A missing or unparsable "objString" argument
     * is logged, and then the !! throws.
     */
    private val mediaInfo: MediaInfo by lazy { parseMediaInfo() }

    /**
     * Scoped to the activity, so playback state, last position and seek requests outlive this
     * fragment's view and can be shared with the host activity.
     */
    private val viewModel: MediaPlayerViewModel by activityViewModels()

    private fun parseMediaInfo(): MediaInfo {
        val json = requireArguments().getString("objString")!!
        val creationType = object : TypeToken<MediaInfo>() {}.type
        return try {
            getSharedInstance().fromJson<MediaInfo>(json, creationType)
        } catch (e: Exception) {
            Timber.e(e, "fromJson: error = ${e.message}")
            null
        }!!
    }

    override val isPortraitLocked: Boolean = true

    /**
     * These views are looked up in onViewCreated and must be set before any listener below touches
     * them.
     */
    private lateinit var clMediaController: ConstraintLayout
    private var controlsFrame: FrameLayout? = null
    private lateinit var iv_icon: ImageView

    /**
     * Locks the host to portrait while attached; onDetach restores it. Both casts require the host
     * to be a BaseThemedActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as BaseThemedActivity<*>).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDetach() {
        (context as BaseThemedActivity<*>).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        clMediaController = binding.layoutMediaControls
            .findViewById(R.id.cl_media_controller)

        controlsFrame = clMediaController.findViewById(R.id.fl_play_pause)
        iv_icon = controlsFrame!!.findViewById(R.id.iv_icon)

        // Two observers watch the same state: the binder updates the control widgets, and
        // handleState drives the VideoView.
        observe(viewModel.playbackState, MediaControlBinder(clMediaController))
        observe(viewModel.playbackState) { handleState(it) }

        binding.videoView.setVideoPath(mediaInfo.getAppropriateAudioUrl())

        binding.videoView?.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
            override fun onClick(v: View) {
                val activity = activity
                if (activity != null && activity is FullscreenCallback) {
                    activity.onMediaClick()
                }
            }
        }))

        // Shows the loading spinner until the player is prepared
        view.post {
            if (isAdded) {
                loadIcon()
            }
        }

        val seekBar = clMediaController.findViewById<AppCompatSeekBar>(R.id.seek_bar)

        // Runs once the video is ready. Duration text and seek bar maximum are set together, so
        // progress values line up with milliseconds. A player still at position 0 is moved to the
        // stored last position, which restores progress after the view is recreated.
        binding.videoView.setOnPreparedListener { player ->
            if (clMediaController.findViewById<TextView>(R.id.tv_duration)
                    .text != player.duration.toLong().formatDuration()
            ) {
                clMediaController.findViewById<TextView>(R.id.tv_duration)
                    ?.text = player.duration.toLong().formatDuration()
                seekBar.max = player.duration
            }

            if (binding.videoView.currentPosition == 0) {
                binding.videoView.seekTo(viewModel.lastPosition.toInt())
            }

            // Clearing the Glide request stops the loading spinner before the play or pause icon
            // for the current state is set.
            Glide.with(requireContext())
                .clear(iv_icon)

            (iv_icon).setImageResource(
                MediaControlBinder.iconResFor(viewModel.playbackState.value!!.first)
            )

            // Buttons are wired only here, so taps before the player is prepared do nothing.
            bindClickListeners()
            startPositionUpdates()
        }

        // Swaps the play icon for the spinner while buffering and back again afterwards. Returning
        // false leaves the default info handling in place.
        binding.videoView.setOnInfoListener { player, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    loadIcon()
                }

                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    (iv_icon).setImageResource(
                        MediaControlBinder.iconResFor(viewModel.playbackState.value!!.first)
                    )
                }
            }
            false
        }

        // Passing false records STOPPED for the controls without handleState calling stopPlayback,
        // since the player has already finished.
        binding.videoView.setOnCompletionListener { player ->
            viewModel.changeState(PlaybackState.STOPPED, false)
        }

        // Applies a requested position to the bar, the player and the time label. With a known
        // duration of 60000 ms, a request of 65000 becomes 60000 and one of -3000 becomes 0. When
        // the duration is negative, the value passes through unclamped.
        observe(viewModel.seekPosition) { position ->
            var clampedPos = position
            if (binding.videoView.duration >= 0L) {
                clampedPos = clampedPos.coerceIn(0L, binding.videoView.duration.toLong())
            }
            seekBar.setProgress(clampedPos.toInt())
            binding.videoView.seekTo(clampedPos.toInt())
            binding.layoutMediaControls.findViewById<TextView>(R.id.tv_current_time)
                .text = clampedPos.formatDuration()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user go to the view model. The poll's own setProgress calls
                // report fromUser as false, so they do not loop back as seeks.
                if (fromUser) {
                    Timber.d("[VideoJournal] seekTo progress = $progress")
                    viewModel.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    fun loadIcon() {
        iv_icon.loadLoadingSpinner(requireContext())
    }

    /**
     * Polls every 500 ms in the view lifecycle scope, so the loop ends when the view is destroyed.
     * A position of 0 is skipped, which leaves the label, the bar and the stored position
     * untouched before playback starts.
     */
    fun startPositionUpdates() {
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                val position = binding.videoView.currentPosition
                if (position != 0) {
                    clMediaController.findViewById<TextView>(R.id.tv_current_time)
                        ?.text = position.toLong().formatDuration()
                    clMediaController.findViewById<SeekBar>(R.id.seek_bar)
                        .setProgress(position)
                    viewModel.updatePosition(position)
                }
                delay(500)
            }
        }
    }

    fun bindClickListeners() {
        iv_icon.setOnClickListener(this)

        // All three buttons use the id iv_icon, so onClick tells them apart by the id of their
        // parent frame.
        val fastForward = clMediaController.findViewById<View>(R.id.fl_forward).findViewById<View>(R.id.iv_icon)
        val rewind = clMediaController.findViewById<View>(R.id.fl_rewind).findViewById<View>(R.id.iv_icon)

        fastForward.setOnClickListener(this)
        rewind.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        if (v.id == R.id.iv_icon) {
            val parent = v.parent as ViewGroup
            val featureId = parent.id

            if (featureId == R.id.fl_play_pause) {
                // CREATED or STOPPED starts playback, PAUSED resumes, and a running video pauses,
                // or stops when the VideoView reports it cannot pause. Each change is sent as
                // enabled, so handleState applies it to the player.
                when (viewModel.playbackState.value!!.first) {
                    PlaybackState.CREATED,
                    PlaybackState.STOPPED -> {
                        viewModel.changeState(PlaybackState.PLAYING, true)
                    }

                    PlaybackState.PAUSED -> {
                        viewModel.changeState(PlaybackState.RESUMED, true)
                    }

                    PlaybackState.PLAYING, PlaybackState.RESUMED -> {
                        if (binding.videoView.canPause()) {
                            viewModel.changeState(PlaybackState.PAUSED, true)
                        } else {
                            viewModel.changeState(PlaybackState.STOPPED, true)
                        }
                    }

                    else -> {}
                }
            } else if (featureId == R.id.fl_forward) {
                // Skips are in milliseconds: ten seconds forward or back.
                viewModel.skipBy(10_000L)
            } else if (featureId == R.id.fl_rewind) {
                viewModel.skipBy(-10_000L)
            }
        }
    }

    override fun onDestroyView() {
        // Playback is stopped before super, while the binding still holds the video view.
        binding.videoView.stopPlayback()
        super.onDestroyView()
    }

    private fun handleState(pair: Pair<PlaybackState, Boolean>) {
        val state = pair.first
        val enabled = pair.second

        // A false flag means the state is only shown by the controls, as after completion, and the
        // player is left as it is.
        if (!enabled) {
            return
        }

        when (state) {

            PlaybackState.CREATED -> {

            }

            PlaybackState.PLAYING,
            PlaybackState.RESUMED -> {
                binding.videoView.start()
            }

            PlaybackState.PAUSED -> {
                binding.videoView.pause()
            }

            PlaybackState.STOPPED -> {
                binding.videoView.stopPlayback()
                // Reopens the released video, so a later start() plays it again.
                binding.videoView.resume()
            }

            else -> {
            }
        }
    }

}
