/*
 * Lets the user pick a zip document and imports it through the view model, showing a spinner
 * dialog while the import runs. onCreate builds the dialog, subscribes to the view model's
 * finished and result streams, and opens the document picker on first creation only.
 * onActivityResult hands the chosen Uri to startImport or finishes. A result of true shows the
 * dialog, while false dismisses it and finishes, as does any finished value. Cancel calls
 * cancelImport and closes the activity.
 */
package app.lanvabex.com.util.backup.ui

import app.lanvabex.com.R
import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.activity.viewModels
import app.core.BaseActivity
import app.core.ImportViewModel
import app.core.showLongToast
import timber.log.Timber

class ImportActivity : BaseActivity() {

    private val viewModel: ImportViewModel by viewModels()
    private lateinit var progressDialog: ProgressDialog

    private fun cancelImport(di: DialogInterface, which: Int) {
        viewModel.cancelImport()
        di.dismiss()
        finish()
    }

    private fun onImportFinished(finished: Boolean?) {
        if (::progressDialog.isInitialized)
            progressDialog.dismiss()
        finish()

    }

    private fun onImportStateChanged(importing: Boolean) {
        if (importing)
            progressDialog.show()
        else {
            progressDialog.dismiss()
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touch input to the activity window is blocked, but the dialog is a separate window, so
        // its Cancel button still responds.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        progressDialog = ProgressDialog(this).apply {
            setTitle(R.string.importDialogTitle)
            setMessage(getString(R.string.progressMessage))
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { di, i ->
                cancelImport(di, i)
            }

        }

        viewModel.finished.observe(this) {
            onImportFinished(it)
        }

        viewModel.result.observe(this) {
            onImportStateChanged(it)
        }

        // Skipped on recreation, such as after rotation, so the picker is not opened twice; the
        // view model from viewModels() outlives the recreation.
        if (savedInstanceState == null) {
            openFileSelector()
        }
    }


    private fun openFileSelector() {
        // The MIME type is looked up from the extension, and the lookup returns null for an
        // extension it does not know.
        val mimetype = MimeTypeMap
            .getSingleton()
            .getMimeTypeFromExtension("zip")
        Timber.i("MimeType $mimetype")
        val fileIntent = Intent(Intent.ACTION_PICK, MediaStore.getMediaScannerUri())
        fileIntent.type = mimetype
        fileIntent.action = Intent.ACTION_OPEN_DOCUMENT
        fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        try {
            startActivityForResult(fileIntent, requestCodeForImport)
        } catch (ex: Exception) {
            // Only a missing handler app gets its own message; any other failure shows a generic
            // toast and is logged.
            when (ex) {
                is ActivityNotFoundException -> {
                    showLongToast(getString(R.string.noAppToOpenFile), this)
                }
                else -> {
                    showLongToast(getString(R.string.genericError), this)
                    Timber.e(ex, "In openFileSelector")
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            (requestCode == requestCodeForImport && resultCode == Activity.RESULT_OK) -> {
                data?.data?.let {
                    Timber.i("Uri path $it")
                    viewModel.startImport(this, it)
                }
            }
            else -> {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (::progressDialog.isInitialized)
            progressDialog.dismiss()
        super.onDestroy()
    }


    companion object {
        const val requestCodeForImport = 1001
    }


}
