/*
 * Checks that the meditate tab's remote list filters by category, and that a free item plays in
 * the foreground service. It also checks that the service's notification pauses playback and ends
 * the service when it is dismissed. The test registers fake media with ShadowMediaPlayer, clicks
 * through to the editor container, then builds the service from the intent that was started.
 * Notification actions are then fed back into onStartCommand by hand.
 */
package app.lanvabex.com.fragment.homeFrag.meditate.ui

import android.app.NotificationManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MeditationTest {

    /**
     * Runs everything queued on the main looper, so posted notification updates are visible.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads titles only from laid-out children, so the result reflects rows actually shown.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.titleText).text.toString() }

    @Test
    fun theRemoteListFiltersByCategoryAndAFreeItemPlaysInTheServiceAndPausesFromItsNotification() {
        val app = RuntimeEnvironment.getApplication()
        val url = "https://media.notes-app.example/meditation/focus_body_scan.mp3"
        // Gives the fake player a 300,000 ms track with no preparation delay so the service can
        // prepare this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(300_000, 0))
        HomeSteps.signIn("meditator")
        val tab = HomeSteps.showTab(Robolectric.buildActivity(HomeActivity::class.java).setup().get(), R.id.nav_meditate)
        val list = tab.findViewById<RecyclerView>(R.id.meditationList)
        // The unfiltered list, in the remote order.
        assertEquals(listOf("Breathing for sleep", "Body scan", "Stress release"), titles(list))

        val categories = tab.findViewById<RecyclerView>(R.id.categoryList)
        (0 until categories.childCount).map { categories.getChildAt(it) as TextView }.single { it.text == "Focus" }.performClick()
        // The list adapter works out the change on a background thread before it shows.
        HomeSteps.waitUntil("the filtered list shows") { titles(list).size != 3 }
        // Only the focus item survives the Focus filter.
        assertEquals(listOf("Body scan"), titles(list))

        list.getChildAt(0).performClick()
        HomeSteps.open(ContainerActivity::class.java)
        // Drains started services until the one aimed at the foreground media service.
        val play = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == MeditationMediaForegroundService::class.java.name }
        // Builds the service from that intent and delivers start id 1.
        val service = Robolectric.buildService(MeditationMediaForegroundService::class.java, play)
            .create().startCommand(0, 1).get()
        idle()
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Reads the notification by the id the service posts it under.
        val playing = shadowOf(notifications).getNotification(1234126)
        assertEquals("Body scan", shadowOf(playing).contentTitle)
        assertEquals("Playing", shadowOf(playing).contentText)

        val pause = playing.actions.single { it.title == "Pause" }
        // Robolectric does not fire PendingIntents, so the pause action's saved intent is handed
        // to onStartCommand directly with start id 2.
        service.onStartCommand(shadowOf(pause.actionIntent).savedIntent, 0, 2)
        idle()
        assertEquals("Paused", shadowOf(shadowOf(notifications).getNotification(1234126)).contentText)

        // Swiping the notification away ends the service, so opening the meditation again starts a fresh one.
        service.onStartCommand(shadowOf(shadowOf(notifications).getNotification(1234126).deleteIntent).savedIntent, 0, 3)
        // The delete intent, delivered with start id 3, makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
