/*
 * Follows a first launch from IntroActivity through the sign-in fragment and LoginActivity to
 * HomeActivity, and checks that a guest account can sign in with Google. At each step it clicks a
 * button or calls firebaseAuthWithGoogle, idles the main looper, then takes the intent the
 * activity started and builds the next activity from it. That way the next screen gets the extras
 * the app put in.
 */
package app.lanvabex.com

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.Button
import app.core.AuthActivity
import app.core.IntroFragment
import app.core.JournalRepository
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.startUpFrag.ui.IntroActivity
import app.lanvabex.com.fragment.startUpFrag.ui.LoginActivity
import com.google.firebase.LocalServerFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun aNewUserStartsAtTheIntroSignsInAndReachesHome() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The store is open once the intro's setup has run.
        assertTrue(JournalRepository.isStoreReady())
        // The app creates its four notification channels by the time the intro is up.
        assertEquals(4, intro.getSystemService(NotificationManager::class.java).notificationChannels.size)
        val introFragment = intro.supportFragmentManager.findFragmentByTag(IntroFragment::class.java.name)!!
        introFragment.requireView().findViewById<Button>(R.id.get_started_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails if there is no AuthActivity among the fragments, or more than one.
        val auth = intro.supportFragmentManager.fragments.filterIsInstance<AuthActivity>().single()
        auth.requireView().findViewById<Button>(R.id.sign_in_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toLogin = shadowOf(intro).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        // The sign-in service is a stand-in: the user signs in through the app's own Google sign-in call.
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.firebaseAuthWithGoogle("newcomer")
        shadowOf(Looper.getMainLooper()).idle()
        // Sign-in sets the user before the next screen is started.
        assertTrue(LanvaBex.user.isLoggedIn)
        val toHome = shadowOf(login).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.isFinishing)
    }

    @Test
    fun aGuestWhoSignsInWithGoogleIsLoggedIn() {
        // A guest (anonymous) account, signed in on the sign-in service.
        File(LocalServerFolder.of("auth"), "accounts/guest.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"uid":"guest","anonymous":true,"providers":[]}""")
        File(LocalServerFolder.of("auth"), "current.json").writeText("""{"uid":"guest"}""")
        // The loginRequest extra makes the login finish with a result, which is checked below as
        // RESULT_OK.
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("loginRequest", true)).setup().get()
        login.firebaseAuthWithGoogle("guest")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(LanvaBex.user.isLoggedIn)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }
}
