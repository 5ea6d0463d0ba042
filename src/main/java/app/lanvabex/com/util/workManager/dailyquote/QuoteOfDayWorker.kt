/*
 * Runs as a WorkManager coroutine job on the IO dispatcher. When QuoteRepository has quotes, it
 * picks the quote for the current time and posts a notification that deep-links to the
 * quote-of-day path. Every normally completing run then re-queues itself through WorkScheduler and
 * returns success, so the daily cycle continues. The companion turns the cycle on or off from the
 * AppPrefs flag, and turning it off cancels the queued work.
 */
package app.lanvabex.com.util.workManager.dailyquote

import app.lanvabex.com.R
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.core.AppPrefs
import app.core.DeepLinkUtils.DeepLinkPath
import app.core.NotificationHelper
import app.core.QuoteRepository
import app.core.WorkScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Our daily "Quote of the Day" worker: shows the quote notification and
 * schedules the next run.
 */
class QuoteOfDayWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * Reads the stored flag and applies it, so calling this again after the flag changes
         * brings the scheduled work in line with it.
         */
        fun schedule(context: Context) {
            val alarmValue = AppPrefs.isQuoteOfDayEnabled()
            setEnabled(context, alarmValue)
        }

        fun setEnabled(context: Context, enable: Boolean) {
            Timber.tag("[QuoteOfDay]").d("enableDisableQuoteOfDay with sharedPrefValue = $enable")
            if (enable) {
                WorkScheduler.scheduleQuoteOfDayWork(context)
            } else {
                WorkScheduler.cancelQuoteOfDayWork(context)
            }
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Timber.tag("[QuoteOfDay]").d("doWork, hasData = ${QuoteRepository.instance.hasQuotes()}")
        // With no quotes loaded yet, skip the notification but still re-queue, so a later run can
        // try again.
        if (!QuoteRepository.instance.hasQuotes()) {
            WorkScheduler.scheduleQuoteOfDayWork(appContext)
            return@withContext Result.success()
        }

        val now = System.currentTimeMillis()
        val quote = QuoteRepository.instance.findQuoteForDay(now)
        // A null quote for the day only skips the notification; the rescheduling below still
        // happens.
        if (quote != null) {
            NotificationHelper.showNotification(
                notificationId = 1234125,
                notificationChannel = "quote_of_day",
                title = appContext.getString(R.string.quoteOfDayTitle),
                message = quote.quote,
                intentExtraTag = "from_quote_of_day",
                authority = "www.notes-app.example",
                path = DeepLinkPath.QuoteOfDay.path,
                queryParams = null
            )
        }

        // Keep the daily loop going by scheduling the next run.
        WorkScheduler.scheduleQuoteOfDayWork(appContext)
        Result.success()
    }
}
