// Stand-in for the camera device, for devices without a camera (Robolectric has none): a CameraView
// that, where CameraUtils.hasCameras is false, opens no camera engine and "records" by creating the
// output file, then reports the video to its listeners when stopped, as the real camera would. With a
// camera it is the plain CameraView. It lives in the library's package because VideoResult can only
// be built there.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StandInCameraView extends CameraView {

    private final boolean hasCamera;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean takingVideo = false;
    @Nullable
    private File videoFile = null;

    public StandInCameraView(@NonNull Context context) {
        this(context, null);
    }

    public StandInCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hasCamera = CameraUtils.hasCameras(context);
    }

    @Override
    public void open() {
        if (hasCamera) {
            super.open();
        }
    }

    @Override
    public boolean isTakingVideo() {
        return hasCamera ? super.isTakingVideo() : takingVideo;
    }

    @Override
    public void takeVideo(@NonNull File file) {
        if (hasCamera) {
            super.takeVideo(file);
            return;
        }
        if (takingVideo) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("Can't create " + parent);
        }
        try {
            // The file is created empty and stays so, whereas CameraView writes the recorded video
            // into it.
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Can't create " + file, e);
        }
        takingVideo = true;
        videoFile = file;
        for (CameraListener listener : listeners()) {
            mainHandler.post(listener::onVideoRecordingStart);
        }
    }

    @Override
    public void stopVideo() {
        if (hasCamera) {
            super.stopVideo();
            return;
        }
        if (!takingVideo) {
            return;
        }
        takingVideo = false;
        // Only these fields are set, so the result lacks the video size, rotation and codecs that
        // a CameraView recording reports.
        VideoResult.Stub stub = new VideoResult.Stub();
        stub.file = videoFile;
        stub.facing = getFacing();
        stub.audio = getAudio();
        stub.maxSize = getVideoMaxSize();
        stub.maxDuration = getVideoMaxDuration();
        stub.videoBitRate = getVideoBitRate();
        stub.audioBitRate = getAudioBitRate();
        stub.endReason = VideoResult.REASON_USER;
        VideoResult result = new VideoResult(stub);
        for (CameraListener listener : listeners()) {
            mainHandler.post(() -> {
                listener.onVideoRecordingEnd();
                listener.onVideoTaken(result);
            });
        }
    }

    private ArrayList<CameraListener> listeners() {
        return new ArrayList<>(mListeners);
    }
}
