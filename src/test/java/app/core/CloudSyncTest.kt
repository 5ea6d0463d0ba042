/*
 * Pushes journal entries and their media to the cloud and pulls them back, checking both the round
 * trip and how a pull chooses between a local and a cloud copy. Each test signs in through
 * HomeSteps and seeds the JournalRepository store directly. It then starts the push chains or
 * SyncManager.startPull and polls with runUntil, which moves the test clock and drains the main
 * looper on each round. The scheduler handlers set in @Before must be in place before any chain is
 * built, and @After removes them.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import app.core.MediaTypes.MediaType
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.Tag
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudSyncTest {

    /** The home screen's push chains wait 15 s / 30 s (debounce); this clock lets the test move past that. */
    private val clock = TestScheduler()

    /**
     * The io work runs where it is scheduled, so the sign-in's own pull has ended before the test goes on, and an
     * upload's result (PublishSubject) is not emitted before the chain has subscribed to it on io.
     */
    @Before
    fun debounceOnTestClockAndIoInPlace() {
        // Time-based operators that default to the computation scheduler now follow clock, which
        // only runUntil advances, so a debounce costs no real time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs each io task on the thread that schedules it, so the work has finished
        // by the time that call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Resets every plugin handler, so later test classes get the default schedulers again instead
     * of this class's clock.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun anEntryWithAPhotoIsPushedAndPulledBackIntoAnEmptyStore() {
        val app = RuntimeEnvironment.getApplication()
        HomeSteps.signIn("ana")
        val photo = File(app.filesDir, "photo.jpg")
        // Writes a 40 by 30 JPEG. Compression changes pixels but not size, so the end of the test
        // compares only width and height.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The !! fails the test at once if signIn left no user id.
        val entry = JournalEntry(uId = "entry-1", userId = LanvaBex.user.userId!!, title = "Hike", creationTime = 1_000L, lastEdited = 2_000L)
        entry.tags.add(Tag(creationTime = 5L, color = "accent", name = "outdoors"))
        // put returns the new box id, and addMediaItem needs that id to attach the media to this
        // entry.
        val entryId = JournalRepository.store.boxFor(JournalEntry::class.java).put(entry)
        JournalRepository.addMediaItem(entryId, MediaInfo(uId = "media-1", entryUid = "entry-1",
            contentType = MediaType.IMAGE.value, localUri = Uri.fromFile(photo).toString()))

        // Creating the view model starts its push chains. runUntil then moves past their waits
        // until both the entry and the media are flagged isSync.
        val home = HomeViewModel()
        runUntil { JournalRepository.getEntryFromUid("entry-1")!!.isSync && JournalRepository.getMediaInfoFromUid("media-1")!!.isSync }
        // The home chains are stopped before the store and the photo are removed. The pull that
        // follows then starts from an empty store, with the cloud as its only source.
        home.lifecycleOwnerRef().dispose()
        JournalRepository.dropDatabase()
        photo.delete()
        SyncManager.startPull()
        // The entry can be back before its media is attached, so the wait is on the media relation
        // being filled.
        runUntil { JournalRepository.getEntryFromUid("entry-1")?.mediaInfo?.isNotEmpty() == true }

        val pulled = JournalRepository.getEntryFromUid("entry-1")!!
        assertEquals("Hike", pulled.title)
        assertEquals(listOf("outdoors"), pulled.tags.map { it.name })
        // The directory argument ends with a separator. The TestObserver collects the path of the
        // local file the media ends up in.
        val download = MediaUploader.getOrDownloadFile(pulled.mediaInfo.single(), app.cacheDir.path + File.separator).test()
        runUntil { download.valueCount() == 1 }
        val image = BitmapFactory.decodeFile(download.values().single())
        // 40 by 30 shows that the pulled media decodes to the photo that was pushed.
        assertEquals(listOf(40, 30), listOf(image.width, image.height))
    }

    /**
     * The cloud gets a, b and m, all edited at 2 000. Local copies are then stored: a and m newer
     * at 3 000, b older at 1 000. After the pull, a keeps "local a" and m keeps url "local", while
     * b takes "cloud b", so the larger lastEdited wins either way.
     */
    @Test
    fun aPullKeepsTheNewerOfTheLocalAndTheCloudCopy() {
        HomeSteps.signIn("ana")
        val userId = LanvaBex.user.userId!!
        val pushes = listOf(
            EntrySource.syncJournal(JournalEntry(uId = "a", userId = userId, title = "cloud a", lastEdited = 2_000L)).test(),
            EntrySource.syncJournal(JournalEntry(uId = "b", userId = userId, title = "cloud b", lastEdited = 2_000L)).test(),
            EntrySource.syncMedia(MediaInfo(uId = "m", entryUid = "a", url = "cloud", lastEdited = 2_000L)).test()
        )
        // Each push emits once, on the main looper, when the cloud has taken it.
        runUntil { pushes.all { it.valueCount() == 1 } }
        val entries = JournalRepository.store.boxFor(JournalEntry::class.java)
        entries.put(JournalEntry(uId = "a", userId = userId, title = "local a", lastEdited = 3_000L))
        entries.put(JournalEntry(uId = "b", userId = userId, title = "local b", lastEdited = 1_000L))
        JournalRepository.store.boxFor(MediaInfo::class.java).put(MediaInfo(uId = "m", entryUid = "a", url = "local", lastEdited = 3_000L))

        SyncManager.startPull()
        // b is the entry the pull replaces, so its isSync flag shows that the pull reached it.
        runUntil { JournalRepository.getEntryFromUid("b")!!.isSync }
        runUntil { JournalRepository.getEntryFromUid("a")!!.mediaInfo.isNotEmpty() }
        assertEquals(listOf("local a", "cloud b"), entries.all.sortedBy { it.uId }.map { it.title })
        assertEquals(listOf("local"), JournalRepository.getEntryFromUid("a")!!.mediaInfo.map { it.url })
    }

    /** The pushes and pulls answer on the main looper. */
    private fun runUntil(done: () -> Boolean) {
        // 600 rounds give at least 30 s of real time (600 × 50 ms) and 5 hours of test clock (600
        // × 30 s) before the test fails.
        repeat(600) {
            clock.advanceTimeBy(30, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Gives work on other threads time to deliver before the next round checks again.
            Thread.sleep(50)
        }
        fail("Timed out")
    }
}
