/*
 * Wraps Dexter runtime permission requests for camera, camera with audio, fine location, video
 * storage and audio. Each request method combines the caller's callback with a rationale listener,
 * and sometimes a snackbar that offers settings on denial, into one composite listener. It then
 * calls Dexter's check, and Dexter errors are only logged through Timber. The callback interfaces
 * supply defaults: single callbacks turn a grant into onGranted, and multi callbacks split a
 * report into all granted or not. hasLocationPermission checks without requesting.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import app.lanvabex.com.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener
import com.karumi.dexter.listener.single.CompositePermissionListener
import com.karumi.dexter.listener.single.PermissionListener
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener
import timber.log.Timber

/**
 * The type Permission helper.
 */
object PermissionHelper {
    /**
     * Options shared by the permission callbacks.
     *
     */
    interface PermissionOptions {
        /**
         * Whether the rationale should be shown.
         */
        fun shouldShowRationale(): Boolean {
            // All four options default to false, so an implementer overrides only the ones it
            // needs.
            return false
        }

        /**
         * Whether the settings should be offered.
         */
        fun shouldShowSettings(): Boolean {
            return false
        }

        /**
         * The rationale's Cancel was clicked. True when handled here, so the request is not
         * cancelled for it.
         */
        fun onCancelClicked(): Boolean {
            return false
        }

        /**
         * The rationale's Settings was clicked. True when handled here, so the app's settings page
         * is not opened for it.
         */
        fun onSettingsClicked(): Boolean {
            return false
        }
    }

    /**
     * Callback for a single permission.
     *
     */
    interface SinglePermissionCallback : PermissionListener, PermissionOptions {
        /**
         * On permission granted.
         *
         * @param response
         */
        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
            // A grant is forwarded to onGranted. Denial does nothing by default, so any denial
            // feedback comes from the other listeners in the composite.
            onGranted()
        }

        /**
         * On granted.
         */
        fun onGranted()

        /**
         * On permission denied.
         *
         * @param response
         */
        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
        }

        /**
         * On permission rationale should be shown.
         *
         * @param permissions
         * @param token
         */
        override fun onPermissionRationaleShouldBeShown(permissions: PermissionRequest?, token: PermissionToken?) {
            // Resumes the request straight away. A null token does nothing.
            token?.continuePermissionRequest()
        }
    }

    /**
     * Callback for several permissions.
     *
     */
    interface PermissionsCallback : MultiplePermissionsListener, PermissionOptions {
        /**
         * On permissions all granted.
         *
         */
        fun onPermissionsAllGranted()

        /**
         * On permissions not all granted.
         *
         * @param report
         */
        fun onPermissionsNotAllGranted(report: MultiplePermissionsReport?) {
        }

        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
            // A null report counts as not all granted and is passed on as null.
            if (report != null && report.areAllPermissionsGranted()) {
                onPermissionsAllGranted()
            } else {
                onPermissionsNotAllGranted(report)
            }
        }


        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
            token?.continuePermissionRequest()
        }
    }

    /**
     * Log camera error.
     *
     * @param error
     */
    private fun logCameraError(error: DexterError) {
        // Logs at debug level a RuntimeException whose message carries the DexterError's string
        // form.
        Timber.d(RuntimeException("For permission ${Manifest.permission.CAMERA} with errorCode $error"))
    }

    /**
     * Log camera and audio error.
     *
     * @param error
     */
    private fun logCameraErrors(error: DexterError) {
        // The error logger for requestCameraAndAudio.
        Timber.d(RuntimeException("For permissions ${Manifest.permission.CAMERA} with errorCode $error"))
    }

    /**
     * Log location error.
     *
     * @param error
     */
    private fun logLocationError(error: DexterError) {
        Timber.d(RuntimeException("For permission ${Manifest.permission.ACCESS_FINE_LOCATION} with errorCode $error"))
    }

    private fun logStorageError(error: DexterError) {
        Timber.d(RuntimeException("For permission ${Manifest.permission.WRITE_EXTERNAL_STORAGE} with errorCode $error"))
    }

    private fun logStorageAndAudioError(error: DexterError) {
        // The error logger for requestAudio.
        Timber.d(RuntimeException("For permissions ${Manifest.permission.WRITE_EXTERNAL_STORAGE} and ${Manifest.permission.RECORD_AUDIO} with errorCode $error"))
    }

    /**
     * Request camera.
     *
     * @param activity
     */
    fun requestCamera(activity: Activity, view: View, listener: SinglePermissionCallback) {
        // The caller's callback comes first, then the rationale, then a snackbar whose settings
        // button is labelled with R.string.setup. The composite passes each permission event to
        // all three.
        val permissionListener = CompositePermissionListener(
            listener,
            createRationale(activity, activity.getString(R.string.permission_required), activity.getString(R.string.permission_camera_request), listener),
            createSnackbarDenied(view, activity.getString(R.string.settings)),
        )
        // check only starts the request; results arrive later through the listeners.
        Dexter.withContext(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(permissionListener)
            .withErrorListener { logCameraError(it) }
            .check()
    }



    /**
     * Request camera and audio.
     *
     * @param activity
     */
    fun requestCameraAndAudio(activity: Activity, view: View, listener: PermissionsCallback, msgId:Int = R.string.permission_camera_audio_request, showRationale:Boolean = true, showSnackbar:Boolean = false, showDialog:Boolean = true, showOpenSettings:Boolean = false) {
        // With showRationale false no rationale listener is built. Otherwise showDialog and
        // showOpenSettings are passed to MultiPermissionRationale along with the caller's
        // callback.
        val rationale =  if(!showRationale) emptyArray<MultiplePermissionsListener>() else
            arrayOf<MultiplePermissionsListener>( MultiPermissionRationale(activity, activity.getString(R.string.permission_required), activity.getString(msgId),
                showDialog=showDialog, callback = listener,  showOpenSettings=showOpenSettings))
        // The snackbar is added only when showSnackbar is true. With the defaults (rationale on,
        // snackbar off) the composite holds two listeners: the callback and the rationale.
        val snack = if(!showSnackbar) rationale else rationale + SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(view, activity.getString(R.string.settings))
            .withOpenSettingsButton(R.string.setup).build()
        // The caller's listener always comes first, and the spread turns the combined array into
        // varargs.
        val permissionListener = CompositeMultiplePermissionsListener(
            *(arrayOf<MultiplePermissionsListener>(listener) + snack),
        )
        Dexter.withContext(activity)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ).withListener(permissionListener)
            .withErrorListener { logCameraErrors(it) }
            .check()
    }


    /**
     * Request fine location.
     *
     * @param activity
     * @param view
     * @param listener
     */
    fun requestFineLocation(activity: Activity, view: View, msg:String = activity.getString(R.string.location_always_access_request), listener: PermissionHelper.SinglePermissionCallback) {
        // msg defaults to the always-access text, read from activity at call time, and becomes the
        // rationale's message under the location title.
        val permissionListener = CompositePermissionListener(
            listener,
            createRationale(activity, activity.getString(R.string.permission_required_location), msg, listener),
            createSnackbarDenied(view, activity.getString(R.string.settings)),
        )
        Dexter.withContext(activity)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(permissionListener)
            .withErrorListener { logLocationError(it) }
            .check()
    }


    fun hasLocationPermission(activity: Activity):Boolean {
        // Unlike the request methods, this builds no listeners and calls no Dexter check.
        return Manifest.permission.ACCESS_FINE_LOCATION.hasPermission(activity)
    }



    fun requestStorage(activity: Activity, view:View, listener: PermissionHelper.SinglePermissionCallback) {
        val permissionListener = CompositePermissionListener(
            listener,
            createRationale(activity, activity.getString(R.string.video_storage_title), activity.getString(R.string.video_storage_message), listener),
            createSnackbarDenied(view, activity.getString(R.string.settings)),
        )
        // On API 33 and above READ_MEDIA_VIDEO is requested, and on older versions
        // WRITE_EXTERNAL_STORAGE. For example, SDK 34 asks for READ_MEDIA_VIDEO and SDK 32 asks
        // for WRITE_EXTERNAL_STORAGE.
        val perm = if(Build.VERSION.SDK_INT >=33) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.WRITE_EXTERNAL_STORAGE
        Dexter.withContext(activity)
            .withPermission(perm)
            .withListener(permissionListener)
            .withErrorListener { logStorageError(it) }
            .check()
    }

    /**
     * Request audio.
     *
     * @param activity
     */
    fun requestAudio(activity: Activity, view: View, listener: PermissionsCallback) {
        // This rationale always has showOpenSettings set to true and leaves the other options at
        // their defaults.
        val rationale = MultiPermissionRationale(
            activity, activity.getString(R.string.permission_audio_title), activity.getString(R.string.permission_audio_message),
            callback = listener,  showOpenSettings = true)
        val permissionListener = SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(view, activity.getString(R.string.settings))
            .withOpenSettingsButton(R.string.setup).build()

        // Here the snackbar is always present, and the order is callback, snackbar, rationale.
        val all = CompositeMultiplePermissionsListener(
            listener,  permissionListener, rationale
        )

        Dexter.withContext(activity)
            .withPermissions(Manifest.permission.RECORD_AUDIO)
            .withListener(all)
            .withErrorListener { logStorageAndAudioError(it) }
            .check()
    }

    private fun createRationale(
        context: Context,
        title: String,
        message: String,
        callback: SinglePermissionCallback
    ): SinglePermissionRationale {
        // Only callback is passed by name, so the constructor's remaining options keep their
        // defaults.
        return SinglePermissionRationale(context, title, message, callback = callback)
    }

    private fun createSnackbarDenied(
        view: View,
        caption: String
    ): SnackbarOnDeniedPermissionListener {
        // The caption is the snackbar text, and its R.string.setup button opens the app's settings
        // screen through Dexter.
        return SnackbarOnDeniedPermissionListener.Builder.with(view, caption)
            .withOpenSettingsButton(R.string.setup)
            .build()
    }

}
