/*
 * Shows the audio player screen for a Meditation read from the fragment arguments, with
 * play/pause, 10-second seek buttons, a seek bar and position and duration text. In onViewCreated
 * it binds the data, wires the listeners, registers a back callback that asks for confirmation,
 * and creates a MeditationServiceObserver tied to the view lifecycle. When that observer's
 * LiveData delivers a MediaControls, its state, playback-update and position flows are collected
 * in the view lifecycle scope and drive the icon, seek bar and texts. Button and seek actions go
 * to whatever value the LiveData holds at that moment, so they do nothing until one arrives.
 */
package app.core

import app.lanvabex.com.R
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.lanvabex.com.BR
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.meditation.Meditation
import app.lanvabex.com.fragment.homeFrag.meditate.ui.MeditationServiceObserver
import app.lanvabex.com.fragment.homeFrag.meditate.vm.MeditationVM
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

class MeditationMediaFragment : ViewBindingFragment<FragmentMeditationMediaBinding>(FragmentMeditationMediaBinding::inflate) {
    private val layoutId = R.layout.fragment_meditation_media
    /**
     * Read lazily from the "objParceled" argument; a missing argument or one of another type
     * throws on first access, which onViewCreated triggers at once.
     */
    val meditation: Meditation by lazyNone {
        (requireArguments().getSerializable("objParceled") as Meditation?)!!
    }
    private var dialog: AlertDialog? = null
    private val backgroundDrawable: GradientDrawable = BackgroundDrawables.create()
    private val viewModel: MeditationVM by viewModels()
    /**
     * Enabled from creation, so every back press while the view is alive shows the exit dialog
     * instead of leaving.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(builder.context.getString(R.string.exit_meditation_title))
            builder.setMessage(builder.context.getString(R.string.exit_meditation_message))
            builder.setPositiveButton(builder.context.getText(R.string.exit_meditation_confirm)) { _, _ ->
                isEnabled = false
                activity?.onBackPressedDispatcher?.onBackPressed()
                onPlaybackPosition(playerController?.asLiveData()?.value?.duration())
                playerController?.asLiveData()?.value?.stop()
            }
            builder.setNegativeButton(builder.context.getString(R.string.exit_meditation_cancel)) { _, _ -> }
            // Kept in a field so onDestroy can dismiss it if it is still showing.
            dialog = builder.create()
            dialog!!.setDialogButtonColorsOnShow(context)
            dialog!!.show()
        }
    }
    private var playerController: MeditationServiceObserver? = null

    override fun isBackEnabled(): Boolean {
        return true
    }

    fun checkConnectivity() {
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(LanvaBex.appContext, LanvaBex.appContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show()
        }
    }

    private fun onPlaybackPosition(currentPosition: Long?) {
    }

    /**
     * Null values from the LiveData are ignored, and each non-null controller starts three new
     * flow collections.
     */
    private fun onMeditationChanged(player: MediaControls?) {
        if (player != null) {
            observeMediaInterface(player)
        }
    }

    private fun applyMediaState(mediaState: PlaybackController.State) {
        // Idle or paused states show the play icon and playing states show pause; RECORDING and
        // NONE throw IllegalStateException, which ends that flow's collection.
        val playButton = when (mediaState) {
            PlaybackController.State.CREATED, PlaybackController.State.PAUSED, PlaybackController.State.STOPPED -> R.drawable.ic_play
            PlaybackController.State.PLAYING, PlaybackController.State.RESUMED -> R.drawable.ic_pause
            PlaybackController.State.RECORDING, PlaybackController.State.NONE -> throw IllegalStateException("Wrong state")
        }
        binding.playPauseLayout.icon.setImageResource(playButton)
    }

    private fun applyMediaEventUpdate(mediaEventUpdate: PlayerUpdates.Update) {
        // Any update that is neither finished nor loading resets the icon to play, even if the
        // state flow has just set pause.
        if (!mediaEventUpdate.isFinished && !mediaEventUpdate.isLoading) {
            binding.playPauseLayout?.icon?.setImageResource(R.drawable.ic_play)
        }
        if (!mediaEventUpdate.isFinished && !mediaEventUpdate.isPaused && mediaEventUpdate.state == PlayerUpdates.RecordState.PLAY) {
            onPlaybackPosition(playerController?.asLiveData()?.value?.position())
        }
    }

    fun observeMediaInterface(meditationInterface: MediaControls) {
        meditationInterface.state().onEach { applyMediaState(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
        meditationInterface.playbackState().onEach { applyMediaEventUpdate(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
        meditationInterface.positions().onEach { applyMediaProgress(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun applyMediaProgress(mediaProgressUpdate: PlayerUpdates.MediaProgressUpdate) {
        // Negative positions clamp to 0, and a non-positive player duration falls back to the
        // meditation's own duration. With currPos 30000 and duration 120000, progress is
        // 10000*30000/120000 = 2500, a quarter of the bar.
        val currPos = mediaProgressUpdate.position().coerceAtLeast(0L)
        val duration = if (mediaProgressUpdate.duration() > 0L) mediaProgressUpdate.duration() else meditation.duration
        binding.seekBar?.progress = (10000 * currPos / duration).toInt()
        // Logs only when the position is an exact multiple of 3000 ms.
        if (currPos % 3000 == 0L) {
            Timber.d("[MediaListener] Progress = " + 10000 * currPos / duration + " currPos = " + currPos + " and duration = " + duration)
        }
        binding.currentPositionText?.text = currPos.formatDuration()
        // The duration text is rewritten only when its formatted value differs from what is shown.
        if (binding.durationText.text != duration.formatDuration()) {
            binding.durationText?.text = duration.formatDuration()
        }
    }

    private fun onPlayPauseClicked(view: View) {
        playerController?.asLiveData()?.value?.togglePlayPause()
        Analytics.logEvent("Play_Pause_Btn_Clicked")
        // Connectivity is checked after the toggle, and a missing network only shows a toast.
        checkConnectivity()
    }

    private fun onFastForwardClicked(view: View) {
        // Seeks 10000 ms forward; the rewind handler uses -10000 ms.
        playerController?.asLiveData()?.value?.seekBy(10000L)
        Analytics.logEvent("Fwd_Btn_Clicked")
    }

    private fun onRewindClicked(view: View) {
        playerController?.asLiveData()?.value?.seekBy(-10000L)
        Analytics.logEvent("Rwd_Pause_Btn_Clicked")
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onDestroy() {
        // Dismisses a still-showing exit dialog before the fragment is destroyed.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinder.setVariable(BR.obj, meditation)
        dataBinder.setVariable(BR.backgroundDrawable, backgroundDrawable)
        dataBinder.executePendingBindings()
        binding.playPauseLayout.icon.setOnClickListener { onPlayPauseClicked(it) }
        binding.forwardLayout.icon.setOnClickListener { onFastForwardClicked(it) }
        binding.rewindLayout.icon.setOnClickListener { onRewindClicked(it) }
        // Seek bar progress is expressed in ten-thousandths of the track
        binding.seekBar.max = 10000
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek, so progress set by applyMediaProgress does not feed back
                // into seekTo.
                if (fromUser) {
                    val durationPlaying = playerController?.asLiveData()?.value?.duration()
                    // No seek happens when no player is available or its duration is negative.
                    if (durationPlaying != null && durationPlaying >= 0L) {
                        val progressValue = progress.toLong()
                        Timber.d("[AudioVM] seekTo progress = " + progress + " and seekToMillis = " + durationPlaying * progressValue / 10000)
                        // Scales bar progress back to milliseconds: progress 2500 on a 600000 ms
                        // track seeks to 2500*600000/10000 = 150000 ms.
                        val seekToMillis = progressValue * durationPlaying / 10000L
                        playerController?.asLiveData()?.value?.seekTo(seekToMillis)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        binding.durationText.text = meditation.duration.formatDuration()
        Analytics.logEvent("Meditation_Audio_Started")
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
        checkConnectivity()
        // Created here because it needs viewLifecycleOwner's lifecycle; the LiveData observer
        // below then passes each controller to onMeditationChanged.
        playerController = MeditationServiceObserver(viewLifecycleOwner.lifecycle, requireContext(), meditation)
        observe(playerController!!.asLiveData()) { player: MediaControls? -> onMeditationChanged(player) }
    }

    companion object
}
