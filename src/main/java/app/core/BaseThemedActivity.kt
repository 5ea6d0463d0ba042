/*
 * Applies the user's night mode and theme before the window is set up, then builds a view binding,
 * attaches the toolbar, sets the drawer lock and fragment stack, and hands control to subclasses
 * through initUI. onCreate calls applyNightModeTheme before super.onCreate, and if that call
 * reports a recreate, the rest of setup is skipped and the new instance does it instead.
 * applyNightModeTheme runs again on every onResume and compares the selected theme label with the
 * one this instance stored in oldThemeNumber, so a theme changed elsewhere recreates the activity
 * when it comes back. Activities with hasTimeout listen for a local passcode-timeout broadcast and
 * open the passcode screen when it arrives while they are started.
 */
package app.core

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import app.lanvabex.com.R
import app.lanvabex.com.fragment.setting.ui.PassCodeActivity
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

abstract class BaseThemedActivity<VB : ViewBinding> : BaseActivity() {

    /**
     * Captured once by initNightMode from the current configuration; it stays null until then, and
     * later calls leave it unchanged.
     */
    private var isNightMode: Boolean? = null
    /**
     * Status bar colour saved when an action mode starts and put back when it finishes; while
     * null, applyStatusBarColor does nothing.
     */
    private var savedStatusBarColor: Int? = null

    /**
     * Set by onCreate from createBinding; reading it before that, or after onCreateLazy, throws.
     */
    lateinit var binding: VB
        private set

    /**
     * Created on the first showProgress and reused by later calls; onDestroy dismisses it through
     * hideProgress.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Runs at the end of onCreate, after the binding is the content view and the toolbar and
     * drawer are set up; it is not called when onCreate returns early for a recreate.
     */
    abstract fun initUI(savedInstanceState: Bundle?)

    /**
     * Called once in each onCreate that does not recreate; the root of the returned binding
     * becomes the content view.
     */
    abstract fun createBinding() : VB

    /**
     * When true, onCreate makes R.id.toolbar the action bar; when false, it hides
     * R.id.toolbar_container if the layout has one.
     */
    open fun usesToolbar() = false

    /**
     * Whether the action bar shows the Up arrow, which then acts like back.
     */
    open fun usesNavigationUp() = true

    /**
     * Locks a drawer_layout in the content closed against swipes; the app can still open it.
     */
    open fun isDrawerLockEnabled() = false

    /**
     * A root activity that is its task's root goes to the background on back instead of finishing.
     */
    open fun isRootActivity() = false

    /**
     * Assigned in onCreate after the theme check, so like binding it is never set on an instance
     * that recreates itself.
     */
    lateinit var navigator : FragmentStack
        private set
    /**
     * Defaults for isTransparentStatusBar and isSecure; nothing in this class assigns them, so
     * overriding those methods is the only way to turn these behaviours on.
     */
    private var transparentStatusBar = false
    private var secure = false
    /**
     * onDestroy clears this, which disposes every subscription a subclass has added.
     */
    protected val disposables = CompositeDisposable()

    /***
     * Night mode to apply locally to this component: an AppCompatDelegate night mode for this
     * component, or null to follow the user's setting.
     */
    open val componentNightMode: Int? = null

    /**
     * When true, onCreate adds FLAG_TRANSLUCENT_STATUS.
     */
    open val isTranslucentStatus: Boolean = false

    /**
     * Registers for the passcode timeout broadcast; it must not change during the activity's
     * lifetime.
     */
    open val hasTimeout: Boolean = false

    /**
     * Calls BaseActivity.onCreate directly and skips this class's onCreate, so the theme pass,
     * navigator, toolbar, initUI and timeout registration do not run. The block is evaluated
     * first, and its result is passed as the saved state.
     */
    fun onCreateLazy(lazyBlock: () -> Bundle?) {
        super.onCreate(lazyBlock())
    }

    /**
     * Uses one dialog: a call while it is already showing only updates the title and message.
     */
    fun showProgress(title:String? = null, message:String? = null) {
        if(progressDialog == null){
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.apply {
            setTitle(title)
            setMessage(message)
            if(!isShowing) show()
        }
    }

    /**
     * Keeps the dialog instance for reuse, and does nothing if showProgress was never called.
     */
    fun hideProgress(){
        progressDialog?.apply {
            if(isShowing) dismiss()
        }
    }

    open fun isSecure() = secure

    open fun isTransparentStatusBar() = transparentStatusBar

    /**
     * When true, the next timeout broadcast that arrives while the activity is started resets it
     * to false instead of opening the passcode screen, so one timeout is absorbed.
     */
    var startingForResult = false

    fun isStartingForResult() = startingForResult


    fun setTitleText(
            titleRes: Int,
            subtitle: String? = null
    ){
        setTitleText(
                title = getString(titleRes),
                subtitle = subtitle)
    }

    fun setTitleText(
            title: String,
            subtitle: String? = null
    ){
        // Each call also reapplies the Up arrow setting. With no action bar, such as before
        // attachToolbar runs on a theme without one, nothing changes.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(usesNavigationUp())
            supportActionBar!!.setTitle(title)
            supportActionBar!!.setSubtitle(subtitle)
        }
    }

    /**
     * Makes the layout's toolbar the action bar and shows the title.
     */
    fun initToolbar(titleRes: Int) {
        attachToolbar()
        setTitleText(titleRes)
    }

    /**
     * Does nothing if the layout has no R.id.toolbar.
     */
    private fun attachToolbar() {
        this.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(usesNavigationUp())
        }
    }

    fun setTranslucentFlag(on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        } else {
            winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
        // Writing the attributes back applies the change to the window; only the
        // translucent-status bit is toggled, and all other flags stay as they were.
        win.attributes = winParams
    }

    /**
     * onCreate and onDestroy pair the register and unregister calls under hasTimeout.
     */
    fun setTimeoutRegistered(register: Boolean) {
        if (register) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    timeoutReceiver,
                    IntentFilter("action_pass_timeout")
            )
        } else {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(timeoutReceiver)
        }
    }

    private val timeoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("[Timeout] name of receivingActivity = ${this@BaseThemedActivity::class.java.name}")
            // Activities below STARTED, such as stopped ones in the back stack, ignore the
            // broadcast, so only a started activity reacts to it.
            if(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                if (isStartingForResult()) {
                    Timber.d("[Timeout] startActivityForResultGoing = true")
                    startingForResult = false
                } else {
                    Timber.d("[Timeout] name of handlingActivity = ${this@BaseThemedActivity::class.java.name}")
                    PassCodeActivity.openRequestPass(this@BaseThemedActivity)
                }
            }
        }
    }



    /**
     * Applies the night mode and theme for this activity.
     *
     * Has two phases
     * 1. opportunity for this component to set its night mode individually
     * 2. apply the user's night mode and theme, recreating the activity if the theme changed
     * returns true if activity is recreated due to nightMode / theme change
     */
    fun applyNightModeTheme() : Boolean {
        Timber.tag("[NightMode]").i("setupAppTheme: called for ${this::class.java.name}")

        var activityRecreated = false



        /*
         * Stage 1: a component-local night mode overrides the user's setting
         * and returns early.
         */
        val componentToSetLocalNightModeTo = componentNightMode
        // This path returns before oldThemeNumber is updated and never calls setTheme.
        if(componentToSetLocalNightModeTo != null){
            Timber.tag("[NightMode]").i("setupAppTheme: componentLocalNightMode found returning")
            val nightModeForComponent = toUiMode(componentToSetLocalNightModeTo)
            val deviceUiMode = resources.configuration.uiMode
            val appNightMode = deviceUiMode and Configuration.UI_MODE_NIGHT_MASK
            delegate.localNightMode = componentToSetLocalNightModeTo
            // For example, componentNightMode = MODE_NIGHT_YES while the configuration holds
            // UI_MODE_NIGHT_NO: toUiMode gives UI_MODE_NIGHT_YES, which differs from NIGHT_NO, so
            // this reports true.
            activityRecreated = appNightMode != nightModeForComponent
            if(activityRecreated) Timber.tag("[NightMode]").d("*******RECREATE*******")
            return activityRecreated
        }

        /*
         * Stage 2: apply the user's night mode and theme
         */
        val userSelectedNightMode = AppPrefs.selectedNightMode()
        Timber.tag("[NightMode]").i("setupAppTheme: userSelectedMode = $userSelectedNightMode")

        AppUtils.run {
            // The !! throws a NullPointerException if no night mode preference is stored.
            AppCompatDelegate.setDefaultNightMode(normalizeState(userSelectedNightMode!!.toInt()))
            // Falls back to the default_theme string when no theme is stored. The label, not the
            // resolved resource, is what gets compared and saved in oldThemeNumber.
            val userSelectedThemeLabel =AppPrefs.selectedTheme() ?: getString(R.string.default_theme)
            val userSelectedTheme = resolveTheme(resources,userSelectedThemeLabel)
            Timber.tag("[NightMode]").i("setupAppTheme: userSelectedTheme = $userSelectedTheme")
            // On the onCreate path this runs before super.onCreate, so views inflated afterwards
            // use this theme. On the onResume path, views already inflated keep the old theme,
            // which is why a changed label recreates the activity.
            setTheme(userSelectedTheme)

            Timber.tag("[NightMode]").i("setupAppTheme: old values: oldTheme = $oldThemeNumber, " +
                    "nightMode = $nightModeTheme and AppCompatDelegate.getDefaultNightMode() = ${AppCompatDelegate.getDefaultNightMode()}")


            // Recreate only when a previously applied theme differs from the selected one
            if (oldThemeNumber == defaultThemeNumber || oldThemeNumber == userSelectedThemeLabel) {
                // For example, on the first call oldThemeNumber is still "0", so nothing
                // recreates. If onCreate stored "2" and the user picked "3" before onResume, "2"
                // matches neither value and the activity recreates.
                Timber.tag("[NightMode]").i("setupAppTheme: themeDidNotChange")
            } else {
                Timber.tag("[NightMode]").i("setupAppTheme: themeChange: due to " +
                        "oldTheme != defaultSelectedThemeNumber = ${oldThemeNumber != defaultThemeNumber}, " +
                        "oldTheme(=$oldThemeNumber) != selectedThemeNumberInString(=$userSelectedThemeLabel) = ${oldThemeNumber != userSelectedThemeLabel}" +
                        " and AppCompatDelegate.getDefaultNightMode()(=${AppCompatDelegate.getDefaultNightMode()}) " +
                        "== nightModeTheme(=$nightModeTheme) = ${AppCompatDelegate.getDefaultNightMode() == nightModeTheme}")
                Timber.tag("[NightMode]").i("setupAppTheme: themeChange: going to RECREATE")
                Timber.tag("[NightMode]").d("*******RECREATE*******")
                activityRecreated = true
                // The new instance starts with oldThemeNumber reset to "0", so its own first pass
                // cannot trigger another recreate.
                ActivityCompat.recreate(this@BaseThemedActivity)
            }
            logNightMode()
            // Stored after the comparison, so the next onResume compares against the label applied
            // now.
            oldThemeNumber = userSelectedThemeLabel
            nightModeTheme = AppCompatDelegate.getDefaultNightMode()
            return activityRecreated
        }
    }

    fun logNightMode(){
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> Timber.tag("[NightMode]").d("setupAppTheme: Night mode is not active, we're in day time")
            Configuration.UI_MODE_NIGHT_YES -> Timber.tag("[NightMode]").d("setupAppTheme: Night mode is active, we're at night!")
            Configuration.UI_MODE_NIGHT_UNDEFINED -> Timber.tag("[NightMode]").d("setupAppTheme: We don't know what mode we're in, assume notnight")
        }
    }


    fun setTranslucentStatus() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }


    fun clearTranslucentStatus() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setTranslucentFlag(false)
        // A transparent colour lets content drawn behind the status bar show through.
        window.statusBarColor = Color.TRANSPARENT
    }

    fun initNightMode() {
        if (isNightMode == null) {
            isNightMode =
                    ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate: called for ${this::class.java.name}, savedInstanceState.isNull = ${savedInstanceState == null}")
        // Translucent adds FLAG_TRANSLUCENT_STATUS while transparent clears it, so the two
        // settings cannot both apply.
        if(isTransparentStatusBar() && isTranslucentStatus) throw RuntimeException("Both values can't be true")
        if(isTranslucentStatus) setTranslucentStatus()
        if(isTransparentStatusBar()) clearTranslucentStatus()
        initNightMode()
        Timber.tag("[NightMode]").i("onCreate: going to call setupAppTheme")
        // Must run before super.onCreate so that setTheme and the delegate's night mode take
        // effect before AppCompat builds the window.
        val isAppThemeSet = applyNightModeTheme()
        super.onCreate(savedInstanceState)
        if(isAppThemeSet) {
            Timber.tag("[NightMode]").i("onCreate: activityRecreated due to setupAppTheme() so returning")
            // Returning skips setContentView, so binding stays uninitialised and reading it would
            // throw until the new instance runs.
            return
        }
        navigator = FragmentStack(this)
        Timber.i("onCreate: setContentView called")
        binding = createBinding()
        setContentView(binding.root)
        if (usesToolbar()) {
            attachToolbar()
        } else {
            // Without usesToolbar, the container is hidden rather than left as empty space.
            findViewById<View?>(R.id.toolbar_container)?.visibility = View.GONE
        }
        findViewById<DrawerLayout?>(R.id.drawer_layout)?.setDrawerLockMode(
            if (isDrawerLockEnabled()) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
        )
        Timber.d("************ initUI")
        initUI(savedInstanceState)
        // Unregistered in onDestroy under the same check, so hasTimeout must not change during
        // the activity's lifetime.
        if (hasTimeout){
            setTimeoutRegistered(true)
        }
    }

    /**
     * Converts an AppCompatDelegate mode to the UI_MODE_NIGHT bits of Configuration.uiMode.
     * Follow-system and any unlisted mode use the application's current configuration. For
     * example, MODE_NIGHT_FOLLOW_SYSTEM with uiMode UI_MODE_TYPE_NORMAL or UI_MODE_NIGHT_YES masks
     * down to UI_MODE_NIGHT_YES.
     */
    fun toUiMode(nightMode: Int): Int {
        return when (nightMode) {
            AppCompatDelegate.MODE_NIGHT_YES -> Configuration.UI_MODE_NIGHT_YES
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> applicationContext.resources.configuration.uiMode
            AppCompatDelegate.MODE_NIGHT_NO -> Configuration.UI_MODE_NIGHT_NO
            else -> applicationContext.resources.configuration.uiMode
        } and Configuration.UI_MODE_NIGHT_MASK
    }

    override fun onDestroy() {
        disposables.clear()
        // Uses the same hasTimeout check as onCreate.
        if (hasTimeout) setTimeoutRegistered(false)
        hideProgress()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // FLAG_SECURE is set only while paused and cleared again in onResume, so screenshots and
        // non-secure displays are blocked only while the activity is not in the foreground.
        if(isSecure())window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * With usesNavigationUp the Up arrow acts like back.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (usesNavigationUp()) {
            onBackPressed()
            return true
        }
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        if (isRootActivity() && isTaskRoot) {
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        Timber.i("onResume ${this::class.java.name}")
        if(isSecure()) window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        Timber.tag("[NightMode]").i("onResume: going to call setupAppTheme")
        // The result is ignored here; the theme path recreates the activity through
        // ActivityCompat.recreate.
        applyNightModeTheme()
        super.onResume()
    }
    /**
     * A fresh instance, including one created by recreate, starts at "0", which the theme check
     * treats as "nothing applied yet".
     */
    private val defaultThemeNumber = "0"
    private var oldThemeNumber = defaultThemeNumber
    /**
     * Updated after each theme pass; in this class it is only read by the log lines.
     */
    private var nightModeTheme = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED

    fun getStatusBarColor(): Int {
        return window.statusBarColor
    }

    override fun onSupportActionModeStarted(mode: ActionMode) {
        super.onSupportActionModeStarted(mode)
        savedStatusBarColor = getStatusBarColor()
        // The current colour is saved first so onSupportActionModeFinished can restore it.
        applyStatusBarColor(ContextCompat.getColor(this,android.R.color.holo_blue_dark))
    }

    override fun onSupportActionModeFinished(mode: ActionMode) {
        super.onSupportActionModeFinished(mode)
        applyStatusBarColor(savedStatusBarColor)
    }

    /**
     * Does nothing for null; an exception from setting the colour is logged and not rethrown.
     */
    fun applyStatusBarColor(color: Int?) {
        color?.let {
            try {
                window.statusBarColor = it
            } catch (e: Exception){
                Timber.d(e)
            }
        }
    }

    companion object
}
