/*
 * Runs an export of the entries whose ids arrive in the launching Intent, showing a horizontal
 * progress dialog and closing when the view model reports completion. start() packs the ids into
 * the Intent. onCreate builds the dialog, subscribes updateProgress and onExportFinished to the
 * view model's progress and finished streams, and starts the work only on first creation. The
 * dialog's Cancel button calls cancelRestore and finishes.
 */
package app.lanvabex.com.util.backup.ui

import app.lanvabex.com.R
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import app.core.ActivityLauncher
import app.core.BaseActivity
import app.core.ImportViewModel
import app.core.LongArrayExtra

class ExportActivity : BaseActivity() {

    companion object : ActivityLauncher(ExportActivity::class) {

        // Ids of the entries to export, carried as an Intent extra
        private var Intent.listOfIds by LongArrayExtra(null, null)

        /**
         * A null context is ignored, so no Intent is built or started.
         */
        fun start(context: Context?, listOfIds: List<Long>) {
            context ?: return

            val intent = Intent(context, activityClass)
            intent.listOfIds = listOfIds.toLongArray()

            context.startActivity(intent)
        }
    }

    private lateinit var progressDialog: ProgressDialog

    private val viewModel: ImportViewModel by viewModels()

    private fun cancelExport(di: DialogInterface, which: Int) {
        viewModel.cancelRestore()
        di.dismiss()
        finish()
    }

    /**
     * The dialog is shown on the first progress value rather than in onCreate. first is the done
     * count and second the total, so (3, 10) shows 3 of 10; toInt truncates fractional values.
     */
    private fun updateProgress(it: Pair<Number, Number>) {
        if (!progressDialog.isShowing)
            progressDialog.show()
        progressDialog.max = it.second.toInt()
        progressDialog.progress = it.first.toInt()
    }

    private fun onExportFinished(finished: Boolean?) {
        if (::progressDialog.isInitialized)
            progressDialog.dismiss()
        finish()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches on the activity window are ignored, but the dialog is its own window, so its
        // Cancel button still works.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        progressDialog = ProgressDialog(this).apply {
            setTitle(R.string.exportDialogTitle)
            setMessage(getString(R.string.progressMessage))
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false)
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { di, i ->
                cancelExport(di, i)
            }

        }
        viewModel.progress.observe(this) {
            updateProgress(it)
        }

        viewModel.finished.observe(this) {
            onExportFinished(it)
        }

        if (savedInstanceState == null) {
            viewModel.startRestore(this, intent.listOfIds)
        }
    }

    override fun onDestroy() {
        if (::progressDialog.isInitialized)
            progressDialog.dismiss()
        super.onDestroy()
    }
}
