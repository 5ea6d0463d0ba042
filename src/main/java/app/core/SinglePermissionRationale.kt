package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.lanvabex.com.R
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.BasePermissionListener

/**
 * Explains a permission before it is asked again: a dialog with title and message whose Continue
 * goes on with the request. Cancel asks callback first and, unless it handled the click, cancels
 * the request.
 */
class SinglePermissionRationale(
    private val context: Context,
    private val title: String,
    private val message: String,
    private val callback: PermissionHelper.PermissionOptions
) : BasePermissionListener() {

    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
        AlertDialog.Builder(context)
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
}
