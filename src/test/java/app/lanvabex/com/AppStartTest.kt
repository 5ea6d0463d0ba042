package app.lanvabex.com

import android.app.NotificationManager
import android.os.Looper
import android.widget.Button
import app.core.AuthActivity
import app.core.IntroFragment
import app.core.JournalRepository
import app.lanvabex.com.fragment.startUpFrag.ui.IntroActivity
import app.lanvabex.com.fragment.startUpFrag.ui.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun aNewUserStartsAtTheIntroAndGetsStartedTowardsSignIn() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(JournalRepository.isStoreReady())
        assertEquals(4, intro.getSystemService(NotificationManager::class.java).notificationChannels.size)
        val introFragment = intro.supportFragmentManager.findFragmentByTag(IntroFragment::class.java.name)!!
        introFragment.requireView().findViewById<Button>(R.id.get_started_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val auth = intro.supportFragmentManager.fragments.filterIsInstance<AuthActivity>().single()
        auth.requireView().findViewById<Button>(R.id.sign_in_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
    }
}
