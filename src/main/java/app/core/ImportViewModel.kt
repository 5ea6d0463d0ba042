/*
 * Starts import and restore jobs and turns their listener callbacks into LiveDataValue posts for
 * the UI to observe. Each job's Disposable is stored so it can be cancelled later.
 */
package app.core

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.util.backup.Import
import io.reactivex.disposables.Disposable

class ImportViewModel : BaseViewModel() {

    /**
     * Overwritten on each start, so cancelImport only reaches the most recent import.
     */
    private var importJob: Disposable? = null
    private var restoreJob: Disposable? = null
    val progress = LiveDataValue<Pair<Int, Int>>()
    val result = LiveDataValue<Boolean>()
    /**
     * Posted once an export ends, whether it succeeded or failed.
     */
    val finished = LiveDataValue<Boolean>()
    fun cancelImport() {
        importJob?.dispose()
    }

    fun cancelRestore() {
        restoreJob?.dispose()
    }

    fun startImport(activity: FragmentActivity, uri: Uri) {
        importJob = Import.importFromUri(activity, uri, object : ExportListener {
            override fun onStart() {
                // result is true while an import runs and false after completion or error, so it
                // works as a busy flag rather than a success flag.
                result.post(true)
            }

            override fun onComplete() {
                result.post(false)
            }

            override fun onError(userMessage: String) {
                result.post(false)
            }
        })
    }

    fun startRestore(activity: FragmentActivity, ids: LongArray?) {
        // A null id array starts nothing and posts nothing.
        if (ids == null) return
        restoreJob = ExportHelper.exportAll(ids.toList(), activity, object : ExportListener {
            override fun onStart() {
                // Progress is posted as (done, total); for three ids this gives (0, 3) here and
                // (3, 3) on completion.
                progress.post(Pair(0, ids.size))
            }

            override fun onComplete() {
                progress.post(Pair(ids.size, ids.size))
                finished.post(true)
            }

            override fun onError(userMessage: String) {
                showShortToast(LanvaBex.appContext.getString(
                    R.string.failed_to_backup), LanvaBex.appContext)
                // finished is true on both success and failure, so the failure is signalled only
                // by the toast.
                finished.post(true)
            }

            override fun onProgress(done: Int, total: Int) {
                progress.post(Pair(done, total))
            }
        })
    }
}
