/*
 * Shared steps for the home-screen tests. Every step runs or polls the main looper, because the
 * app delivers its results there. started and open take intents off the application's queue of
 * started activities and drop the ones they pass over. signIn clears that queue so its own home
 * launch is not taken later. A test that reads the queue itself should therefore do so before
 * calling them.
 */
package app.lanvabex.com

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.core.JournalRepository
import app.core.MediaTypes.MediaType
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.fragment.startUpFrag.ui.LoginActivity
import app.lanvabex.com.util.Moods
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * Steps the home-screen tests share: a user signed in as the app signs one in (its Google sign-in
 * call; the sign-in service is a stand-in), entries and photos stored as the app stores them,
 * waiting while the app's queries run on their worker threads, the tab a home screen shows, and
 * following the screen an activity opened.
 */
object HomeSteps {

    fun signIn(name: String = "reader") {
        // firebaseAuthWithGoogle is given the name, and the signed-in user is set from it.
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().firebaseAuthWithGoogle(name)
        shadowOf(Looper.getMainLooper()).idle()
        // The sign-in starts the next screen. Clearing the queue stops a later started or open
        // from taking that intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    }

    /** An entry of the signed-in user, with a photo of one colour when photoColor is given. */
    fun storeEntry(title: String, creationTime: Long, mood: Moods = Moods.NONE, photoColor: Int? = null): JournalEntry {
        // A random uId keeps entries with the same title distinct. lastEdited starts equal to
        // creationTime.
        val entry = JournalEntry(uId = UUID.randomUUID().toString(), userId = LanvaBex.user.userId.orEmpty(),
            title = title, body = "About $title", creationTime = creationTime, lastEdited = creationTime, mood = mood)
        // put sets entry.id, which addMediaItem below needs.
        JournalRepository.store.boxFor(JournalEntry::class.java).put(entry)
        photoColor?.let { color ->
            val file = File(RuntimeEnvironment.getApplication().filesDir, "$title.png")
            file.outputStream().use {
                // A 40 by 30 image filled with one colour. PNG keeps that colour exact.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            JournalRepository.addMediaItem(entry.id, MediaInfo(uId = UUID.randomUUID().toString(), fileName = file.name,
                localUri = Uri.fromFile(file).toString(), entryUid = entry.uId, contentType = MediaType.IMAGE.value,
                creationDate = creationTime, lastEdited = creationTime))
        }
        return entry
    }

    /** Picks the tab in the bottom bar and gives the view of the fragment it shows. */
    fun showTab(home: FragmentActivity, itemId: Int): View {
        // Setting selectedItemId runs the bar's listener as a tap would.
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = itemId
        shadowOf(Looper.getMainLooper()).idle()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The nav host's primary navigation fragment is the destination it shows. The !! fails if
        // none is set.
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /**
     * Runs the main looper (and its frames) until the condition holds, for up to 15 s. The tasks
     * run one at a time, a bounded number a round, so that an app that keeps posting work to
     * itself fails here instead of hanging the test.
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + 15_000_000_000L
        while (System.nanoTime() < deadline) {
            var tasks = 0
            // At most 2 000 tasks a round, so work that keeps re-posting itself cannot hold the
            // loop past the deadline check.
            while (!looper.isIdle && tasks++ < 2_000) looper.runOneTask()
            if (condition()) return
            // Moving the clock 20 ms makes delayed messages come due. The sleep lets the app's
            // worker threads finish.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        fail("Timed out waiting until $what")
    }

    /** The next activity the app starts that matches, waiting for it; others started before it are passed over. */
    fun started(what: String, matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitUntil(what) {
            // Drains the queue in the order the activities started, stopping at the first match.
            // The ones it passes over are dropped, and an empty queue just means another round.
            found = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull(matches)
            found != null
        }
        return found!!
    }

    /** The next activity the app starts of this type, launched with the app's intent. */
    fun <T : Activity> open(type: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(type, started("${type.simpleName} starts") { it.component?.className == type.name }).setup()
}
