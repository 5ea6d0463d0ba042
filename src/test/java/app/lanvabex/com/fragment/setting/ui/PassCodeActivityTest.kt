/*
 * Robolectric tests of the passcode lock. One sets a code through settings and checks three
 * things: the start screen asks for it, a wrong code is kept out with a message, and the right one
 * leads on to HomeActivity. The other checks that a screen asks again after the app was away
 * longer than the timeout. setCode, open and type drive the real passcode screen by tapping its
 * keypad fragment, running the main looper after each step.
 */
package app.lanvabex.com.fragment.setting.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.PasscodeFragment
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.fragment.entryFrag.ui.SliderActivity
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.startUpFrag.ui.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PassCodeActivityTest {

    @Test
    fun aUserWithACodeIsAskedForItAtStartAndOnlyTheRightOneLetsThemIn() {
        HomeSteps.signIn() // a new account: logged in, with sync on
        setCode(Robolectric.buildActivity(Activity::class.java).setup().get(), "1234")

        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val request = shadowOf(intro).nextStartedActivityForResult
        assertEquals(1237, request.requestCode)
        val lock = open(request.intent)
        type(lock, "9999")
        assertFalse(lock.isFinishing)
        assertEquals(lock.getString(R.string.error_wrong_passcode), lock.findViewById<TextView>(R.id.messageText).text)
        // The four '<' presses clear any digits the failed attempt left, whichever way the keypad
        // resets, before the right code is typed.
        type(lock, "<<<<1234")
        assertTrue(lock.isFinishing)
        // Robolectric does not carry a result back by itself, so the lock's result is handed to
        // the intro screen here; only then does it start home.
        shadowOf(intro).receiveResult(request.intent, shadowOf(lock).resultCode, shadowOf(lock).resultIntent)
        assertEquals(HomeActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
    }

    @Test
    fun aScreenWithTheTimeoutLockAsksForTheCodeWhenTheAppComesBackAfterTheTimeout() {
        val photos = Robolectric.buildActivity(SliderActivity::class.java).setup()
        setCode(photos.get(), "1234")
        PassCodeActivity.setIdleTimeout(0) // "Immediately" in the settings: the lock allows 1 s

        // No androidx.startup provider runs under Robolectric, so ProcessLifecycleOwner stays still: the test
        // tells the app's process observer that the app left and came back, as ProcessLifecycleOwner would.
        val app = photos.get().application as LanvaBex
        // The activity stops before the observer hears of it, then starts before it and resumes
        // after it, as on a real trip to the background.
        photos.pause().stop()
        app.onStop(ProcessLifecycleOwner.get())
        Thread.sleep(1_100) // the app reads the real clock
        photos.start()
        app.onStart(ProcessLifecycleOwner.get())
        photos.resume()
        shadowOf(Looper.getMainLooper()).idle()

        val request = shadowOf(photos.get()).nextStartedActivityForResult
        assertEquals(1237, request.requestCode)
        assertEquals(PassCodeActivity::class.java.name, request.intent.component!!.className)
    }

    /** Turns the passcode on from the settings as a user does: the code, then the same code again. */
    private fun setCode(from: Activity, code: String) {
        PassCodeActivity.openPassCodeSettings(from, true)
        val screen = open(shadowOf(from).nextStartedActivityForResult.intent)
        // "1234" becomes "12341234": the first four digits set the code, the last four confirm it,
        // and only a match finishes the screen.
        type(screen, code + code)
        assertTrue(screen.isFinishing)
    }

    /**
     * setup drives the screen to resumed; the idle then runs its queued work before type looks up
     * the keypad fragment by tag.
     */
    private fun open(intent: Intent): PassCodeActivity =
        Robolectric.buildActivity(PassCodeActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    /** Taps the keypad of the passcode screen showing now; '<' is the delete key. */
    private fun type(screen: PassCodeActivity, keys: String) = keys.forEach { key ->
        val keypad = screen.supportFragmentManager.findFragmentByTag(PasscodeFragment::class.java.simpleName)!!.requireView()
        // A digit indexes KEYS by its distance from '0', so '7' gives R.id.keySeven; any character
        // other than '<' or a digit falls outside the array and throws.
        val id = if (key == '<') R.id.keyDelete else KEYS[key - '0']
        keypad.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private companion object {
        val KEYS = intArrayOf(R.id.keyZero, R.id.keyOne, R.id.keyTwo, R.id.keyThree, R.id.keyFour,
            R.id.keyFive, R.id.keySix, R.id.keySeven, R.id.keyEight, R.id.keyNine)
    }
}
