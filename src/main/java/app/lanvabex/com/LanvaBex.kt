/*
 * Runs once per process to start the app's shared services in a fixed order, then publishes
 * itself, an IO coroutine scope and the current user through companion fields for the rest of the
 * app. It also registers with the process lifecycle: onStop records when the whole app leaves the
 * foreground, and onStart compares that time with the stored timeout. If the timeout has passed,
 * onStart sends a local broadcast. The companion fields are lateinit, so reading them before
 * onCreate assigns them throws.
 */
package app.lanvabex.com

import android.app.Application
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.lanvabex.com.data.model.User
import app.lanvabex.com.remote.config.RemoteConfigUtil
import app.core.Analytics
import app.core.AppPrefs
import app.core.EntrySource
import app.core.JournalRepository
import app.core.PaymentManager.Companion as LegacyFlags
import app.core.LogSetup
import androidx.appcompat.app.AppCompatDelegate
import app.core.NotificationHelper
import app.core.PaywallManager
import app.core.SyncManager
import app.core.AppUtils
import io.sentry.android.core.performance.AppStartMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

open class LanvaBex : Application(),DefaultLifecycleObserver{

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and the IO
     * dispatcher runs work off the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Starting at Long.MAX_VALUE makes the difference in onStart negative before the first onStop,
     * so no timeout fires on launch.
     */
    var backgroundTime : Long = Long.MAX_VALUE


    override fun onCreate() {
        // Sentry's app start metrics wrap the whole of onCreate, so this call comes first and the
        // post-create call comes last.
        AppStartMetrics.onApplicationCreate(this)
        super<Application>.onCreate()
        // These are assigned before the init calls below, which pass appContext on.
        appContext = this
        applicationScope = scope
        LegacyFlags.init(appContext)
        Analytics.init(this)
        LogSetup.init()
        AppPrefs.setupDefaults()
        AppPrefs.refreshSettings()
        PaywallManager.configure(appContext) { message ->
            Timber.i(message)
        }
        initUser()
        JournalRepository.initStore(this)
        EntrySource.start()
        SyncManager.startPull()
        NotificationHelper.createChannels()
        RemoteConfigUtil.fetchRemoteConfig()
        // The process lifecycle owner reports start and stop for the app as a whole, not for
        // single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // A stored night mode is required here, since a null makes the !! throw.
        AppCompatDelegate.setDefaultNightMode(AppUtils.normalizeState(AppPrefs.selectedNightMode()!!.toInt()))
        AppStartMetrics.onApplicationPostCreate(this)
    }

    companion object{
        lateinit var appContext: LanvaBex
        lateinit var applicationScope : CoroutineScope
        lateinit var user : User


        /**
         * Rebuilds the user from the one AppPrefs stored, replacing any earlier instance. With
         * nothing stored the user is empty (logged out).
         */
        fun initUser() {
            user = User(AppPrefs.getUser())
        }


    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if(AppPrefs.isTimeoutEnabled()){
            Timber.i("[Timeout] appBgTime = $backgroundTime, Sys.time() = ${System.currentTimeMillis()} and diff = ${System.currentTimeMillis() - backgroundTime}")
            // The added 1000 ms is a one-second margin: with a 60000 ms timeout, only an absence
            // of more than 61000 ms sends the broadcast.
            if(System.currentTimeMillis() - backgroundTime > (AppPrefs.getTimeoutMillis() + 1000)){
                // The app stayed in the background longer than the pass timeout
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("action_pass_timeout"))
            }
        }

    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // This time is read by the next onStart.
        backgroundTime = System.currentTimeMillis()
        Timber.i("[Timeout] appBgTime = $backgroundTime")

    }

}
