/*
 * Schedules and cancels two one-time WorkManager jobs, a throwback job and a quote-of-day job.
 * Each schedule call gets an initial delay from DateFormatter and packs it with the current time
 * into input data. It then enqueues the request under a fixed unique name with the KEEP policy and
 * logs the enqueue operation's state changes on the main thread. Cancelling works by tag rather
 * than by unique name.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import app.lanvabex.com.util.workManager.dailyquote.QuoteOfDayWorker
import app.lanvabex.com.util.workManager.throwback.ThrowbackWorker
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber

object WorkScheduler {

  fun scheduleThrowbackWork(context: Context) {
    val initialDelayInMillis = DateFormatter.getInitialDelay(28800000L)

    Timber.tag("[Throwback]")
      .d("initialDelay = $initialDelayInMillis, " +
        "in ${initialDelayInMillis.toDuration(DurationUnit.MILLISECONDS)}")

    // Unlike the quote job, this job receives 0 as its delay input rather than the computed
    // initial delay.
    val data = Data.Builder()
      .putLong("delay", 0L)
      .putLong(
        "currentTime",
        System.currentTimeMillis()
      )
      .build()

    val workId = "throwbackWorker28800000"

    val workRequest = OneTimeWorkRequest.Builder(ThrowbackWorker::class.java)
      .setInitialDelay(initialDelayInMillis, TimeUnit.MILLISECONDS)
      .addTag("throwbackWorker")
      .setInputData(data)
      .build()

    Timber.tag("[Throwback]")
      .d("uniqueWorkId = throwbackWorker worker time -  28800000 ms")

    // With KEEP, if unfinished work already exists under this name, this request is discarded, so
    // repeated calls neither stack runs nor reset the delay.
    val operation = WorkManager.getInstance(context).enqueueUniqueWork(
      workId,
      ExistingWorkPolicy.KEEP,
      workRequest
    )

    observeOperation(operation, "[Throwback]")
  }

  fun cancelThrowbackWork(context: Context) {
    // Cancels every request carrying this tag, whatever unique name it was enqueued under.
    WorkManager.getInstance(context).cancelAllWorkByTag("throwbackWorker")
  }

  fun scheduleQuoteOfDayWork(context: Context) {
    // The stored value is multiplied by 60000, the number of milliseconds in a minute, before it
    // is handed to getInitialDelay.
    val delay = AppPrefs.getQuoteOfDayDelayMinutes() * 60000 // get delay

    val initialDelayInMillis = DateFormatter.getInitialDelay(delay)

    Timber.tag(
      "[QuoteOfDay]"
    )
      .d("initialDelay = $initialDelayInMillis, " +
        "in = ${initialDelayInMillis.toDuration(DurationUnit.MILLISECONDS)}, " +
        "at ${DateFormatter.formatTimestamp(System.currentTimeMillis() + initialDelayInMillis)}")

    // The worker receives the computed initial delay and the scheduling time as inputs.
    val data = Data.Builder()
      .putLong("delay", initialDelayInMillis)
      .putLong("currentTime", System.currentTimeMillis())
      .build()

    val workId = "quoteOfDayWorker540"

    val workRequest = OneTimeWorkRequest.Builder(QuoteOfDayWorker::class.java)
      .setInitialDelay(initialDelayInMillis, TimeUnit.MILLISECONDS)
      .addTag("quoteOfDayWorker")
      .setInputData(data)
      .build()

    Timber.tag("[QuoteOfDay]").d("uniqueWorkId = $workId")

    val operation =
      WorkManager.getInstance(context).enqueueUniqueWork(
        workId,
        ExistingWorkPolicy.KEEP,
        workRequest
      )

    observeOperation(operation, "[QuoteOfDay]")
  }

  fun cancelQuoteOfDayWork(context: Context) {
    WorkManager.getInstance(context).cancelAllWorkByTag("quoteOfDayWorker")
  }

  private fun observeOperation(operation: Operation, logTag: String) {
    // Operation states are only logged; a failure is not retried here. LiveData is observed on
    // the main thread, since workers schedule their next run from a background thread.
    Handler(Looper.getMainLooper()).post { operation.state.observeForever(Observer { logOperationState(logTag, it) }) }
  }

  private fun logOperationState(logTag: String, it: Operation.State) {
    Timber.tag(logTag)
      .d("operationState in observeForever = $it")
  }
}
