/*
 * Decides where a launch of the app goes first. A logged-in user with sync enabled goes to the
 * passcode check, or straight to home if no passcode is set. Any other user gets the intro
 * fragment, and the screen events from IntroViewModel pick the next screen through routeToScreen.
 * Both routes that leave the activity copy the launching intent's extras into the outgoing intent,
 * replace this activity's intent with the result of resetIntent, and finish. A RESULT_OK for
 * request 1237 also goes to home.
 */
package app.lanvabex.com.fragment.startUpFrag.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.ActivityIntroBinding
import app.core.AppPrefs
import app.core.AuthActivity
import app.core.BaseThemedActivity
import app.core.EntrySource
import app.core.IntroFragment
import app.core.IntroViewModel
import app.core.copyIntentExtras
import app.core.resetIntent
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.setting.ui.PassCodeActivity
import timber.log.Timber

class IntroActivity : BaseThemedActivity<ActivityIntroBinding>() {

    companion object {
        /**
         * Acts on a screen name sent by the view model. The auth screen replaces the fragment in
         * place. The login screen starts LoginActivity with this intent's extras and finishes.
         * The home name (sent for a user already logged in) launches HomeActivity. The passcode
         * name does nothing here, and unknown names are ignored.
         */
        fun routeToScreen(activity: IntroActivity, screen: String) {
            with(activity) {
                when (screen) {
                    AuthActivity::class.java.name -> {
                        navigator.replace(
                            R.id.fragment_container,
                            AuthActivity(),
                            tag = AuthActivity::class.java.name
                        )
                    }

                    LoginActivity::class.java.name -> {
                        val intent = Intent(activity, LoginActivity::class.java)
                            .copyIntentExtras(activity.intent, addFlag = false)

                        Timber.tag("[LAUNCH_TAG]")
                            .d("IntroActivity: initUi, intent.data = ${intent.dataString}")
                        startActivity(intent)
                        // This runs after startActivity, so the extras are already copied into the
                        // outgoing intent before the stored intent is reset.
                        activity.intent = resetIntent(activity.intent)
                        finish()
                    }

                    HomeActivity::class.java.name -> {
                        launchHomeActivity()
                    }

                    PassCodeActivity::class.java.name -> {
                    }
                }
            }
        }

        /**
         * Returns the saved state unchanged. The lock-screen branch of onCreate hands it to
         * onCreateLazy as a lambda instead of calling super.onCreate.
         */
        fun passThrough(savedInstanceState: Bundle?): Bundle? {
            return savedInstanceState
        }

    }

    override val isTranslucentStatus: Boolean
        get() = true

    override val componentNightMode: Int?
        get() = AppCompatDelegate.MODE_NIGHT_NO

    override fun createBinding(): ActivityIntroBinding {
        return ActivityIntroBinding.inflate(layoutInflater)
    }

    lateinit var viewModel: IntroViewModel
    override fun initUI(savedInstanceState: Bundle?) {
        navigator.add(R.id.fragment_container, IntroFragment(), IntroFragment::class.java.name)
        // The factory ignores modelClass and always builds an IntroViewModel, so the unchecked
        // cast holds only because get asks for that class.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return IntroViewModel() as T
            }
        }).get(IntroViewModel::class.java)
        // The observer is bound to this activity's lifecycle, and each screen name it receives
        // goes to routeToScreen.
        viewModel.getScreenEvent().observe(this) { routeToScreen(this, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result code leaves the activity where it is.
        if (requestCode == 1237
            && resultCode == RESULT_OK
        ) {
            launchHomeActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("IntroActivity created")
        Timber.tag("[LAUNCH_TAG]").d("IntroActivity: onCreate")
        // Preferences are initialized before either branch runs.
        AppPrefs.initialize()
        // Both conditions must hold. If either is false, the normal super.onCreate path runs
        // instead.
        val shouldUseLockScreen = LanvaBex.user.isLoggedIn
                && EntrySource.instance.isSyncEnabled


        if (shouldUseLockScreen) {
            onCreateLazy({ passThrough(savedInstanceState = savedInstanceState) })
            with(PassCodeActivity) {
                if (isPassEnabled().not()) {
                    launchHomeActivity()
                } else {
                    // savedInstanceState is null only on a fresh creation, so a recreated activity
                    // does not request the passcode a second time.
                    if (savedInstanceState == null) openRequestPass(this@IntroActivity)
                }
            }
        } else {
            super.onCreate(savedInstanceState)
        }
    }

    fun launchHomeActivity() {
        val intent = Intent(this, HomeActivity::class.java)
            .copyIntentExtras(this@IntroActivity.intent, addFlag = false)
            .putExtra("from_intro_activity", true)
        startActivity(intent)
        // This is reached from onCreate when no passcode is set, from a home screen event, and
        // from a RESULT_OK for request 1237. In each case the activity finishes after starting
        // home.
        this.intent = resetIntent(this.intent)
        Timber.d("IntroActivity finished")
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.tag("[LAUNCH_TAG]").d("IntroActivity: onNewIntent: intent != null = ${true}")
    }


}
