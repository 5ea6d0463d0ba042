/*
 * Two helpers run when the home screen starts. One logs the launching intent's action, or none
 * when the intent has no action. The other refreshes the remote configuration and, being a suspend
 * function, must be called from a coroutine.
 */
package app.core

import android.app.Activity
import androidx.core.os.bundleOf
import app.lanvabex.com.remote.config.RemoteConfigUtil

/**
 * Records how the home screen was launched (from the launcher, a notification, a share...).
 */
object LaunchTracker {
    fun trackLaunch(activity: Activity) {
        Analytics.logEventWithBundle("Home_Launch", bundleOf("Source" to (activity.intent?.action ?: "none")))
    }
}

/**
 * Work the home screen starts once it is up: refreshing the remote configuration.
 */
object StartupTasks {
    suspend fun runFetch() {
        RemoteConfigUtil.fetchRemoteConfig()
    }
}
