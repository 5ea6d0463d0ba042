/*
 * Runs as a background coroutine job that loads the throwback list from JournalRepository on the
 * IO dispatcher. If the list has any entries, it creates the notification channels and posts one
 * notification that deep-links to the app's throwback path. Whether the fetch succeeds, fails or
 * returns nothing, it then schedules the next run through WorkScheduler and reports success, so
 * the chain of runs continues.
 */
package app.lanvabex.com.util.workManager.throwback

import app.lanvabex.com.R
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.core.DeepLinkUtils
import app.core.JournalRepository
import app.core.NotificationHelper
import app.core.WorkScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThrowbackWorker(private val appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.Main) {
        Timber.tag("[Throwback]").d("Throwback worker started")

        val throwbackList =
            withContext(Dispatchers.IO) {
                // An exception here is logged and turned into null, so a failed fetch takes the
                // same empty branch below instead of failing the job.
                try {
                    JournalRepository.getThrowbackList()
                } catch (e: Exception) {
                    Timber.e(
                        e,
                        "[Throwback], Throwback worker failed while fetching throwbaclist",
                    )
                    null
                }
            }

        if (!throwbackList.isNullOrEmpty()) {
            // Create channel
            NotificationHelper.createChannels()
            // Send Notification
            NotificationHelper.showNotification(
                notificationId = 1234124,
                notificationChannel = "throwback_entries",
                title = appContext.getString(R.string.throwbackTitle),
                message = appContext.getString(R.string.throwbackSubtitle),
                intentExtraTag = "from_throwback",
                authority = "www.notes-app.example",
                path = DeepLinkUtils.DeepLinkPath.Throwback.path,
                scheme = "snaps",
            )

            Timber.tag("[Throwback]").d("Throwback list is not empty with size = ${throwbackList.size}")
        } else {
            Timber.tag("[Throwback]").d("Throwback list is empty with size = ${throwbackList?.size}")
        }

        // Reschedule the works
        WorkScheduler.scheduleThrowbackWork(context = appContext)

        // Success is returned even after a failed fetch, so WorkManager does not retry this run;
        // the next scheduled run takes its place.
        return@withContext Result.success()
    }

    companion object
}
