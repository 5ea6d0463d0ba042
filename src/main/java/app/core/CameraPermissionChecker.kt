/*
 * Answers whether both the camera and microphone permissions are granted for the application
 * context; if either is missing, the answer is false.
 */
package app.core

import android.Manifest
import app.lanvabex.com.LanvaBex

/**
 * Whether the video journal may record: it needs both the camera and the microphone.
 */
object CameraPermissionChecker {

    fun hasCameraPermissions(): Boolean {
        return Manifest.permission.CAMERA.hasPermission(LanvaBex.appContext) &&
            Manifest.permission.RECORD_AUDIO.hasPermission(LanvaBex.appContext)
    }
}
