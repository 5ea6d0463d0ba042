package app.lanvabex.com.fragment.videojournal.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.B
import app.core.AspectRatios
import app.core.Analytics2
import app.core.AudioChannels
import app.core.BaseFragment2
import app.core.BaseViewModel
import app.core.CameraCapabilities
import app.core.CameraEngine
import app.core.CameraFacing
import app.core.CameraFacingUtil
import app.core.CameraListenerAdapter
import app.core.CameraMode
import app.core.CameraPermissionChecker
import app.core.CoroutineBuilders
import app.core.CoroutineDelay
import app.core.CoroutineJob
import app.core.DebouncedClickListener
import app.lanvabex.com.R.drawable as DrawableRes
import app.core.EntryModeHolder
import app.core.FragmentVideoEntryBinding
import app.core.GestureEffect
import app.core.GestureType
import app.core.JournalViewModel
import app.lanvabex.com.R.layout as LayoutIds
import app.core.LifecycleScopes
import app.core.MapUtils2
import app.core.MediaUploadFragment2
import app.core.PermissionHelper
import app.core.SavedIdViewModel
import app.core.ShareHelper
import app.lanvabex.com.R.string as StringIds
import app.core.VideoSizeSelector
import app.core.VideoSizeSelectors
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.remote.config.RemoteConfigUtil
import com.google.android.material.snackbar.Snackbar
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.b
import java.io.File
import timber.log.Timber

class VideoEntryFrag : BaseFragment2<FragmentVideoEntryBinding>(FragmentVideoEntryBinding::inflate) {

    private val entryViewModel: SavedIdViewModel by activityViewModels()

    private val editorViewModel: JournalViewModel by activityViewModels(
        factoryProducer = { EditorViewModelFactory() },
    )

    private val videoViewModel: MediaUploadFragment2 by lazy {
        // The factory reads editorViewModel.savedId when this is first accessed. Later changes
        // reach it only through updateEntryId.
        B(this, VideoViewModelFactory(this)).a(MediaUploadFragment2::class.java)
    }

    private var cameraOptions: CameraCapabilities? = null

    private fun showSavedState() {
        editorViewModel.setTitle(getString(StringIds.title_video_entry))
        // The entry is saved before savedId is read, so the video media is attached to the id of
        // the saved entry.
        editorViewModel.saveEntry(true)
        videoViewModel.updateEntryId(editorViewModel.savedId)
        videoViewModel.addVideoMedia()
        editorViewModel.saveEntry()
        // The camera callback can arrive after the view is gone. The binding is only touched while
        // a view exists.
        view?.let { view ->
            Snackbar.make(view, getString(StringIds.saved_success), Snackbar.LENGTH_LONG).show()
            binding.mainContainer.visibility = View.GONE
            binding.afterContainer.visibility = View.VISIBLE
        }
    }

    private fun setupCamera() {
        configureCamera(binding.cameraView)
        binding.cameraView.addCameraListener(object : CameraListenerAdapter() {
            override fun onCameraOpened(options: CameraCapabilities) {
                super.onCameraOpened(options)
                cameraOptions = options
                binding.flipButton.visibility = if (!hasMultipleCameras()) View.GONE else View.VISIBLE
            }

            override fun onCameraError(exception: CameraException) {
                super.onCameraError(exception)
                val errorMsg = "videoCaptureError = ${exception.reason}, message = ${exception.message}"
                // An unrecoverable error ends the screen. The app context is used for the toast
                // because the activity is being finished.
                if (exception.isUnrecoverable) {
                    Timber.f(errorMsg)
                    Timber.d(RuntimeException("Video error", RuntimeException(errorMsg, exception.cause)))
                    Toast.makeText(
                        LanvaBex.appContext,
                        LanvaBex.appContext.getString(StringIds.camera_broken_in_your_phone),
                        Toast.LENGTH_LONG,
                    ).show()
                    Analytics2.logEventWithParams("Err_Video_Journal_Camera", MapUtils2.of("Error_Message" to errorMsg))
                    activity?.finish()
                } else {
                    Timber.a("Recoverable onCameraError with msg = $errorMsg")
                }
            }

            override fun onVideoTaken(result: b) {
                super.onVideoTaken(result)
                showSavedState()
                // stopRecording cancels the timer before stopping, so the timer is still active
                // here only when the recording ended without going through stopRecording.
                if (timerJob?.isActive == true) {
                    timerJob?.cancel()
                    binding.timeLeftText.visibility = View.VISIBLE
                    Analytics2.logEventWithParams(
                        "Video_Journal_Finished",
                        MapUtils2.of(
                            "Video_Journal_In_Size" to false,
                            "Video_Journal_Total_Size" to result.a().length(),
                            "Video_Journal_Total_Duration_Millis" to (60000 - remainingMs),
                        ),
                    )
                } else {
                    Analytics2.logEventWithParams(
                        "Video_Journal_Finished",
                        MapUtils2.of(
                            "Video_Journal_In_Size" to true,
                            "Video_Journal_Total_Size" to result.a().length(),
                            "Video_Journal_Total_Duration_Millis" to (60000 - remainingMs),
                        ),
                    )
                }
            }
        })
        // The binding field may be null for this layout, so the listener is only attached when the
        // button exists.
        binding.captureVideoBtn2?.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
            override fun onClick(v: View) {
                binding.captureVideoIcon.setImageResource(DrawableRes.ic_round_camera_24)
                if (!binding.cameraView.B()) {
                    startRecordingTimer()
                    // The timer is started before the output file is handed over. entry.value must
                    // already be set.
                    binding.cameraView.K(File(videoViewModel.ensureVideoUri(editorViewModel.entry.value!!.uId)))
                } else {
                    stopRecording()
                }
            }
        }))
        binding.flipButton?.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
            override fun onClick(v: View) {
                Analytics2.logEvent("Video_Journal_Toggle_Face")
                if (!binding.cameraView.B()) {
                    binding.cameraView.M()
                } else {
                    Toast.makeText(LanvaBex.appContext, LanvaBex.appContext.getString(StringIds.back_cam_while_video), Toast.LENGTH_LONG).show()
                }
            }
        }))
    }

    private var remainingMs = 0
    private var timerJob: CoroutineJob? = null

    private fun startRecordingTimer() {
        // Each recording restarts the countdown from the full 60 s.
        remainingMs = 60000
        timerJob = CoroutineBuilders.launch(LifecycleScopes.of(viewLifecycleOwner)) {
            if (remainingMs < 0) {
                stopRecording()
                return@launch
            }
            CoroutineDelay.delay(1000L)
            while (true) {
                remainingMs -= 1000
                // Clamped so the countdown never shows a negative number on the last tick.
                val remainingSecs = if (remainingMs < 0) 0 else (remainingMs)
                setCountdownText(remainingSecs)

                // Stops only once the value drops below zero, one tick after 0 is shown. Starting
                // from 60000 in 1000 steps, that is the 61st tick, about 61 s in.
                if (remainingMs < 0) {
                    stopRecording()
                    return@launch
                }
                CoroutineDelay.delay(1000L)
            }
        }
    }

    private fun setCountdownText(lengthInMs: Int) {
        binding.timeLeftText2.text = (lengthInMs / 1000).toString()
    }

    /**
     * Cancelling first keeps the timer from calling this a second time after the camera has
     * stopped.
     */
    private fun stopRecording() {
        timerJob?.cancel()
        binding.cameraView.H()
    }

    /**
     * Only called from onCameraOpened, after cameraOptions has been set.
     */
    private fun hasMultipleCameras() = cameraOptions!!.supportedFacing.size >= 2

    private fun configureCamera(cameraView: CameraView) {
        cameraView.setMode(CameraMode.VIDEO)
        cameraView.setEngine(CameraEngine.CAMERA1)

        // The front camera is preferred, and the back camera is used when there is no front one.
        val defaultFacing = if (CameraFacingUtil.hasCameraFacing(requireContext(), CameraFacing.FRONT)) {
            CameraFacing.FRONT
        } else {
            CameraFacing.BACK
        }
        Timber.f("[Video][Camera] opening camera = $defaultFacing")
        cameraView.setFacing(defaultFacing)
        cameraView.setPreviewFrameRate(24f)
        cameraView.setVideoSize(buildVideoSizeSelector())
        // 2,000,000 b/s video plus 128,000 b/s audio is about 2.13 Mb/s, so a 60 s clip is roughly
        // 16 MB before the size cap set below.
        cameraView.setVideoBitRate(2_000_000)
        cameraView.setVideoMaxSize(RemoteConfigUtil.getVideoMaxSizeAllowed())
        cameraView.setAudioBitRate(128_000)
        cameraView.setAudio(AudioChannels.MONO)
        cameraView.C(GestureType.PINCH, GestureEffect.ZOOM)
        cameraView.C(GestureType.TAP, GestureEffect.AUTO_FOCUS)
        // The camera opens and closes with the fragment's view lifecycle, not the fragment's own.
        cameraView.setLifecycleOwner(viewLifecycleOwner)
    }

    override val layoutId = LayoutIds.fragment_video_entry

    /**
     * Candidates are tried in order. The first takes sizes at least 720 wide and 1280 high within
     * 0.2 of 9:16. The fallbacks are width alone, then height alone.
     */
    private fun buildVideoSizeSelector(): VideoSizeSelector {
        val largestImageSize = VideoSizeSelectors.minWidth(720)
        val largestMatchingLargestImageRatio = VideoSizeSelectors.minHeight(1280)

        val mostPixelsCombined = VideoSizeSelectors.and(largestImageSize, largestMatchingLargestImageRatio)
        val roundedRatio = AspectRatios.of(9, 16)
        val mostPixelsAndRoundedRatio = VideoSizeSelectors.and(mostPixelsCombined, VideoSizeSelectors.aspectRatio(roundedRatio, 0.2f))

        return VideoSizeSelectors.or(mostPixelsAndRoundedRatio, largestImageSize, largestMatchingLargestImageRatio)
    }

    /**
     * Ignores modelClass and always builds a new, unsaved entry with id 0. It is shared at
     * activity scope.
     */
    private class EditorViewModelFactory : B.c {
        @Suppress("UNCHECKED_CAST")
        override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
            return JournalViewModel(
                entryId = 0L,
                entryMode = EntryModeHolder.EntryMode.NEW_MODE,
            ) as T
        }
    }

    private class VideoViewModelFactory(private val frag: VideoEntryFrag) : B.c {
        @Suppress("UNCHECKED_CAST")
        override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
            return MediaUploadFragment2(
                entryUId = frag.editorViewModel.savedId,
                isVideo = true,
            ) as T
        }
    }

    /**
     * The id is written before super, and only when one exists. Otherwise the key is absent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (entryViewModel.hasSavedId()) {
            outState.putString("objId", entryViewModel.objectId())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (CameraPermissionChecker.hasCameraPermissions()) {
            Analytics2.logEvent("Video_Journal_Already_Have_Camera_Permission")
            setupCamera()
        } else {
            PermissionHelper.requestCameraAndAudio(
                activity = requireActivity(),
                view = view,
                listener = object : PermissionHelper.PermissionsCallback {
                    override fun onAllPermissionsGranted() {
                        entryViewModel.onPermissionsGranted()
                        setupCamera()
                        Analytics2.logEvent("Video_Journal_All_Permission_Granted")
                    }

                    override fun onCancelClicked(): Boolean {
                        Analytics2.logEvent("Video_Journal_Cancel_Clicked")
                        requireActivity().finish()
                        return super.onCancelClicked()
                    }

                    override fun onSettingsClicked(): Boolean {
                        Analytics2.logEvent("Video_Journal_Settings_Clicked")
                        requireActivity().finish()
                        return false
                    }
                },
                isSilent = false,
                canDisableExternalStorage = true,
            )
        }

        // Either button may be null in the inflated layout, so nulls are dropped before listeners
        // are attached.
        arrayOf(binding.saveButton, binding.saveButton2).mapNotNull { it }.forEach { view ->
            view.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
                override fun onClick(v: View) {
                    requireActivity().finish()
                    Analytics2.logEvent("Video_Journal_After_Done_Click")
                }
            }))
        }
        arrayOf(binding.shareButton, binding.shareButton2).mapNotNull { it }.forEach { view ->
            view.setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
                override fun onClick(v: View) {
                    // The saved entry is opened before this screen closes.
                    ShareHelper.openEntry(requireContext(), editorViewModel.savedId)
                    requireActivity().finish()
                    Analytics2.logEvent("Video_Journal_After_Edit_Click")
                }
            }))
        }
        // Shows 60 before any recording starts.
        setCountdownText(60000)
    }
}
