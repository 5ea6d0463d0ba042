/*
 * One Robolectric test walks the video journal screen. Camera and microphone are granted and
 * Dexter's permission activity is opened, then the record button is tapped twice with five seconds
 * of looper time between. The test then checks the after-recording view, the single stored entry
 * with its one video file, and the screen's media view model.
 */
package app.lanvabex.com.fragment.videojournal.ui

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.core.JournalRepository
import app.core.EntryMediaViewModel
import app.core.MediaTypes.MediaType
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoJournalTest {

    @Test
    fun aVideoRecordedOnceTheCameraIsAllowedBecomesAnEntryWithTheVideoAttached() {
        val app = RuntimeEnvironment.getApplication()
        val looper = shadowOf(Looper.getMainLooper())
        val activity = Robolectric.buildActivity(VideoJournalActivity::class.java).setup().get()
        looper.idle()

        // Dexter asks for the camera and the microphone; the user allows both.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        HomeSteps.open(DexterActivity::class.java)
        looper.idle()

        val record = activity.findViewById<View>(R.id.captureVideoBtn2)
        record.performClick()
        // idleFor moves the main looper's clock five seconds ahead and runs what fell due, so the
        // recording lasts that long without a real wait.
        looper.idleFor(Duration.ofSeconds(5))
        record.performClick()
        looper.idle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.afterContainer).visibility)
        val entry = JournalRepository.getAllEntries().find().single()
        val video = entry.mediaInfo.single()
        assertEquals(MediaType.VIDEO.value, video.contentType)
        assertEquals(entry.uId, video.entryUid)
        assertTrue(File(video.localUri).exists())
        // The screen's media, which had no entry when it opened, lists the video.
        val screen = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.single()
        // ViewModelProvider on the screen fragment returns the instance scoped to that fragment,
        // so a model the fragment already created is reused, not a new one.
        assertEquals(listOf(video.uId), ViewModelProvider(screen)[EntryMediaViewModel::class.java].getMediaList()?.map { it.uId })
    }
}
