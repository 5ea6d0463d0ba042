/*
 * Each test puts the data a worker needs in the store, a quote or an entry from 364 days ago, and
 * schedules the worker through the app's own call. It then checks the channel and text of the one
 * notification the worker posts. runEnqueuedWork finds the request by its tag and plays the
 * scheduler's part.
 */
package app.lanvabex.com.util.workManager

import android.app.NotificationManager
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import app.core.JournalRepository
import app.core.QuoteRepository
import app.core.WorkScheduler
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.quote.Quote
import app.lanvabex.com.util.workManager.dailyquote.QuoteOfDayWorker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The workers run as the system scheduler starts them once their delay is over:
 * WorkManagerImpl.startWork with the id of the request WorkScheduler enqueued.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationWorkersTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created per test instance, after Robolectric has set up the application whose service it
     * shadows.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun theQuoteOfTheDayWorkerPostsTheQuote() {
        QuoteRepository.instance.putBatch(listOf(Quote(id = "q-1", author = "Seneca", quote = "Begin at once to live.")))
        QuoteOfDayWorker.schedule(app)

        runEnqueuedWork("quoteOfDayWorker")
        val posted = notifications.allNotifications.single()
        assertEquals("quote_of_day", posted.channelId)
        assertEquals("Begin at once to live.", shadowOf(posted).contentText)
    }

    @Test
    fun theThrowbackWorkerPostsWhenAnEntryWasWrittenOnThisDayInAPastYear() {
        val yearAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(364)
        JournalRepository.store.boxFor(JournalEntry::class.java)
            .put(JournalEntry(uId = "old-1", title = "Last year", creationTime = yearAgo))
        WorkScheduler.scheduleThrowbackWork(app)

        runEnqueuedWork("throwbackWorker")
        val posted = notifications.allNotifications.single()
        assertEquals("throwback_entries", posted.channelId)
        assertEquals(app.getString(R.string.throwbackTitle), shadowOf(posted).contentTitle)
    }

    private fun runEnqueuedWork(tag: String) {
        val workManager = WorkManagerImpl.getInstance(app)
        val work = workManager.getWorkInfosByTag(tag).get().single()
        // Still ENQUEUED shows that the delay kept the worker from running before it is started by
        // hand.
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        workManager.startWork(work.id.toString())
        val end = System.currentTimeMillis() + 20_000
        // startWork returns before the worker ends, so the state is polled for up to 20 s, pumping
        // the main looper between reads for anything the worker posts there.
        while (workManager.getWorkInfoById(work.id).get().state != WorkInfo.State.SUCCEEDED &&
            System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // On a timeout this reports the last state instead of hanging.
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(work.id).get().state)
    }
}
