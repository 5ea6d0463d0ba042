/*
 * Runs the app's main screen: a bottom-navigation tab host with a side drawer, a floating action
 * menu, and a container for payment offers or prompts. initUI wires up navigation, the drawer,
 * auth monitoring and reminders, then either opens the passcode screen or routes the launch
 * intent; onPostCreate schedules background work and records launch data. Incoming intents,
 * whether at creation, through onNewIntent or after onActivityResult, pass through
 * handleIncomingIntent, which tries a deep_link extra, then share and assistant actions, then URI
 * deep links. The destination listener and the drawer listener keep the selected tab, the
 * HomeViewModel search mode and the FAB state in step.
 */
package app.lanvabex.com.fragment.homeFrag.home

import android.app.SearchManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import app.lanvabex.com.BR
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.fragment.paymentFrag.ui.PaymentUiActivity
import app.lanvabex.com.fragment.setting.ui.PassCodeActivity
import app.lanvabex.com.fragment.setting.ui.SettingsFragment
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import app.lanvabex.com.remote.config.RemoteConfigUtil
import app.lanvabex.com.util.paymentofferutil.PaymentOfferUtils
import app.lanvabex.com.util.paymentofferutil.model.PaymentOffer
import app.lanvabex.com.util.paymentofferutil.model.PaymentOfferUiConfig
import app.lanvabex.com.util.workManager.dailyquote.QuoteOfDayWorker
import com.galravan.payment.data.FeaturePromos
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core.Analytics
import app.lanvabex.com.LanvaBex.Companion.applicationScope as AppCoroutineScope
import app.core.AppPrefs
import app.core.OfferTarget as ApplicableOfferType
import app.core.BaseThemedActivity
import app.core.CountdownStyler
import app.core.DebouncedClickListener
import app.core.DeepLinkUtils
import app.core.EntryEditorActivity
import app.core.EntryModeHolder.SearchMode
import app.core.EntryOpener
import app.core.HomeBinding
import app.core.HomeViewModel
import app.core.InAppUpdateManager
import app.core.InAppUpdateManager.Companion.InAppUpdateState
import app.core.InviteFragment
import app.core.JournalFragment
import app.core.JournalRepository
import app.core.LaunchTracker
import app.lanvabex.com.fragment.moodjournal.ui.MoodActivity
import app.core.AppUtils
import app.core.PaymentConfig
import app.core.LayoutOfferPromptBinding as PaymentPromptBinding
import app.core.PaywallManager
import app.core.PerformanceTracer
import app.core.RatingDialogHelper
import app.core.ReminderScheduler
import androidx.core.content.pm.ShortcutManagerCompat
import app.core.StartupTasks
import app.core.WorkScheduler
import app.core.toText as clipDataToText
import app.core.toArrayList as clipDataUris
import app.core.logDebug
import app.core.getExtraAction
import app.core.getExtraType
import app.core.hasExtraTag
import app.core.isFeatureEnabled
import app.core.openPaymentUi
import app.core.lazyNone
import app.core.putFlagExtra
import app.core.setDebouncedClickListener
import app.core.setViewEnabled
import app.core.showLongToast
import kotlinx.coroutines.launch
import kotlin.random.Random
import timber.log.Timber

/**
 * Supplies the binding and the toolbar, drawer and secure-screen switches to BaseThemedActivity,
 * and receives all FAB clicks through DebouncedClickListener.Callback.
 */
class HomeActivity : BaseThemedActivity<HomeBinding>(), DebouncedClickListener.Callback {

    /**
     * Scoped to this activity by viewModels(), so its state, such as updateCheckCount, outlives
     * configuration changes while the plain fields of the activity do not.
     */
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Id of the current bottom-nav destination, updated by navDestinationListener and saved and
     * restored under the key "selectedItemId"; it starts on the journal tab.
     */
    private var selectedItemId: Int = R.id.nav_journal
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press can never exit.
     */
    private var lastBackPressTime = 0L
    private val secure = true
    private val useNavigationUp = true
    private val drawerLockEnabled = true
    /**
     * The lambda finds the NavHostFragment in the fragment manager; the cast throws if
     * nav_host_fragment is missing or is another type of fragment.
     */
    private val navController by lazyNone {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    companion object {}

    override fun createBinding(): HomeBinding {
        return HomeBinding.inflate(layoutInflater)
    }

    /**
     * Returns true through a constant field, as the navigation-up and drawer-lock switches below
     * do.
     */
    override fun isSecure() = secure

    override fun usesNavigationUp() = useNavigationUp

    override fun isDrawerLockEnabled() = drawerLockEnabled

    override fun isRootActivity() = true

    override fun usesToolbar() = true

    /**
     * Records subscription state as Crashlytics custom keys: whether any feature is unlocked, and
     * the PaymentConfig unlock state for indices 0 and 1. Any exception is caught and dropped, so
     * this bookkeeping cannot interrupt onPostCreate.
     */
    private fun setCrashlyticsKeys() {
        try {
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("is_any_subscribed", isFeatureEnabled())
                setCustomKey("is_0_subscribed", PaymentConfig.isUnlocked(0))
                setCustomKey("is_1_subscribed", PaymentConfig.isUnlocked(1))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Schedules or cancels the throwback work; onPostCreate always passes true, so the work is
     * scheduled each time the activity is created.
     */
    private fun setThrowbackWorkScheduled(enable: Boolean) {
        if (enable) {
            WorkScheduler.scheduleThrowbackWork(this)
        } else {
            WorkScheduler.cancelThrowbackWork(this)
        }
    }

    /**
     * Reacts to Firebase sign-in changes. A null current user with no logout flagged in the app is
     * treated as a logout from the server: it is logged, the time is saved, the login screen opens
     * and this activity finishes. A signed-in user whose stored userId is null gets the Firebase
     * uid copied into LanvaBex.user and a non-fatal error logged; the normal case is only logged.
     */
    private val authListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        if (firebaseAuth.currentUser == null) {
            // When the app has flagged the logout itself, none of this runs.
            if (!AppPrefs.isLogoutInitiated()) {
                Timber.i("user has been logged out with id = ${LanvaBex.user.userId}")
                Analytics.logEvent("Server_User_logout")
                AppPrefs.setLogoutTime(System.currentTimeMillis())
                AppUtils.openLoginScreen(this@HomeActivity)
                finish()
            }
        } else {
            Timber.i("user login info is correct")
            if (LanvaBex.user.userId == null) {
                Analytics.logEvent("User_Id_Null_But_Not_Logout")
                Timber.i(
                    "Trying to save userId and assigning it to, it.currentUser?.uid = " +
                        "${firebaseAuth.currentUser?.uid} and it.uid = ${firebaseAuth.uid}"
                )
                LanvaBex.user.userId = firebaseAuth.uid
                Timber.i("Now userId is ${LanvaBex.user.userId}")
                Timber.e(RuntimeException("[Inconsistent state] User is logged in but userId = null!!"))
            } else {
                Analytics.logEvent("User_Id_Auth_Normal")
                Timber.i("UserId is not null and userId = ${LanvaBex.user.userId}")
            }
        }
    }

    /**
     * Clears the logout-initiated flag before adding the listener, so a flag left set from an
     * earlier session cannot make a real sign-out go unhandled. onDestroy removes the listener
     * again.
     */
    private fun registerAuthListener() {
        AppPrefs.setLogoutInitiated(false)
        FirebaseAuth.getInstance().addAuthStateListener(authListener)
    }

    /**
     * Sets up the screen in a fixed order: paywall fetch and registration, toolbar, update toast,
     * navigation, FAB and drawer listeners, reminders, auth listener, then intent routing and the
     * upgrade prompt. A PerformanceTracer trace times the whole block and is stopped at the end.
     */
    override fun initUI(savedInstanceState: Bundle?) {
        val homeActivityInitUiTrace = PerformanceTracer.start("HomeActivityInitUi")
        // Launched in the application scope rather than lifecycleScope, so the subscription fetch
        // is not tied to this activity's lifecycle.
        AppCoroutineScope.launch {
            PaywallManager.fetchActiveSubscription()
        }
        PaywallManager.registerPaywallActivity(this)

        Timber.tag("[LAUNCH_TAG]").i("HomeActivity: onCreate: initUi")
        initToolbar(R.string.title_home)
        showWelcomeToast()
        // On recreation the tab id comes back from saved state. Navigation is set up only on a
        // fresh start because onRestoreInstanceState calls setupNavigation itself, and running it
        // in both places would repeat the setup.
        if (savedInstanceState != null) {
            selectedItemId = savedInstanceState.getInt("selectedItemId")
        }
        if (savedInstanceState == null) {
            setupNavigation()
        }
        // Applied in both cases: the journal default on a fresh start, or the restored id after
        // recreation.
        binding.bottomNav.selectedItemId = this.selectedItemId
        // Leaving a search puts the drawer back on home.
        viewModel.searchReset.observe(this) {
            checkNavigationItem(R.id.nav_menu_home)
        }

        // All three FAB buttons share this activity's onClick, which tells them apart by view id.
        binding.fabAdd.setDebouncedClickListener(listener = this)
        binding.fabMenuItem.setDebouncedClickListener(listener = this)
        binding.fabMore.setDebouncedClickListener(listener = this)
        setupNavigationView()

        ReminderScheduler.scheduleReminders(this)

        registerAuthListener()

        // The passcode screen is requested unless the launch came from the intro flow or no
        // passcode is set. In that case the intent is not routed here; the only other caller of
        // handleIntent is onActivityResult, on request 1237 with RESULT_OK.
        if (intent.getBooleanExtra(
                "from_intro_activity", false
            ).not() && PassCodeActivity.isPassEnabled()
        ) {
            PassCodeActivity.openRequestPass(this)
        } else {
            handleIntent()
        }

        // The analytics event is logged before the asynchronous offer decision, so it counts
        // attempts, including ones where the random draw ends up showing nothing.
        if (!isFeatureEnabled()) {
            Analytics.logEvent("Payment_Prompt_Shown")
            showUpgradeSnackBar()
        }

        homeActivityInitUiTrace.stop()
    }

    /**
     * Routes drawer taps to drawerItemListener and makes the toolbar's home button show the menu
     * icon; onOptionsItemSelected turns a tap on that button into opening or closing the drawer.
     */
    private fun setupNavigationView() {
        binding.navigationView.setNavigationItemSelectedListener(drawerItemListener)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)
    }

    /**
     * Binds the bottom bar and the action bar to navController and listens for destination
     * changes. It must run once per activity instance: initUI calls it on a fresh start and
     * onRestoreInstanceState calls it after recreation.
     */
    private fun setupNavigation() {
        binding.bottomNav.setupWithNavController(navController)

        val drawerLayout = binding.drawerLayout

        // These five tabs count as top level, so the action bar shows no up arrow on them and the
        // drawer layout acts as the openable layout.
        val topLevelDestinations = setOf(
            R.id.nav_journal,
            R.id.nav_meditate,
            R.id.nav_calendar,
            R.id.nav_media,
            R.id.nav_me
        )

        // The fallback returns false, so an up request that NavigationUI cannot handle is reported
        // as not handled.
        val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

        // navDestinationListener keeps selectedItemId, the search mode and the FAB state matched
        // to the tab.
        navController.addOnDestinationChangedListener(navDestinationListener)

        // Gives the expanded FAB menu a backdrop drawable and makes it transparent again on
        // collapse.
        binding.fabMenu.setOnFloatingActionsMenuUpdateListener(object :
            FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuCollapsed() {
                binding.fabMenu.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onMenuExpanded() {
                binding.fabMenu.setBackgroundResource(R.drawable.bg_fab_menu_expanded)
            }
        })
    }

    /**
     * Shows the generic payment prompt from remote config, launched on lifecycleScope. It appears
     * only when a random draw falls below the configured probability, the journal store is ready,
     * and the entry count reaches the threshold. Example: with probability 0.3 and threshold 5, a
     * draw of 0.21 with 7 entries shows it; a draw of 0.4, or 4 entries, does not. A probability
     * of 1 or more always passes the draw, and 0 or less never does.
     */
    private fun checkPaymentPromptStatus() = lifecycleScope.launch {
        val promptConfig = RemoteConfigUtil.getPaymentPromptConfig()
        val probability = promptConfig.probability
        val entryThreshold = promptConfig.entryThreshold
        val random = Random(System.currentTimeMillis())

        if (random.nextDouble() < probability) {
            if (JournalRepository.isStoreReady()) {
                if (JournalRepository.getEntryCount() >= entryThreshold) {
                    val paymentPromptBinding = PaymentPromptBinding.inflate(
                        LayoutInflater.from(this@HomeActivity))
                    // The prompt is added to promptContainer, the same container that payment
                    // offers use.
                    binding.promptContainer.addView(paymentPromptBinding.root)

                    // Reuses the offer layout and its uiConfig variable, built from the
                    // remote-config title and subtitle.
                    paymentPromptBinding.setVariable(
                        BR.uiConfig, PaymentOfferUiConfig(
                            promptConfig.title, promptConfig.subTitle,
                            "", null
                        )
                    )
                    // promptView is nullable in the binding, so the click handler is attached only
                    // when the view exists; it is wrapped in a DebouncedClickListener with 300 ms.
                    paymentPromptBinding.promptView?.setOnClickListener(
                        DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
                            override fun onClick(v: View) {
                                openPaymentUi(this@HomeActivity)
                                Analytics.logEvent("Payment_Prompt_Clicked")
                            }
                        })
                    )
                    // Applies the uiConfig binding right away rather than on the next frame.
                    paymentPromptBinding.executePendingBindings()
                }
            }
        }
    }

    /**
     * Shows a time-limited offer, or falls back to the generic prompt. The offer counts as absent
     * when it is a no-offer, a reset offer, or checkOfferTiming returns -1; a reset offer is also
     * applied before the fallback. A valid offer is then shown only on a random draw below its
     * probability: probability 0.5 shows it on a draw of 0.32 but not on 0.71. A failed draw shows
     * nothing, not even the generic prompt.
     */
    private suspend fun showPaymentOffer(paymentOffer: PaymentOffer) {
        val offerExpiryTime = PaymentOfferUtils.checkOfferTiming(paymentOffer, true)
        val isNoOffer =
            PaymentOfferUtils.isNoOffer(paymentOffer) || PaymentOfferUtils.isResetOffer(paymentOffer) || offerExpiryTime == -1L
        if (isNoOffer) {
            logDebug { "Returning as payment offer is not valid!" }
            if (PaymentOfferUtils.isResetOffer(paymentOffer)) {
                PaymentOfferUtils.applyResetOffer(paymentOffer)
            }
            checkPaymentPromptStatus()
            return
        }
        logDebug { "Payment offer data: ${paymentOffer.offerData}" }

        // The offer's display text comes from remote config, while the countdown, the discount and
        // the click target come from the offer itself.
        val offerUiConfig = RemoteConfigUtil.getPaymentOfferUiConfig()
        val random = Random(System.currentTimeMillis())
        if (random.nextFloat() < paymentOffer.probability) {
            val paymentOfferBinding = PaymentPromptBinding.inflate(LayoutInflater.from(this))
            paymentOfferBinding.setVariable(BR.uiConfig, offerUiConfig)
            val offerView = paymentOfferBinding.root
            binding.promptContainer.addView(offerView)
            // With a countdown, the view is styled and started from offerExpiryTime; otherwise the
            // countdown view is hidden.
            if (paymentOffer.showCountDown) {
                paymentOfferBinding.countdownView.visibility = View.VISIBLE
                CountdownStyler.applyStyle(paymentOfferBinding.countdownView, offerExpiryTime)
                paymentOfferBinding.countdownView.start(offerExpiryTime)
                // When the offer runs out, replace it with the regular payment prompt
                paymentOfferBinding.countdownView.setOnCountdownEndListener {
                    binding.promptContainer.removeAllViews()
                    checkPaymentPromptStatus()
                }

            } else {
                paymentOfferBinding.countdownView.visibility = View.GONE
            }
            // Only offers of type "discount" fill discountText, formatted with offerData; other
            // types leave it unset here.
            if (paymentOffer.offerType == "discount") {
                paymentOfferBinding.discountText.text =
                    getString(R.string.discount_text, paymentOffer.offerData)
            }
            // Opens the payment screen carrying this offer together with
            // FeaturePromos.NO_FEATURE_ID, behind the same 300 ms DebouncedClickListener as the
            // generic prompt.
            paymentOfferBinding.promptView?.setOnClickListener(
                DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
                    override fun onClick(v: View) {
                        PaymentUiActivity.launchWithOffer(
                            this@HomeActivity,
                            paymentOffer,
                            FeaturePromos.NO_FEATURE_ID
                        )
                        Analytics.logEvent("Offer_Prompt_Clicked_SnackBar")
                    }
                })
            )
        }
    }

    /**
     * Entry point for the upsell from initUI. It asks for an offer that applies to the snack-bar
     * target and shows it, or the generic prompt when there is none. It then hides promptContainer
     * whenever the subscription state reports subscribed, so a purchase made while this screen is
     * alive removes the prompt.
     */
    private fun showUpgradeSnackBar() = lifecycleScope.launch {
        logDebug { "HomeActivity ShowUpgradeSnakeBar" }
        val paymentOfferValue =
            PaymentOfferUtils.getApplicableOfferForEntry(ApplicableOfferType.SNACK_BAR)
        if (paymentOfferValue != null) {
            showPaymentOffer(paymentOfferValue)
        } else {
            checkPaymentPromptStatus()
        }
        PaywallManager.getActiveSubscriptionState().observe(this@HomeActivity) { isSubscribed ->
            if (isSubscribed) {
                binding.promptContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Handles the three FAB actions. Each one first collapses the menu at once, then emits a
     * different HomeViewModel event chosen by the selected tab. The meditate and me tabs emit
     * nothing, and navDestinationListener disables the FAB menu on them.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.fab_add) {
            binding.fabMenu.collapseImmediately()
            // Add an entry, in whichever tab shows.
            when (binding.bottomNav.selectedItemId) {
                R.id.nav_journal -> viewModel.emitJournalSync()
                R.id.nav_calendar -> viewModel.emitMediaCount()
                R.id.nav_media -> viewModel.emitJournalRefresh()
            }
        } else if (id == R.id.fab_more) {
            binding.fabMenu.collapseImmediately()
            // The mood tracker.
            when (binding.bottomNav.selectedItemId) {
                R.id.nav_journal -> viewModel.emitJournalCount()
                R.id.nav_calendar -> viewModel.emitMediaRefresh()
                R.id.nav_media -> viewModel.emitMediaSync()
            }
        } else if (id == R.id.fab_menu_item) {
            binding.fabMenu.collapseImmediately()
            // A new entry with its attachments pane open.
            when (binding.bottomNav.selectedItemId) {
                R.id.nav_journal -> viewModel.emitEntrySync()
                R.id.nav_calendar -> viewModel.emitJournalDelete()
                R.id.nav_media -> viewModel.emitEntryRefresh()
            }
        }
    }

    /**
     * Routes the stored intent again only for request code 1237 with RESULT_OK; any other result
     * leaves the intent unrouted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1237) {
            if (resultCode == RESULT_OK) {
                handleIntent()
            }
        }
    }

    /**
     * Runs once creation is complete. It shows the rating dialog at the bottom as non-cancelable,
     * logs a reminder tap when the intent carries from_daily_reminder, schedules the throwback and
     * quote-of-day work, and starts the startup fetch on lifecycleScope, which cancels it if the
     * activity is destroyed first. It then refreshes the Crashlytics keys, the session and the
     * launch count.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        LaunchTracker.trackLaunch(this)
        RatingDialogHelper.with(this)
            .setPosition(RatingDialogHelper.Builder.Position.BOTTOM)
            .setCancelable(false)
            .show()
        if (intent.hasExtra("from_daily_reminder")) {
            Analytics.logEvent("Reminder_Clicked")
        }
        setThrowbackWorkScheduled(true)
        QuoteOfDayWorker.schedule(this)
        lifecycleScope.launch {
            StartupTasks.runFetch()
        }
        setCrashlyticsKeys()
        AppPrefs.refreshSession()
        Analytics.logLaunchCount()
    }

    /**
     * The auth listener captures this activity, so it is removed before base teardown; otherwise a
     * later sign-out could open the login screen from a destroyed activity.
     */
    override fun onDestroy() {
        FirebaseAuth.getInstance().removeAuthStateListener(authListener)
        super.onDestroy()
    }

    /**
     * Checks for an in-app update on at most three starts per HomeViewModel lifetime. The counter
     * lives in the view model, so rotation does not reset it: starts with counts 0, 1 and 2 each
     * run a check and raise the count to 3, and later starts only log.
     */
    override fun onStart() {
        super.onStart()
        if (viewModel.updateCheckCount < 3) {
            Timber.d("[UpdateInApp] checkForInAppUpdate for ${viewModel.updateCheckCount} times")
            viewModel.updateCheckCount += 1
            inAppUpdateManager.checkForUpdate(this, RemoteConfigUtil.inAppUpdateModel)
        } else {
            Timber.d("[UpdateInApp] checkForInAppUpdate times exceeded")
        }
    }

    /**
     * After an app update, flags the journal list for reload and shows a toast; AppPrefs decides
     * what counts as an update.
     */
    private fun showWelcomeToast() {
        if (AppPrefs.isAppUpdated()) {
            JournalFragment.ReloadState.setReloadRequired(true)
            showLongToast(getString(R.string.app_version_toast), this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * On a tab other than journal, back switches to the journal tab. On the journal tab it first
     * collapses an expanded FAB menu, then needs two presses within 2000 ms to exit. Example: a
     * toast at 10000 ms followed by a press at 11500 ms exits, since 12000 > 11500; a press at
     * 12500 ms shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        if (binding.bottomNav.selectedItemId == R.id.nav_journal) {
            if (binding.fabMenu.isExpanded) {
                binding.fabMenu.collapse()
            } else {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed()
                } else {
                    showLongToast(getString(R.string.back_press_txt), this)
                    lastBackPressTime = System.currentTimeMillis()
                }
            }
        } else binding.bottomNav.selectedItemId = R.id.nav_journal
    }

    /**
     * Turns the FAB menu on or off through setViewEnabled; navDestinationListener calls it for
     * each tab.
     */
    private fun setFabMenuVisible(set: Boolean) {
        binding.fabMenu.setViewEnabled(set)
    }

    /**
     * Routes the activity's current intent, which handleIncomingIntent may already have replaced
     * through setIntent.
     */
    private fun handleIntent() {
        handleIncomingIntent(intent)
    }

    /**
     * Kept as a field so that setupNavigationView passes this one listener instance to the drawer.
     */
    private val drawerItemListener =
        NavigationView.OnNavigationItemSelectedListener { item -> onDrawerItemSelected(item) }

    /**
     * Handles drawer taps. Every item except home first clears the search query. Home, starred,
     * tags and upgrade return true, so the drawer marks them checked; items that open another
     * screen or app return false and leave the checked item unchanged. Starred and tags also
     * switch to the journal tab before applying their search mode.
     */
    private fun onDrawerItemSelected(firstItem: MenuItem): Boolean {
        if (firstItem.itemId != R.id.nav_menu_home) {
            viewModel.clearSearch()
        }
        return when (firstItem.itemId) {
            // Makes the bottom bar visible and switches the view model to NO_SEARCH without a
            // query.
            R.id.nav_menu_home -> {
                binding.bottomNav.visibility = View.VISIBLE
                binding.drawerLayout.closeDrawer(Gravity.START)
                supportActionBar?.setTitle(R.string.title_home)
                Timber.d("[SearchMode] setting searchMode from mOnDrawerItemSelectedListener:home with no query")
                viewModel.applySearchMode(SearchMode.NO_SEARCH)
                true
            }

            R.id.nav_menu_starred -> {
                binding.bottomNav.selectedItemId = R.id.nav_journal
                binding.drawerLayout.closeDrawer(Gravity.START)
                supportActionBar?.setTitle(R.string.title_starred)
                Timber.d("[SearchMode] setting searchMode from mOnDrawerItemSelectedListener:starred with no query")
                viewModel.applySearchMode(SearchMode.STARRED)
                Analytics.logEvent("Nav_Menu_Star_Clicked")
                true
            }

            R.id.nav_menu_tags -> {
                binding.bottomNav.selectedItemId = R.id.nav_journal
                binding.drawerLayout.closeDrawer(Gravity.START)
                supportActionBar?.setTitle(R.string.title_tags)
                Timber.d("[SearchMode] setting searchMode from mOnDrawerItemSelectedListener:tags with no query")
                viewModel.applySearchMode(SearchMode.TAG)
                Analytics.logEvent("Nav_Menu_Tags_Clicked")
                true
            }

            // Upgrade leaves the drawer open, as do invite, feedback, web app and rate; only home,
            // starred, tags and settings close it.
            R.id.nav_menu_upgrade -> {
                openPaymentUi(this)
                Analytics.logEvent("Nav_Menu_Upgrade_Clicked")
                true
            }

            R.id.nav_menu_settings -> {
                Analytics.logEvent("Setting_Click")
                ContainerActivity.start(
                    this,
                    SettingsFragment::class.java.name
                )
                binding.drawerLayout.closeDrawer(Gravity.START)
                Analytics.logEvent("Nav_Menu_Settings_Clicked")
                false
            }

            R.id.nav_menu_invite -> {
                Analytics.logEvent("Invite_Navigation_Clicked")
                ContainerActivity.start(this, InviteFragment::class.java.name)
                false
            }

            R.id.nav_menu_feedback -> {
                Analytics.logEvent("Feedback_Navigation_Clicked")
                AppUtils.sendFeedbackEmail(this)
                false
            }

            R.id.nav_menu_webapp -> {
                Analytics.logEvent("Nav_Menu_Webapp_Clicked")
                AppUtils.openWebApp(this)
                false
            }

            R.id.nav_menu_rate -> {
                Analytics.logEvent("Rate_Navigation_Clicked")
                AppUtils.openPlayStore(this)
                false
            }

            else -> false
        }
    }

    /**
     * Navigates to a tab destination with a single-top launch, popping the back stack to the
     * graph's start destination while keeping that destination. The caller's lambda builds the
     * bundle, which is passed as the destination's arguments.
     */
    private fun navigateToDestination(
        destinationId: Int,
        restoreState: Boolean = true,
        bundleBuilder: () -> Bundle,
    ) {
        val vBundle = bundleBuilder()
        val navOptions = NavOptions.Builder().apply {
            setLaunchSingleTop(true)
            // Going back from the tab returns to the start tab. Navigation 2.3 keeps no saved
            // tab states, so restoreState has nothing to restore and each tab opens afresh.
            setPopUpTo(navController.graph.startDestination, false)
        }
        navController.navigate(
            destinationId,
            vBundle,
            navOptions.build()
        )
    }

    /**
     * Routes an incoming intent and returns whether anything acted on it. A non-empty deep_link
     * extra comes first: it is opened as a browsable VIEW intent and overrides everything else.
     * Next, the action from getExtraAction selects a share, assistant or shortcut branch. Anything
     * left unhandled falls through to handleDeepLink on the intent's data URI. A share branch with
     * no type, or a single send with an unmatched type, returns false without trying the URI.
     */
    private fun handleIncomingIntent(intent: Intent): Boolean {
        val extras = intent.extras
        val action = intent.getExtraAction()
        Timber.tag("[LAUNCH_TAG]").i(
            "EXTRA ACTION = $action and type = ${intent.getExtraType()}"
        )
        // Removes extra_action and stores the intent back as the activity's intent, so a later
        // handleIntent on getIntent() no longer carries it; the action was already read into a
        // local.
        intent.removeExtra("extra_action")
        setIntent(intent)

        val deepLinkUri: String? = extras?.getString("deep_link")
        if (deepLinkUri != null && deepLinkUri.isNotEmpty()) {
            Timber.tag("[LAUNCH_TAG]").i("deep_link found = $deepLinkUri")
            val deepLink = Intent(Intent.ACTION_VIEW)
            deepLink.addCategory(Intent.CATEGORY_BROWSABLE)
            deepLink.data = Uri.parse(deepLinkUri)
            startActivity(deepLink)
            return true
        }

        if (action != null) {
            when (action) {
                Intent.ACTION_SEND -> {
                    // A single send without a type cannot be matched, so it is reported as
                    // unhandled.
                    val type = intent.getExtraType() ?: return false
                    val bundle = Bundle()
                    bundle.putString("mime_type", type)
                    Analytics.logEventWithBundle(
                        "Launch_From_Send_Single_Action",
                        bundle
                    )
                    // Matches by MIME type: plain text, HTML and vCard open a new entry with the
                    // media pane and the clip text; images and audio open an entry with their
                    // media; any other type is unhandled.
                    when {
                        (type == "text/plain") || (type == "text/html") -> {
                            EntryEditorActivity.Companion.startNewEntryWithMediaPane(
                                this,
                                extras?.getString(Intent.EXTRA_SUBJECT),
                                intent.clipData?.clipDataToText(this)
                            )
                            return true
                        }

                        // Images come from the clipData URIs, not from EXTRA_STREAM; subject and
                        // text come from the extras.
                        type.startsWith("image/") -> {
                            EntryEditorActivity.startNewEntryWithMedia(
                                this,
                                extras?.getString(Intent.EXTRA_SUBJECT),
                                intent.extras?.getString(Intent.EXTRA_TEXT),
                                mediaUris = intent.clipData?.clipDataUris()
                            )
                            return true
                        }

                        // Only the first clip item's URI is passed. With no clipData the count
                        // falls back to -1, and an empty clip gives 0; neither is above 0, so the
                        // URI is null. A clip of 3 items passes item 0 only.
                        type.startsWith("audio/") -> {
                            EntryEditorActivity.startNewEntryWithAudio(
                                this,
                                extras?.getString(Intent.EXTRA_SUBJECT),
                                intent.extras?.getString(Intent.EXTRA_TEXT),
                                if ((intent.clipData?.itemCount
                                        ?: -1) > 0
                                ) intent.clipData?.getItemAt(0)?.uri else null
                            )
                            return true
                        }

                        // vCard shares pass no subject, only the clip text.
                        type == "text/x-vcard" || type == "text/vcard" -> {
                            EntryEditorActivity.Companion.startNewEntryWithMediaPane(
                                this,
                                null,
                                intent.clipData?.clipDataToText(this)
                            )
                            return true
                        }

                        else -> return false
                    }
                }

                // Voice search action intent
                "com.google.android.gms.actions.SEARCH_ACTION" -> {
                    // Switches to the journal tab and passes the spoken query to the view model; a
                    // missing query still counts as handled.
                    Analytics.logEvent(
                        "Launch_Fromm_Google_Voice_Search"
                    )
                    binding.bottomNav.selectedItemId = R.id.nav_journal
                    val query = intent.getStringExtra(SearchManager.QUERY)
                    query?.let { viewModel.setQueryText(query) }
                    return true
                }

                // Google Assistant create note action intent
                "com.google.android.gms.actions.CREATE_NOTE" -> {
                    Analytics.logEvent("Launch_From_Create_Note_Action")
                    logDebug { "ACTION_CREATE action passed" }

                    // Local helper that reads the assistant's note-name extra from the captured
                    // extras.
                    fun name(): String? {
                        return extras?.getString(
                            "com.google.android.gms.actions.extra.NAME"
                        )
                    }

                    EntryEditorActivity.Companion.startNewEntryWithMediaPane(
                        this,
                        name(),
                        intent.extras?.getString("com.google.android.gms.actions.extra.TEXT")
                    )
                    return true
                }

                // Multiple shares are logged with their MIME type before the null check, so a
                // missing type is logged as well. Unlike single sends, every non-null type is
                // accepted, and the media comes from EXTRA_STREAM, keeping only entries that are
                // Uri instances.
                Intent.ACTION_SEND_MULTIPLE -> {
                    val type = intent.getExtraType()
                    val bundle = Bundle()
                    bundle.putString("mime_type", type)
                    Analytics.logEventWithBundle(
                        "Launch_From_Send_Multiple_Action",
                        bundle
                    )
                    if (type == null) {
                        return false
                    }
                    val subject: String? = extras?.getString(Intent.EXTRA_SUBJECT)
                    val text = intent.extras?.getString(Intent.EXTRA_TEXT)
                    val mediaUris =
                        intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                            ?.mapNotNull { it as? Uri }
                    EntryEditorActivity.startNewEntryWithMedia(
                        this,
                        subject,
                        text, mediaUris = mediaUris
                    )
                    return true
                }

                "action_open_entry" -> {
                    // The shortcut must carry objId, since the !! throws without it. Reporting the
                    // shortcut as used feeds the launcher's shortcut ranking before the entry
                    // opens.
                    Analytics.logEvent("Launch_Open_Entry_From_Shortcut")
                    val journalId = intent.getStringExtra("objId")!!
                    ShortcutManagerCompat.reportShortcutUsed(this, journalId)
                    EntryOpener.open(this, journalId)
                    return true
                }
            }
        }
        // No action was present or matched, so the intent's data URI is tried.
        return handleDeepLink(intent)
    }

    /**
     * Handles a URI deep link only once. It acts only when the URI host equals the host compared
     * here and the intent does not yet carry home_intent_tag; the first path segment picks the
     * target. Any recognized path counts as handled, even an entry link without an id. The intent
     * is then tagged and stored, so a repeated handleIntent on getIntent() skips it.
     */
    private fun handleDeepLink(intent: Intent): Boolean {
        var isDeepLinkHandled = false
        val data = intent.data
        Timber.tag("[LAUNCH_TAG]")
            .i("handledDeepLink: uri = $data, isUsed = ${intent.hasExtraTag("home_intent_tag")}")
        if (data?.host == "www.notes-app.example" && !intent.hasExtraTag("home_intent_tag")) {
            val deepLinkPath = DeepLinkUtils.DeepLinkPath.fromPath(DeepLinkUtils.getFirstPathSegment(data))
            Timber.tag("[LAUNCH_TAG]").i("DeepLinkPath = $deepLinkPath")
            when (deepLinkPath) {
                DeepLinkUtils.DeepLinkPath.Entry -> {
                    // The id query parameter names the journal entry; without it, only a debug log
                    // is written.
                    val journalId = DeepLinkUtils.getQueryParameter(data, "id")
                    if (journalId != null) {
                        EntryOpener.open(this, journalId)
                        Analytics.logEvent(
                            "Launch_From_Entry_Id_Link"
                        )
                    } else {
                        Timber.d("Empty Journal id in Journal open deepLink")
                    }
                    isDeepLinkHandled = true
                }

                DeepLinkUtils.DeepLinkPath.Referral -> {
                    Analytics.logEvent("Launch_From_Referral_Link")
                    ContainerActivity.start(
                        this, InviteFragment::class.java.name
                    )
                    isDeepLinkHandled = true
                }

                DeepLinkUtils.DeepLinkPath.MoodTracker -> {
                    Analytics.logEvent("Launch_From_Mood_Tracker_Link")
                    startActivity(Intent(this, MoodActivity::class.java))
                    isDeepLinkHandled = true
                }

                DeepLinkUtils.DeepLinkPath.QuoteOfDay -> {
                    Analytics.logEvent("Launch_From_QuoteOfDay_Link")
                    // Quote-of-day and throwback both go to the me tab, passing the path value
                    // under extra_action in the arguments.
                    navigateToDestination(R.id.nav_me) {
                        bundleOf("extra_action" to deepLinkPath.path)
                    }
                    isDeepLinkHandled = true
                }

                DeepLinkUtils.DeepLinkPath.Throwback -> {
                    Analytics.logEvent("Launch_From_Throwback_Link")
                    navigateToDestination(R.id.nav_me) {
                        bundleOf("extra_action" to deepLinkPath.path)
                    }
                    isDeepLinkHandled = true
                }

                DeepLinkUtils.DeepLinkPath.Meditation -> {
                    val musicId = DeepLinkUtils.getQueryParameter(
                        data, "id"
                    )
                    // The meditation id, which may be null, is both logged with the analytics
                    // event and passed to the meditate tab as its id argument.
                    val bundle = bundleOf("id" to musicId)
                    Analytics.logEventWithBundle(
                        "Launch_From_Meditation_Link",
                        bundle
                    )
                    navigateToDestination(
                        R.id.nav_meditate, false
                    ) {
                        bundle
                    }
                    isDeepLinkHandled = true
                }

                // A path that fromPath does not recognize leaves the link unhandled and the intent
                // untagged.
                null -> {
                    isDeepLinkHandled = false
                }
            }
        }

        // Mark the intent so the same deep link is not handled twice
        if (isDeepLinkHandled) {
            setIntent(intent.putFlagExtra("home_intent_tag"))
        }
        return isDeepLinkHandled
    }

    /**
     * Intents delivered to the running activity are routed directly, without the passcode check
     * that initUI performs; handleIncomingIntent stores the new intent through setIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.tag("[LAUNCH_TAG]").i("LAUNCH_TAG: onNewIntent: intent != null = ${null != intent}")
        handleIncomingIntent(intent)
    }

    /**
     * For a recreated activity, navigation is set up here instead of in initUI, after the base
     * class has restored its state.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.tag("[LAUNCH_TAG]").d("onRestoreInstanceState called")
        setupNavigation()
    }

    /**
     * Saves the current tab id under the key that initUI reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedItemId", selectedItemId)
    }

    /**
     * The toolbar home button toggles the drawer instead of navigating up; other items go to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.closeDrawer(Gravity.START)
            } else {
                binding.drawerLayout.openDrawer(Gravity.START)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every destination change. It records the id for saved state and leaves search mode
     * when moving off the journal tab. It enables the FAB menu on journal, calendar and media and
     * disables it on meditate and me, logs tab analytics, and collapses the menu at once.
     * Destinations outside these five only update the id, clear the search and collapse the menu.
     */
    private val navDestinationListener =
        NavController.OnDestinationChangedListener { _, destination, _ ->
            selectedItemId = destination.id
            if (destination.id != R.id.nav_journal) {
                viewModel.clearSearch()
                viewModel.applySearchMode(SearchMode.NO_SEARCH)
            }
            when (destination.id) {
                R.id.nav_journal -> setFabMenuVisible(true)

                R.id.nav_meditate -> {
                    Analytics.logEvent("Tab_Meditation_Clicked")
                    setFabMenuVisible(false)
                }

                R.id.nav_calendar -> {
                    Analytics.logEvent("Tab_Calendar_Clicked")
                    setFabMenuVisible(true)
                }

                R.id.nav_media -> {
                    Analytics.logEvent("Tab_Media_Clicked")
                    setFabMenuVisible(true)
                }

                R.id.nav_me -> {
                    Analytics.logEvent("Tab_Me_Clicked")
                    setFabMenuVisible(false)
                }
            }
            binding.fabMenu.collapseImmediately()
        }

    /**
     * Marks a drawer item as checked when the view model signals a search reset; the parameter
     * must be non-null, because !! throws otherwise.
     */
    private fun checkNavigationItem(eventValue: Int?) {
        binding.navigationView.setCheckedItem(eventValue!!)
    }

    /**
     * Receives update states from InAppUpdateManager. A finished download shows a restart snackbar
     * on coordinator_layout, using the manager's appUpdateManager; every other state is only
     * logged with its value and message.
     */
    private fun onInAppUpdateState(updateValue: InAppUpdateState, msg: String?) {
        when (updateValue) {
            InAppUpdateState.DOWNLOADED -> {
                InAppUpdateManager.showRestartSnackbar(
                    findViewById<View>(R.id.coordinator_layout)!!,
                    inAppUpdateManager.appUpdateManager
                )
            }

            else -> Timber.i("[UpdateInApp] callback with updateValue = ${updateValue.value} and msg = $msg")
        }
    }

    /**
     * Must be declared before inAppUpdateManager, because property initializers run in declaration
     * order; declared below it, the constructor would receive a callback that is still null.
     */
    private val inAppUpdateCallback: (InAppUpdateState, msg: String?) -> Unit =
        ::onInAppUpdateState

    /**
     * Built during construction from the activity lifecycle and the callback; onStart calls
     * checkForUpdate on it.
     */
    private val inAppUpdateManager = InAppUpdateManager(lifecycle, inAppUpdateCallback)
}
