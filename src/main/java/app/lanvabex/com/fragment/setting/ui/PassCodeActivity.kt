/*
 * Hosts a passcode screen that runs in one of three modes (toggle, request or change), chosen by
 * an int extra that the companion's launch helpers write and the lazy passCodeType reads back.
 * initUI builds a PassCodeViewModel for that mode and then observes its step, verified and
 * biometric-request events. Each step swaps in a fresh PasscodeFragment with a matching title, and
 * a true verified event finishes the activity, returning the caller's "bundle" extra in request
 * mode. The biometric prompt's callback reports success and errors back to the view model.
 * onResume and onPause start and cancel that prompt.
 */
package app.lanvabex.com.fragment.setting.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.Settings
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.core.ActivityPassCodeBinding
import app.core.AppPrefs
import app.core.AppUtils
import app.core.BaseThemedActivity
import app.core.PassCodeViewModel
import app.core.PassCodeViewModel.PassCodeStep
import app.core.PassCodeViewModel.PassCodeType
import app.core.PasscodeFragment
import java.util.concurrent.Executor

class PassCodeActivity : BaseThemedActivity<ActivityPassCodeBinding>() {

    private lateinit var passCodeViewModel: PassCodeViewModel
    private val toolbarEnabled = true
    private lateinit var biometricExecutor : Executor
    private var cancellationSignal : CancellationSignal? = null
    override val componentNightMode: Int? = AppCompatDelegate.MODE_NIGHT_NO
    private lateinit var biometricPrompt: BiometricPrompt
    /**
     * Set at the start of initUI; onResume checks it so the lateinit view model and prompt are not
     * touched before initUI assigns them.
     */
    private var initialized = false
    private lateinit var promptInfo : BiometricPrompt.PromptInfo

    // Pass code type
    private val passCodeType by lazy {
        // Lazy, so the intent is read on first use; an absent extra reads as 0 and goes through
        // fromValue like any other value.
        PassCodeType.PassCodeTypeLookup.fromValue(intent.getIntExtra("itemTypeBundle", 0))
    }

    companion object Launcher {

        fun openChangePassScreen(context: Context) {
            context.startActivity(
                    Intent(context, PassCodeActivity::class.java).apply {
                        putExtra("itemTypeBundle", PassCodeType.CHANGE_PASS.value())
                    }
            )
        }
        fun openRequestPass(context: Context) {
            // Returns without launching anything when no passcode is enabled.
            if (!isPassEnabled()) return
            (Intent(context, PassCodeActivity::class.java)
                    .apply {
                        putExtra("itemTypeBundle", PassCodeType.REQUEST_PASS.value())
                    }).apply {
                // Only an Activity can start for a result and override the transition. The result
                // set in handleVerified comes back to that activity under request code 1237, while
                // other contexts open the screen with no result or custom animation.
                if (context is Activity) {
                    context.startActivityForResult(this, 1237)
                    context.overridePendingTransition(R.anim.enterAnim, R.anim.exitAnim)
                } else {
                    context.startActivity(this)
                }
            }
        }
        fun setIdleTimeout(time: Int) {
            PassCodeViewModel.setIdleTimeout(time)
        }
        /**
         * The desired on or off state travels as enablePassBundle next to the TOGGLE_PASS type.
         */
        fun openPassCodeSettings(context: Context, enabled : Boolean) {
            context.startActivity(
                    Intent(context, PassCodeActivity::class.java).apply {
                        putExtra("itemTypeBundle", PassCodeType.TOGGLE_PASS.value())
                        putExtra("enablePassBundle", enabled)
                    }
            )
        }
        fun isPassEnabled() : Boolean {
            return PassCodeViewModel.isPassEnabled()
        }
        fun getPassCode() : String {
            return PassCodeViewModel.getPassCode()
        }
        /**
         * Checks weak-biometric availability and toasts a reason when it cannot be used. It
         * returns an enrollment settings intent only when nothing is enrolled and the platform
         * offers one; every other status, success included, returns null.
         */
        fun showBiometricStatus(context: Context) : Intent? {
            val status = AppUtils.canAuthenticate(context, BiometricManager.Authenticators.BIOMETRIC_WEAK)
            // unsupported, hardware unavailable, no hardware
            val invalidStatus = listOf(BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED, BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE)
            // The three hardware-level failures share one message and return early, before the
            // when.
            if (status in invalidStatus) {
                Toast.makeText(LanvaBex.appContext,
                        context.getString(R.string.error_biometric_hardware_unavailable), Toast.LENGTH_SHORT).show()
                return null
            }
            return when (status) {
                // nothing enrolled yet
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    Toast.makeText(LanvaBex.appContext,
                            context.getString(R.string.error_biometric_hardware_no_fingerprint_enrolled), Toast.LENGTH_SHORT).show()
                    // From API 30 the enrollment screen is told which authenticator class to
                    // enroll; on API 28 and 29 only the fingerprint enrollment screen is offered,
                    // and below 28 there is nothing to open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                            putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Intent(Settings.ACTION_FINGERPRINT_ENROLL)
                        } else {
                            null
                        }
                    }
                }
                // security update required
                BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                    Toast.makeText(LanvaBex.appContext,
                            context.getString(R.string.error_biometric_hardware_security_update_needed), Toast.LENGTH_SHORT).show()
                    null
                }
                else -> null
            }
        }
    }

    override fun usesToolbar(): Boolean = toolbarEnabled

    override fun initUI(bundle: Bundle?) {
        initialized = true
        // The custom factory hands passCodeType to the constructor; ViewModelProvider calls it
        // only when no instance exists yet for this owner.
        passCodeViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PassCodeViewModel(passCodeType) as T
        }).get(PassCodeViewModel::class.java)

        passCodeViewModel.passCodeStep().observe(this) { step ->
            showPassCodeScreen(this, step)
        }

        passCodeViewModel.verifiedEvent().observe(this) { verified ->
            handleVerified(this, verified)
        }

        // Device credentials are not allowed, so the prompt offers biometrics only, with a
        // negative button back to the passcode, and a match needs no extra confirmation tap.
        promptInfo = BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.lbl_biometric_prompt_title))
                .setSubtitle(getString(R.string.lbl_biometric_prompt_subtitle))
                .setDescription(getString(R.string.lbl_biometric_prompt_description))
                .setNegativeButtonText(getString(R.string.lbl_biometric_use_passcode))
                .setDeviceCredentialAllowed(false)
                .setConfirmationRequired(false)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build()

        // Prompt callbacks run on the main thread, so they can call the view model and getString
        // directly.
        biometricExecutor = ContextCompat.getMainExecutor(this)

        // The callback captures this activity and reaches passCodeViewModel and biometricPrompt
        // only when it fires.
        biometricPrompt = createBiometricPrompt()

        // Registered after biometricPrompt is assigned, because the handler may call authenticate
        // on it as soon as a request arrives.
        passCodeViewModel.biometricRequestEvent().observe(this) { request ->
            handleBiometricRequest(this, request)
        }

        // The begin call comes last so every observer is in place before the view model starts
        // emitting steps or events.
        when (passCodeType) {
            PassCodeType.TOGGLE_PASS -> {
                passCodeViewModel.beginTogglePass()
            }
            PassCodeType.REQUEST_PASS -> {
                passCodeViewModel.beginRequestPass()
            }
            PassCodeType.CHANGE_PASS -> {
                passCodeViewModel.beginChangePass()
            }
            else -> {}
        }
    }

    override fun createBinding(): ActivityPassCodeBinding = ActivityPassCodeBinding.inflate(layoutInflater)

    /**
     * A false value is ignored. On true, request mode copies the caller's "bundle" extra, null if
     * absent, into an OK result before finishing; the other modes finish without setting a result.
     */
    private fun handleVerified(activity : PassCodeActivity, verified: Boolean) {
        if (verified) {
            // if request code
            if (activity.passCodeType == PassCodeType.REQUEST_PASS) {
                Intent().apply {
                    putExtra("bundle", activity.intent.getBundleExtra("bundle"))
                }.apply {
                    activity.setResult(Activity.RESULT_OK, this)
                }
            }
            activity.finish()
        }
    }

    /**
     * Null steps are skipped. Every other step gets a new fragment carrying its title and the pass
     * code type, replacing whatever sits in R.id.container, tagged with the fragment's simple
     * class name.
     */
    private fun showPassCodeScreen(activity : PassCodeActivity, step: PassCodeStep?) {
        step ?: return
        val fragment = PasscodeFragment()
        val fragBundle = Bundle()
        when (step) {
            PassCodeStep.NEW_PASS -> fragBundle.putString("passCodeTitle", activity.getString(R.string.lbl_new_passcode))
            PassCodeStep.REENTER_PASS -> fragBundle.putString("passCodeTitle", activity.getString(R.string.lbl_reenter_passcode))
            PassCodeStep.ENTER_PASS -> fragBundle.putString("passCodeTitle", activity.getString(R.string.lbl_enter_passcode))
            PassCodeStep.OLD_PASS -> fragBundle.putString("passCodeTitle", activity.getString(R.string.lbl_old_pass_code))
        }
        fragBundle.putInt("itemTypeBundle", activity.passCodeType.value())
        activity.navigator.replace(R.id.container, fragment, PasscodeFragment::class.java.simpleName, fragBundle)
    }

    /**
     * Shows the prompt when shouldUseBiometric holds. Otherwise, if AppUtils.isRestricted is
     * false, it goes through showBiometricStatus and opens the enrollment intent when one comes
     * back.
     */
    private fun handleBiometricRequest(activity: PassCodeActivity, shouldProcess: Boolean) {
        if (activity.shouldUseBiometric())
            activity.biometricPrompt.authenticate(activity.promptInfo)
        else if (!AppUtils.isRestricted(activity))
            showBiometricStatus(activity)?.let { activity.startActivity(it) }
    }

    override fun onBackPressed() {
        if (passCodeType == PassCodeType.REQUEST_PASS) {
            // back is blocked until the pass code is entered
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Pairs with onResume, which starts a fresh authentication each time the screen
            // returns, so the prompt is not left running while the activity is paused.
            if (shouldUseBiometric()) biometricPrompt.cancelAuthentication()
        } catch (ignored : NullPointerException) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped until initUI has run; after that, request mode with biometrics reopens the
        // prompt on every resume.
        if (initialized)
            if (shouldUseBiometric()) {
                passCodeViewModel.resumeBiometric()
                biometricPrompt.authenticate(promptInfo)
            }
    }


    /**
     * All three must hold: request mode, AppUtils.isRestricted true for this activity, and
     * biometrics switched on in AppPrefs. In change and toggle modes the prompt is therefore never
     * shown.
     */
    fun shouldUseBiometric() = passCodeType == PassCodeType.REQUEST_PASS && AppUtils.isRestricted(this) && AppPrefs.isBiometricEnabled()

    private fun createBiometricPrompt(): BiometricPrompt {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                passCodeViewModel.biometricSuccess()
            }

            // One unrecognised biometric reports an error and closes the prompt, so the user is
            // not left retrying inside it.
            override fun onAuthenticationFailed() {
                passCodeViewModel.errorMessage(getString(R.string.error_biometric_failed))
                biometricPrompt.cancelAuthentication()
            }

            // Cancellation by the user or by the passcode button stays silent and leaves the
            // passcode screen in place. Lockout errors stay on screen for 31000 ms, and every
            // other error for 5000 ms.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // 10: canceled by the user, 13: negative button pressed
                if (errorCode != BiometricPrompt.ERROR_USER_CANCELED && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    // 7: sensor locked out after too many attempts
                    passCodeViewModel.errorMessage(errString.toString(), duration = if (errorCode == BiometricPrompt.ERROR_LOCKOUT) 31000L else 5000L)
                    biometricPrompt.cancelAuthentication()
                }
            }
        }
        // Binding the prompt to this activity ties it to the activity's lifecycle.
        return BiometricPrompt(this, biometricExecutor, callback)
    }

}
