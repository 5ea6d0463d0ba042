/*
 * Dexter calls the two overrides: the rationale hook when the user should be told why before being
 * asked again, and onPermissionsChecked with the final report. The rationale dialog answers Dexter
 * through the token, while the settings dialog comes after the request and sends the user to the
 * system's app details page. callback's boolean result means it handled the click itself for
 * rationale Cancel and for Settings; Cancel in the settings dialog ignores the result.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.lanvabex.com.R
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener

/**
 * Explains a group of permissions. With showDialog, a dialog shows title and message before they
 * are asked again (Continue goes on, Cancel asks callback and otherwise cancels the request). With
 * showOpenSettings as well, a permanent denial brings the same dialog with a button to the app's
 * settings page, which opens unless callback.onSettingsClicked handled the click.
 */
class MultiPermissionRationale(
    private val activity: Activity,
    private val title: String,
    private val message: String,
    private val showDialog: Boolean = true,
    private val callback: PermissionHelper.PermissionOptions,
    private val showOpenSettings: Boolean = false
) : BaseMultiplePermissionsListener() {

    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
        if (!showDialog) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.permission_continue) { _, _ -> token?.continuePermissionRequest() }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                if (!callback.onCancelClicked()) {
                    token?.cancelPermissionRequest()
                }
            }
            .setOnCancelListener { token?.cancelPermissionRequest() }
            .show()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // All must hold: dialogs on, settings offered, a report present, and at least one
        // permission the system will no longer ask for.
        if (!showDialog || !showOpenSettings || report == null || !report.isAnyPermissionPermanentlyDenied) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.settings) { _, _ ->
                if (!callback.onSettingsClicked()) {
                    openAppSettings()
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onCancelClicked() }
            .show()
    }

    private fun openAppSettings() {
        // The package uri points the details screen at this app; NEW_TASK lets the screen start in
        // its own task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
