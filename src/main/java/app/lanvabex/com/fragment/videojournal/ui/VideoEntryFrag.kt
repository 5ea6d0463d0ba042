/*
 * Records a short video journal entry with the CameraView library, then saves it and offers done
 * and edit actions. When the view is created, the camera is set up at once if permission is
 * already held; otherwise camera and audio permission is requested, and the activity finishes if
 * that is refused. A tap on capture starts a coroutine countdown and a recording into a file path
 * obtained for the editor entry. The countdown or a second tap ends the recording, and the
 * library's onVideoTaken callback saves the entry and its media and swaps the main container for
 * the after container.
 */
package app.lanvabex.com.fragment.videojournal.ui

import app.lanvabex.com.R
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.otaliastudios.cameraview.size.AspectRatio
import app.core.Analytics
import com.otaliastudios.cameraview.controls.Audio
import app.core.ViewBindingFragment
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.controls.Mode
import app.core.CameraPermissionChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.DebouncedClickListener
import app.core.EntryModeHolder
import app.core.FragmentVideoEntryBinding
import com.otaliastudios.cameraview.gesture.GestureAction
import com.otaliastudios.cameraview.gesture.Gesture
import app.core.JournalViewModel
import androidx.core.os.bundleOf
import app.core.EntryMediaViewModel
import app.core.PermissionHelper
import app.core.SavedIdViewModel
import app.core.EntryNavigator
import com.otaliastudios.cameraview.size.SizeSelector
import com.otaliastudios.cameraview.size.SizeSelectors
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.remote.config.RemoteConfigUtil
import com.google.android.material.snackbar.Snackbar
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import java.io.File
import timber.log.Timber

class VideoEntryFrag : ViewBindingFragment<FragmentVideoEntryBinding>(FragmentVideoEntryBinding::inflate) {

    /**
     * Activity-scoped, so it is shared with the host activity; it supplies the object id kept
     * across state saves and is told when permissions are granted.
     */
    private val entryViewModel: SavedIdViewModel by activityViewModels()

    /**
     * Activity-scoped and built by EditorViewModelFactory, so every fragment of the activity sees
     * one editor starting in new mode with id 0.
     */
    private val editorViewModel: JournalViewModel by activityViewModels(
        factoryProducer = { EditorViewModelFactory() },
    )

    /**
     * Lazy, so its factory reads editorViewModel.savedIdValue only on first access, not when the
     * fragment is constructed.
     */
    private val videoViewModel: EntryMediaViewModel by lazy {
        ViewModelProvider(this, VideoViewModelFactory(this)).get(EntryMediaViewModel::class.java)
    }

    /**
     * Set in onCameraOpened and read by hasMultipleCameras, which assumes it is already non-null.
     */
    private var cameraOptions: CameraOptions? = null

    /**
     * The entry is saved first, and savedIdValue is read after that save and given to the media
     * view model, since its factory may have captured an earlier id; the entry is saved again once
     * the video media is added.
     */
    private fun showSavedState() {
        editorViewModel.setTitle(getString(R.string.title_video_entry))
        editorViewModel.saveEntry(true)
        videoViewModel.updateEntryId(editorViewModel.savedIdValue)
        videoViewModel.addVideoMedia()
        editorViewModel.saveEntry()
        // The snackbar and container swap are skipped when the view is already gone.
        view?.let { view ->
            Snackbar.make(view, getString(R.string.saved_success), Snackbar.LENGTH_LONG).show()
            binding.mainContainer.visibility = View.GONE
            binding.afterContainer.visibility = View.VISIBLE
        }
    }

    private fun setupCamera() {
        configureCamera(binding.cameraView)
        binding.cameraView.addCameraListener(object : CameraListener() {
            override fun onCameraOpened(options: CameraOptions) {
                super.onCameraOpened(options)
                cameraOptions = options
                // cameraOptions is assigned just above, so the non-null assertion in
                // hasMultipleCameras holds here.
                binding.flipButton.visibility = if (!hasMultipleCameras()) View.GONE else View.VISIBLE
            }

            override fun onCameraError(exception: CameraException) {
                super.onCameraError(exception)
                val errorMsg = "videoCaptureError = ${exception.reason}, message = ${exception.message}"
                // Unrecoverable errors log, toast, record an analytics event and finish the
                // activity; recoverable ones are only logged.
                if (exception.isUnrecoverable) {
                    Timber.i(errorMsg)
                    Timber.d(RuntimeException("Video error", RuntimeException(errorMsg, exception.cause)))
                    Toast.makeText(
                        LanvaBex.appContext,
                        LanvaBex.appContext.getString(R.string.camera_broken_in_your_phone),
                        Toast.LENGTH_LONG,
                    ).show()
                    Analytics.logEventWithBundle("Err_Video_Journal_Camera", bundleOf("Error_Message" to errorMsg))
                    activity?.finish()
                } else {
                    Timber.d("Recoverable onCameraError with msg = $errorMsg")
                }
            }

            override fun onVideoTaken(result: VideoResult) {
                super.onVideoTaken(result)
                showSavedState()
                // stopRecording cancels the timer before stopping the video, so the job is still
                // active only when the recording ended another way, such as the size limit set in
                // configureCamera; that case is logged as not in size.
                if (timerJob?.isActive == true) {
                    timerJob?.cancel()
                    binding.timeLeftText.visibility = View.VISIBLE
                    Analytics.logEventWithBundle(
                        "Video_Journal_Finished",
                        bundleOf(
                            "Video_Journal_In_Size" to false,
                            "Video_Journal_Total_Size" to result.file.length(),
                            "Video_Journal_Total_Duration_Millis" to (60000 - remainingMs),
                        ),
                    )
                } else {
                    Analytics.logEventWithBundle(
                        "Video_Journal_Finished",
                        bundleOf(
                            "Video_Journal_In_Size" to true,
                            "Video_Journal_Total_Size" to result.file.length(),
                            "Video_Journal_Total_Duration_Millis" to (60000 - remainingMs),
                        ),
                    )
                }
            }
        })
        binding.captureVideoBtn2?.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
            override fun onClick(v: View) {
                binding.captureVideoIcon.setImageResource(R.drawable.ic_round_camera_24)
                // One button both starts and stops; isTakingVideo decides which.
                if (!binding.cameraView.isTakingVideo) {
                    startRecordingTimer()
                    // Needs the editor entry to be loaded; entry.value!! throws if it is null.
                    binding.cameraView.takeVideo(File(videoViewModel.ensureVideoUri(editorViewModel.entry.value!!.uId)))
                } else {
                    stopRecording()
                }
            }
        }))
        binding.flipButton?.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
            override fun onClick(v: View) {
                Analytics.logEvent("Video_Journal_Toggle_Face")
                // Facing can only change while not recording; otherwise a toast explains why.
                if (!binding.cameraView.isTakingVideo) {
                    binding.cameraView.toggleFacing()
                } else {
                    Toast.makeText(LanvaBex.appContext, LanvaBex.appContext.getString(R.string.back_cam_while_video), Toast.LENGTH_LONG).show()
                }
            }
        }))
    }

    /**
     * Milliseconds left in the countdown, reset to 60000 on each start.
     */
    private var remainingMs = 0
    private var timerJob: Job? = null

    private fun startRecordingTimer() {
        remainingMs = 60000
        // Tied to the view lifecycle scope, so the countdown is cancelled when the view is
        // destroyed.
        timerJob = viewLifecycleOwner.lifecycleScope.launch {
            if (remainingMs < 0) {
                stopRecording()
                return@launch
            }
            delay(1000L)
            // Ticks once a second after an initial one-second wait; the text shows 59 down to 0,
            // and recording stops on the tick where remainingMs reaches -1000, about 61 seconds
            // in.
            while (true) {
                remainingMs -= 1000
                // Clamps negatives so the display never shows a value below 0.
                val remainingSecs = if (remainingMs < 0) 0 else (remainingMs)
                setCountdownText(remainingSecs)

                if (remainingMs < 0) {
                    stopRecording()
                    return@launch
                }
                delay(1000L)
            }
        }
    }

    /**
     * Takes milliseconds and shows whole seconds, truncating; 60000 shows 60.
     */
    private fun setCountdownText(lengthInMs: Int) {
        binding.timeLeftText2.text = (lengthInMs / 1000).toString()
    }

    /**
     * Cancels the timer before stopping so onVideoTaken sees it inactive.
     */
    private fun stopRecording() {
        timerJob?.cancel()
        binding.cameraView.stopVideo()
    }

    /**
     * True when at least two facings are supported; it hides the flip button otherwise.
     */
    private fun hasMultipleCameras() = cameraOptions!!.supportedFacing.size >= 2

    private fun configureCamera(cameraView: CameraView) {
        cameraView.setMode(Mode.VIDEO)
        cameraView.setEngine(Engine.CAMERA1)

        // Prefers the front camera and falls back to the back one when the device has no front
        // camera.
        val defaultFacing = if (CameraUtils.hasCameraFacing(requireContext(), Facing.FRONT)) {
            Facing.FRONT
        } else {
            Facing.BACK
        }
        Timber.i("[Video][Camera] opening camera = $defaultFacing")
        cameraView.setFacing(defaultFacing)
        cameraView.setPreviewFrameRate(24f)
        cameraView.setVideoSize(buildVideoSizeSelector())
        // Video at 2 Mbps and mono audio at 128 kbps; the maximum file size comes from remote
        // config.
        cameraView.setVideoBitRate(2_000_000)
        cameraView.setVideoMaxSize(RemoteConfigUtil.videoMaxSizeAllowed)
        cameraView.setAudioBitRate(128_000)
        cameraView.setAudio(Audio.MONO)
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        // Binding to the view lifecycle lets the library open and close the camera with the
        // fragment's view.
        cameraView.setLifecycleOwner(viewLifecycleOwner)
    }

    override fun getLayoutId() = R.layout.fragment_video_entry

    /**
     * SizeSelectors.or takes the first selector that yields any sizes: a size of at least 720 by
     * 1280 within 0.2 of 9:16 is preferred, such as 1080 by 1920; failing that, any size at least
     * 720 wide; failing that, any at least 1280 tall.
     */
    private fun buildVideoSizeSelector(): SizeSelector {
        val minWidth = SizeSelectors.minWidth(720)
        val minHeight = SizeSelectors.minHeight(1280)

        val minSize = SizeSelectors.and(minWidth, minHeight)
        val portraitRatio = AspectRatio.of(9, 16)
        val minSizeAndRatio = SizeSelectors.and(minSize, SizeSelectors.aspectRatio(portraitRatio, 0.2f))

        return SizeSelectors.or(minSizeAndRatio, minWidth, minHeight)
    }

    /**
     * Ignores modelClass and always builds a JournalViewModel with id 0 in new mode.
     */
    private class EditorViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return JournalViewModel(
                0L,
                EntryModeHolder.EntryMode.NEW_MODE,
            ) as T
        }
    }

    /**
     * Holds the fragment to read the editor's current saved id when the media view model is
     * created, with the second argument set to true.
     */
    private class VideoViewModelFactory(private val frag: VideoEntryFrag) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EntryMediaViewModel(
                frag.editorViewModel.savedIdValue,
                true,
            ) as T
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The object id is written only when one has been saved.
        if (entryViewModel.hasSavedId()) {
            outState.putString("objId", entryViewModel.objectId())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (CameraPermissionChecker.hasCameraPermissions()) {
            Analytics.logEvent("Video_Journal_Already_Have_Camera_Permission")
            setupCamera()
        } else {
            PermissionHelper.requestCameraAndAudio(
                activity = requireActivity(),
                view = view,
                listener = object : PermissionHelper.PermissionsCallback {
                    override fun onPermissionsAllGranted() {
                        entryViewModel.onPermissionsGranted()
                        setupCamera()
                        Analytics.logEvent("Video_Journal_All_Permission_Granted")
                    }

                    // Both cancel and settings finish the activity; cancel returns the default
                    // result, while settings returns false.
                    override fun onCancelClicked(): Boolean {
                        Analytics.logEvent("Video_Journal_Cancel_Clicked")
                        requireActivity().finish()
                        return super.onCancelClicked()
                    }

                    override fun onSettingsClicked(): Boolean {
                        Analytics.logEvent("Video_Journal_Settings_Clicked")
                        requireActivity().finish()
                        return false
                    }
                },
            )
        }

        // Either button of each pair may be absent from the inflated layout, so nulls are dropped
        // before listeners are attached.
        arrayOf(binding.saveButton, binding.saveButton2).mapNotNull { it }.forEach { view ->
            view.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
                override fun onClick(v: View) {
                    requireActivity().finish()
                    Analytics.logEvent("Video_Journal_After_Done_Click")
                }
            }))
        }
        arrayOf(binding.shareButton, binding.shareButton2).mapNotNull { it }.forEach { view ->
            view.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
                // Opens the saved entry for editing by its id and then closes this screen.
                override fun onClick(v: View) {
                    EntryNavigator.openEntry(requireContext(), editorViewModel.savedIdValue)
                    requireActivity().finish()
                    Analytics.logEvent("Video_Journal_After_Edit_Click")
                }
            }))
        }
        // Shows the full 60 seconds before any recording starts.
        setCountdownText(60000)
    }
}
