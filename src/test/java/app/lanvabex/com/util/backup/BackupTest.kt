/*
 * One Robolectric test takes two entries and a photo through export and back. It stores them, runs
 * ExportActivity on their ids, takes the zip Uri from the intent that activity starts, and empties
 * the store and the entry folder. It then hands the zip to ImportActivity as the picker's result
 * and checks titles, photo bytes and the completion toast. waitUntil polls because both activities
 * finish only after work that a single pass of the main looper does not complete.
 */
package app.lanvabex.com.util.backup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.core.ExportPaths
import app.core.JournalRepository
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.util.backup.ui.ExportActivity
import app.lanvabex.com.util.backup.ui.ImportActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun twoEntriesWithAPhotoExportedToAZipComeBackFromItIntoAnEmptyStore() {
        LanvaBex.user.userId = "user-1"
        val entries = JournalRepository.store.boxFor(JournalEntry::class.java)
        // Box.put returns the new ObjectBox id, so ids holds the two long ids that addMediaItem
        // and ExportActivity.start take.
        val ids = listOf("e-1" to "Hike", "e-2" to "Swim").map { (uId, title) ->
            entries.put(JournalEntry(uId = uId, userId = "user-1", title = title, creationTime = 1_000L, lastEdited = 2_000L))
        }
        // Three known bytes let the restored file be compared exactly.
        val photo = File(ExportPaths.getEntryMediaFolder("e-1", "images"), "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        JournalRepository.addMediaItem(ids[0], MediaInfo(uId = "m-1", fileName = "photo.jpg", entryUid = "e-1",
            contentType = "image", localUri = Uri.fromFile(photo).toString(), lastEdited = 2_000L))

        ExportActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), ids)
        val export = Robolectric.buildActivity(ExportActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil { export.isFinishing }
        // The zip arrives as EXTRA_STREAM on the activity the export started once it finished.
        val zip = shadowOf(export).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!

        entries.removeAll()
        JournalRepository.store.boxFor(MediaInfo::class.java).removeAll()
        File(app.filesDir, "e-1").deleteRecursively()

        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        val picker = shadowOf(import).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // The zip's Uri comes back as the document picker's data, as if the user had chosen it.
        shadowOf(import).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(zip))
        waitUntil { import.isFinishing }

        assertEquals(listOf("Hike", "Swim"), listOf("e-1", "e-2").map { JournalRepository.getEntryFromUid(it)!!.title })
        val media = JournalRepository.getEntryFromUid("e-1")!!.mediaInfo.single()
        assertArrayEquals(byteArrayOf(1, 2, 3), File(Uri.parse(media.localUri).path!!).readBytes())
        assertEquals(app.getString(R.string.import_completed), ShadowToast.getTextOfLatestToast())
    }

    private fun waitUntil(done: () -> Boolean) {
        // Waits up to 20 s, pumping the main looper every 20 ms; the final assert then fails on a
        // timeout rather than the test hanging.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(true, done())
    }
}
