package app.core

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.util.backup.Import

class ImportViewModel : BaseViewModel() {

    private var importJob: Disposable? = null
    private var restoreJob: Disposable? = null
    /**
     * Pairs are (done, total); for three ids it goes from (0, 3) to (3, 3).
     */
    private val progress = LiveDataValue<Pair<Int, Int>>()
    private val result = LiveDataValue<Boolean>()
    fun cancelImport() {
        importJob?.dispose()
    }

    fun cancelRestore() {
        restoreJob?.dispose()
    }

    fun startImport(activity: FragmentActivity, uri: Uri) {
        // Result is true while the import runs and false once it completes or fails; the error
        // text is not shown.
        importJob = Import.importFromUri(activity, uri, object : ExportListener {
            override fun onStart() {
                result.o(true)
            }

            override fun onComplete() {
                result.o(false)
            }

            override fun onError(userMessage: String) {
                result.o(false)
            }
        })
    }

    fun getProgress(): LiveData<Pair<Int, Int>> {
        return progress
    }

    fun getResult(): LiveData<Boolean> {
        return result
    }

    fun startRestore(activity: FragmentActivity, ids: LongArray?) {
        // With no ids nothing starts and restoreJob keeps its previous value.
        if (ids == null) return
        restoreJob = ExportHelper.exportAll(ids.toList(), activity, object : ExportListener {
            override fun onStart() {
                progress.o(Pair(0, ids.size))
            }

            // Progress is forced to (total, total) even if the last onProgress reported less.
            override fun onComplete() {
                progress.o(Pair(ids.size, ids.size))
                finishEvent().o(true)
            }

            // An error still sends the finish event, so observers close just as on success.
            override fun onError(userMessage: String) {
                MessageUtils.showMessage(LanvaBex.getAppContext().getString(
                    R.string.failed_to_backup), LanvaBex.getAppContext())
                finishEvent().o(true)
            }

            override fun onProgress(done: Int, total: Int) {
                progress.o(Pair(done, total))
            }
        })
    }
}
