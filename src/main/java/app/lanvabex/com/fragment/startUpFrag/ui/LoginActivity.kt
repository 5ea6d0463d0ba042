/*
 * Signs the user in with Google (classic sign-in or One Tap) or Facebook, and turns the provider
 * token into a Firebase credential. It then records the Firebase user on the app's user object
 * before leaving. onActivityResult routes request 123 to classic Google sign-in and request 124 to
 * One Tap, and passes every result to Facebook's callbackManager. From there, control goes through
 * firebaseAuthWithGoogle or firebaseAuthWithFacebook, then to onLoginSuccess or handleSignInError.
 * Sign-in clicks show the progress indicator and clear shouldFireOneTap, and the failure and
 * cancel paths hide the indicator again. launchNextActivity either returns a result to a caller or
 * opens HomeActivity, and finishes in both cases.
 */
package app.lanvabex.com.fragment.startUpFrag.ui

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.ConfigurationCompat
import androidx.core.os.bundleOf
import app.core.ActivityLoginBinding
import app.core.AppPrefs
import app.core.AppUtils
import app.core.Analytics
import app.core.ApiErrorKind
import app.core.BaseThemedActivity
import app.core.ErrorEvents
import app.core.JournalRepository
import app.core.SyncManager
import app.core.mapApiException
import app.core.copyIntentExtras
import app.core.showShortToast
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.android.gms.auth.api.identity.SignInClient
import timber.log.Timber
import java.util.Locale

class LoginActivity : BaseThemedActivity<ActivityLoginBinding>(), View.OnClickListener {
    /**
     * Night mode is forced off for this screen.
     */
    override val componentNightMode: Int?
        get() = AppCompatDelegate.MODE_NIGHT_NO
    companion object {

        /**
         * Handles the result of linking the Google credential to the current user. On failure it
         * signs out of Firebase and then retries firebaseAuthWithGoogle with the same token.
         */
        fun onLinkComplete(activity: LoginActivity, idToken: String, it: Task<AuthResult>) {
            with(activity) {
                if (it.isSuccessful) {
                    val firebaseUser = firebaseAuth.currentUser
                    val metadata = it.getResult().additionalUserInfo
                    // When Firebase gives no additional user info, the account counts as new.
                    // onLoginSuccess then runs the new-account setup and a full push.
                    val isNewAccount = metadata?.isNewUser ?: true
                    onLoginSuccess(firebaseUser, false, isNewAccount)
                } else {

                    Timber.d(
                        RuntimeException(
                            "linkWithCredential failed at doFireBaseAuthWithGoogleIdToken",
                            it.getException()
                        )
                    )
                    // After sign-out there is no current user, so the retry in
                    // firebaseAuthWithGoogle takes the signInWithCredential branch and cannot come
                    // back here.
                    firebaseAuth.signOut()
                    firebaseAuthWithGoogle(idToken)
                }
            }
        }

        /**
         * A successful task without an ID token is treated as an error. Every failure path ends
         * by hiding the progress indicator.
         */
        fun onGoogleSignInResult(
            activity: LoginActivity,
            task: Task<GoogleSignInAccount>
        ) {
            with(activity) {
                if (task.isSuccessful) {
                    val googleSignInAccount = task.getResult()
                    if (googleSignInAccount.idToken != null) {
                        firebaseAuthWithGoogle(googleSignInAccount.idToken!!)
                    } else {
                        showGenericError()
                        // The progress indicator shown by the click is hidden here because this
                        // branch does not reach Firebase.
                        setLoading(false)
                        logLoginFailure(
                            bundleOf(
                                "Err_Login_Failed_Google_Status" to "Err_Login_Failed_Google_Account_Returned_Null"
                            )
                        )
                    }
                } else {
                    if (task.isCanceled) {
                        showCancelledError()
                        logLoginCancel(
                            bundleOf(
                                "Err_Login_Failed_Google_Status" to "Err_Login_Failed_Google_Task_Cancelled"
                            )
                        )
                    } else {
                        // A missing exception maps to the null branch. A sign-in already in
                        // progress is logged without a toast.
                        when(task.exception?.mapApiException()) {
                            ApiErrorKind.NetworkError -> {
                                showNetworkError()
                            }
                            ApiErrorKind.Cancelled -> {
                                showCancelledError()
                                logLoginCancel(bundleOf())
                            }
                            ApiErrorKind.SignInInProgress -> {
                                logLoginFailure(
                                    bundleOf(
                                        "Err_Login_Failed_Google_Status" to "Err_Login_Failed_Google_Concurrent_Op"
                                    )
                                )
                            }
                            null -> {
                                showGenericError()
                                logLoginFailure(
                                    bundleOf(
                                        "Err_Login_Failed_Google_Status" to "Err_Login_Failed_Google_Null_Error"
                                    )
                                )
                            }
                        }
                    }
                    // This line runs after both the cancelled branch and the error branch.
                    setLoading(false)
                }
            }
        }

        /**
         * Handles the plain Firebase sign-in started by firebaseAuthWithGoogle. On success the
         * user is never treated as anonymous.
         */
        fun onFirebaseSignInComplete(
            activity: LoginActivity,
            task: Task<AuthResult>) {
            with(activity) {
                if (task.isSuccessful) {
                    Timber.d("signInWithCredential:success")
                    val firebaseUser = firebaseAuth.currentUser
                    val metadata = task.getResult().additionalUserInfo
                    val isNewAccount = metadata?.isNewUser ?: true
                    onLoginSuccess(firebaseUser, false, isNewAccount)
                } else {
                    // With "Facebook" as the other provider, a collision tells the user that the
                    // email is already held by a Facebook account.
                    handleSignInError(task.getException(), "Google", "Facebook")
                    setLoading(false)
                }
            }
        }

        /**
         * Retries at most once. A failure of the authorized-accounts request starts a second
         * request over all accounts, and that request's failure has allowAuthorizedAccounts false,
         * so it only logs.
         */
        fun onOneTapFailure(
            allowAuthorizedAccounts: Boolean,
            activity: LoginActivity,
            e: Exception
        ) {
            with(activity) {
                if (allowAuthorizedAccounts) {
                    beginOneTapSignIn(false)
                }
                Timber.tag("[OneTap]").e(
                    RuntimeException(
                        "Failed to oneTap login with allowAuthorizedAccounts = $allowAuthorizedAccounts",
                        e
                    )
                )
            }
        }

        /**
         * The One Tap UI opens only if no sign-in button was clicked since the last
         * beginOneTapSignIn call, because each click clears shouldFireOneTap.
         */
        fun onOneTapSuccess(
            activity: LoginActivity,
            result: BeginSignInResult
        ) {
            with(activity) {
                try {
                    Timber.tag("[OneTap]")
                        .d("successListener with shouldFireOneTap = $shouldFireOneTap")
                    if (shouldFireOneTap) {
                        // 124: One Tap sign-in request code
                        startIntentSenderForResult(
                            result.pendingIntent.intentSender, 124, null, 0, 0,
                            0, null
                        )
                    }

                } catch (e: IntentSender.SendIntentException) {
                    Timber.tag("[OneTap]").d("Couldn't start One Tap UI: ${e.localizedMessage}")
                }
            }
        }

        /**
         * Factory used by callbackManagerLazy.
         */
        fun createCallbackManager() = CallbackManager.Factory.create()

        /**
         * Factory used by firebaseAuthLazy.
         */
        fun createFirebaseAuth(): FirebaseAuth {
            return FirebaseAuth.getInstance()
        }
    }

    override fun createBinding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    /**
     * The callback manager is created on first access without locking, so it must only be read on
     * one thread. Here that is the main thread, through onClick and onActivityResult.
     */
    val callbackManagerLazy = lazy(LazyThreadSafetyMode.NONE) { createCallbackManager() }
    val callbackManager get() = callbackManagerLazy.value

    val firebaseAuthLazy = lazy(LazyThreadSafetyMode.NONE) { createFirebaseAuth() }
    val firebaseAuth get() = firebaseAuthLazy.value

    /**
     * Assigned on every beginOneTapSignIn call and read when request 124 returns.
     */
    lateinit var oneTapClient: SignInClient

    lateinit var beginSignInRequest: BeginSignInRequest

    val translucentStatus = true
    /**
     * Cleared only when One Tap is cancelled, and read only in initUI to decide whether to start
     * One Tap.
     */
    var shouldTryOneTap = true
    /**
     * Set to true by each beginOneTapSignIn call and set to false by each button click.
     */
    var shouldFireOneTap = true

    override val isTranslucentStatus: Boolean
        get() = translucentStatus



    fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The condition is true only when a current user exists and is anonymous. Linking then
        // attaches the Google credential to that anonymous account, and every other case signs in
        // directly.
        if ((firebaseAuth.currentUser == null || firebaseAuth.currentUser!!
                .isAnonymous) && firebaseAuth.currentUser != null && firebaseAuth.currentUser!!.isAnonymous
        ) {
            val firebaseUser = firebaseAuth.currentUser
            // The completion listener is tied to this activity.
            firebaseUser?.linkWithCredential(credential)
                ?.addOnCompleteListener(
                    this
                ) { task -> onLinkComplete(this, idToken, task) }
        } else {
            firebaseAuth
                .signInWithCredential(credential)
                .addOnCompleteListener(
                    this
                ) { task -> onFirebaseSignInComplete(this, task) }
        }
    }

    /**
     * Facebook's access token goes to Firebase Auth the same way as Google's ID token. A
     * collision error names "Google" as the provider that already holds the email.
     */
    fun firebaseAuthWithFacebook(accessToken: String) {
        val credential = FacebookAuthProvider.getCredential(accessToken)
        firebaseAuth
            .signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val metadata = task.getResult().additionalUserInfo
                    // As with Google, the user is passed as not anonymous, and a missing new-user
                    // flag counts as a new account.
                    onLoginSuccess(firebaseAuth.currentUser, false, metadata?.isNewUser ?: true)
                } else {
                    handleSignInError(task.getException(), "Facebook", "Google")
                    setLoading(false)
                }
            }
    }

    /**
     * Receives the Facebook login result that callbackManager takes from onActivityResult.
     */
    val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            firebaseAuthWithFacebook(result.accessToken.token)
        }

        override fun onCancel() {
            showCancelledError()
            logLoginCancel(bundleOf("Err_Login_Failed_Facebook_Status" to "Err_Login_Failed_Facebook_Cancelled"))
            setLoading(false)
        }

        override fun onError(error: FacebookException) {
            handleSignInError(error, "Facebook", "Google")
            setLoading(false)
        }
    }

    fun logIntent(intent: Intent?) {
        Timber.d(intent.toString())
    }

    /**
     * A caller that put "loginRequest" in the intent gets a result carrying this intent's extras:
     * RESULT_CANCELED when the login was skipped or failed, and RESULT_OK otherwise.
     * onLoginSuccess is the only caller in this file and passes isLoggingFailed = false, so a
     * non-anonymous success yields RESULT_OK.
     */
    fun launchNextActivity(isLoggingSkipped: Boolean, isLoggingFailed: Boolean) {
        if (intent.hasExtra("loginRequest")) {
            val intent = Intent()
            intent.putExtras(this.intent)
            if (isLoggingFailed || isLoggingSkipped) {
                setResult(RESULT_CANCELED, intent)
            } else {
                setResult(RESULT_OK, intent)
            }
        } else {
            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
            // The flags clear any existing task, so HomeActivity starts as the root of a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val bundle = this@LoginActivity.intent.extras
            bundle?.let(intent::putExtras)
            // Extras are put directly above, and copied again here through copyIntentExtras with
            // its default addFlag.
            intent.copyIntentExtras(this@LoginActivity.intent)
            Timber.tag("[LAUNCH_TAG]")
                .d("LoginActivity: launchNextActivity, intent.data = ${this@LoginActivity.intent.dataString}")
            startActivity(intent)
        }
        finish()
    }

    fun Configuration.localeCustom(): Locale {
        // Takes the first configured locale. The !! throws if the configuration lists no locale.
        return ConfigurationCompat.getLocales(this).get(0)!!
    }

    /**
     * Network errors and collisions only show a toast, and every other error is logged with the
     * provider name and message. None of these paths hides the progress indicator, so each caller
     * calls setLoading(false) afterwards.
     */
    fun handleSignInError(exception: Exception?, provider: String, otherProvider: String) {

        when (exception) {
            is FirebaseNetworkException -> {
                showNetworkError()
            }

            is FirebaseAuthUserCollisionException -> {
                showAccountExistsError(otherProvider)
            }

            else -> {
                logLoginFailure(bundleOf(
                    "Err_Login_Task_Provider_Name" to provider,
                    "Err_Login_Task_Exception" to (exception?.localizedMessage
                        ?: "Null exception msg")
                ))
                showGenericError()
            }
        }
    }

    fun logLoginFailure(
        loginFailureReason: Bundle,
    ) {
        // The bundle's keys and values are wrapped in a nested exception, so they appear in the
        // debug log next to the analytics event.
        Timber.d(
            RuntimeException(
                "Login failed", RuntimeException(
                    "keys value = ${with(AppUtils) { loginFailureReason.bundleToStringMap() }}"
                )
            )
        )
        Analytics.logEventWithBundle("Err_Login_Failed_Reason", loginFailureReason)
    }

    fun logLoginCancel(
        loginCancelReason: Bundle,
    ) {
        Analytics.logEventWithBundle("Login_Cancel_Event", loginCancelReason)
    }

    fun onLoginSuccess(
        firebaseUser: FirebaseUser?,
        isAnonymous: Boolean,
        newAccount: Boolean
    ) {

        // A null Firebase user stops the flow here: failure logged, toast shown, progress hidden,
        // and no navigation.
        if (firebaseUser == null) {
            val bundle = Bundle()
            bundle.putString("Err_Login_Failed_Reason", "FireBase User Returned null")
            logLoginFailure(bundle)
            showFirebaseUserError()
            setLoading(false)
            return
        }
        val currentUser = LanvaBex.user
        // A different uid wipes the journal database, the stored user and the sync state before
        // the new user is set. A matching uid keeps local data. Both cases set the last sync time
        // to 0.
        if (currentUser.isLoggedIn) {
            if (currentUser.userId != firebaseUser.uid) {
                Analytics.logEvent("Login_With_Different_Id")
                JournalRepository.dropDatabase()
                currentUser.removeUser()
                AppPrefs.resetSyncState()
            } else {
                Analytics.logEvent("Login_With_Same_Id")
            }
            AppPrefs.setLastSyncTime(0)
        }
        currentUser.setFirebaseUser(firebaseUser)
        // A new account gets its creation time, sync turned on and security initialized.
        if (newAccount) {
            currentUser.accountCreationTime = System.currentTimeMillis()
            currentUser.isSync = true
            currentUser.initUserSecurity()
        }
        currentUser.lastLoginTime = System.currentTimeMillis()
        // Guest and login-skipped mirror isAnonymous, and the logged-in flag is its inverse.
        currentUser.isLoggedIn = !isAnonymous
        AppPrefs.setGuest(isAnonymous)
        AppPrefs.setLoginSkipped(isAnonymous)
        // The SIM country is preferred, and the locale country is used only when the telephony
        // service is absent or has no SIM country. For example, "US" gives countryISOCode "us" and
        // countryName "United States".
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val countryCodeISO = telephonyManager?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: this@LoginActivity.resources.configuration.localeCustom().country
        // Locale.ENGLISH gives locale-independent lowercasing, so the stored code does not change
        // with the device language.
        currentUser.countryISOCode = countryCodeISO.lowercase(Locale.ENGLISH)
        // A locale with only a country gives the English country name, as in the US example above.
        currentUser.countryName = Locale("", countryCodeISO).getDisplayCountry(Locale.ENGLISH)
        // Shows the detected country to the user as a toast.
        updateUI("Country: " + currentUser.countryName + "(" + currentUser.countryISOCode + ")")
        currentUser.deviceLang = Locale.getDefault().language
        Analytics.logEvent("Login_Success")

        // A new account pushes all user data, while a returning account pushes partial data and
        // then pulls from the server. A sync pull starts in both cases.
        if (newAccount) {
            Analytics.logEvent("Signup_Success")
            currentUser.pushDataToServer()
        } else {
            currentUser.pushPartialDataToServer()
            currentUser.syncDataFromServer()
        }
        SyncManager.startPull()
        setLoading(false)
        Timber.tag("[LAUNCH_TAG]").d("IntroActivity: initUi, intent.data = ${this@LoginActivity.intent.dataString}")
        // isAnonymous is passed as the skipped flag, so the caller's result depends on it.
        launchNextActivity(isAnonymous, false)
    }

    fun updateUI(s: String) {
        // The toast call is called directly when already on the main looper, and otherwise posted
        // to a handler on the main looper.
        val function: () -> Unit = { showShortToast(s, this) }
        // Runs the message on the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function()
        } else {
            Handler(Looper.getMainLooper()).post { function() }
        }
    }


    override fun initUI(savedInstanceState: Bundle?) {

        logIntent(intent)
        Timber.tag("[LAUNCH_TAG]")
            .d("LoginActivity: initUi, intent.data = ${intent.dataString}")

        binding.googleSignInButton.setOnClickListener(this)

        // googleSignInClient must be built here before launchGoogleSignIn reads it. It asks for an
        // ID token for the web client ID, plus the email and profile.
        googleSignInClient =
            GoogleSignIn.getClient(
                this,
                GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN
                )
                    .requestIdToken(
                        getString(
                            R.string.default_web_client_id
                        )
                    )
                    .requestEmail()
                    .requestProfile()
                    .build()
            )


        binding.fbLoginButton.setOnClickListener(this)
        binding.termsOfUseBtn.setOnClickListener(this)

        val spanText = SpannableString(getString(R.string.have_an_account_login))
        // The underline spans the whole button text, with no span flags.
        spanText.setSpan(UnderlineSpan(), 0, spanText.length, 0)
        binding.googleSignInButton.text = spanText


        // One Tap is tried first with accounts already authorized for this app.
        if (shouldTryOneTap) beginOneTapSignIn(true)
    }

    /**
     * Rebuilds the client and the request on every call. The listeners are tied to this activity,
     * and auto-select lets a single matching account be chosen without a prompt.
     */
    fun beginOneTapSignIn(allowAuthorizedAccounts: Boolean) {
        Timber.tag("[OneTap]")
            .d("called beginOneTapSignIn with toIncludeAuthorizedAccounts = $allowAuthorizedAccounts")
        shouldFireOneTap = true
        oneTapClient = Identity.getSignInClient(this)
        beginSignInRequest = BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(getString(R.string.default_web_client_id))
                    .setFilterByAuthorizedAccounts(allowAuthorizedAccounts)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()


        oneTapClient.beginSignIn(beginSignInRequest)
            .addOnSuccessListener(this) { result -> onOneTapSuccess(this, result) }
            .addOnFailureListener(this) { e ->
                onOneTapFailure(allowAuthorizedAccounts, this, e)
            }

    }

    fun setLoading(show: Boolean, id: Int? = null) {
        // When no string id is given, the progress indicator has no message.
        if (show) showProgress(message = id?.let { getString(it) })
        else hideProgress()
    }

    fun showAccountExistsError(provider: String) {
        showShortToast(
            "An account already exists in $provider with this email address. Sign in again with $provider to login",
            this
        )
    }

    fun showFirebaseUserError() {
        showShortToast(getString(R.string.firebase_user_error), this)
    }

    fun showCancelledError() {
        showShortToast(getString(R.string.clicked_cancel), this)
    }

    fun showGenericError() {
        showShortToast(getString(R.string.something_wrong), this)
    }

    fun showNetworkError() {
        showShortToast(getString(R.string.no_internet), this)
    }

    fun launchGoogleSignIn() {
        // The result comes back through onActivityResult as request 123.
        val intent = googleSignInClient.signInIntent
        // 123: Google sign-in request code
        startActivityForResult(intent, 123)
    }

    lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Request 123 turns the returned intent into an account task and handles it in
     * onGoogleSignInResult. Request 124 reads a One Tap credential.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult: requestCode = $requestCode resultCode = $resultCode data = $data")
        when (requestCode) {
            123 -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                task
                    .addOnCompleteListener(
                        this
                    ) { task1 -> onGoogleSignInResult(this, task1) }
            }

            124 -> {
                try {
                    val credential = oneTapClient.getSignInCredentialFromIntent(data)
                    val idToken = credential.googleIdToken
                    // A missing ID token starts no Firebase sign-in, but the loading indicator and
                    // the selection event below still run.
                    if (idToken != null) {
                        firebaseAuthWithGoogle(idToken)
                    }
                    setLoading(true, R.string.logging_in)
                    Analytics.logEvent("One_Tap_Login_Selected")
                } catch (e: Exception) {
                    // Any exception from reading the credential is mapped to an error kind and
                    // logged under the GoogleLogin event name. A kind that cannot be mapped logs
                    // null as google_Error.
                    val apiErrorKind = e.mapApiException()
                    val errorEvent = ErrorEvents.GoogleLogin.eventName
                    val bundle = Bundle()
                    bundle.putString("google_Error", apiErrorKind?.toString())
                    Analytics.logEventWithBundle(errorEvent, bundle)
                    when (apiErrorKind) {
                        // A cancel stops automatic One Tap. A sign-in already in progress is logged
                        // without a message.
                        ApiErrorKind.Cancelled -> {
                            shouldTryOneTap = false
                        }

                        ApiErrorKind.SignInInProgress -> {
                        }

                        ApiErrorKind.NetworkError -> {
                            showNetworkError()
                        }

                        null -> {
                        }
                    }
                }
            }
        }
        // Every result reaches the Facebook callback manager, including requests 123 and 124, and
        // the first call here creates the manager.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        val itemId = view.id
        if (itemId == R.id.google_sign_in_button) {
            // Each button clears shouldFireOneTap, so a pending One Tap success does not open its
            // UI over the chosen flow.
            shouldFireOneTap = false
            Analytics.logEvent("Google_Login_Clicked")
            setLoading(true, R.string.logging_in)
            launchGoogleSignIn()
        } else if (itemId == R.id.fb_login_button) {
            shouldFireOneTap = false
            Analytics.logEvent("Fb_Login_Clicked")
            setLoading(true, R.string.logging_in)
            // The callback is registered again on each click, before the login starts with the
            // public_profile and email permissions.
            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
            LoginManager.getInstance()
                .logInWithReadPermissions(this, listOf("public_profile", "email"))
        } else if (itemId == R.id.terms_of_use_btn) {
            shouldFireOneTap = false
            // The terms link opens without showing the progress indicator.
            AppUtils.openUrl(this, "https://www.legal.example/terms", false)
        }
    }

    override fun onDestroy() {
        // The progress indicator is hidden before the activity is torn down, in case a sign-in is
        // still running.
        setLoading(false)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is only logged here and is not stored as this activity's intent.
        logIntent(intent)
    }
}
