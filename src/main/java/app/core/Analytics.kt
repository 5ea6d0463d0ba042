/*
 * Sends analytics calls to a list of providers held by a single Analytics instance. `init` must
 * run before any other companion method, because `getInstance` reads a `lateinit` field and throws
 * if it is unset. Each companion method logs through Timber, then forwards to every provider in
 * the order they were added. Token and user updates also go to PaywallManager. `logWordCount`
 * turns one text into a base event plus cumulative threshold events.
 */
package app.core

import android.app.Application
import android.location.Location
import android.os.Bundle
import androidx.core.os.bundleOf
import app.lanvabex.com.data.model.User
import app.lanvabex.com.remote.config.RemoteConfigUtil

class Analytics private constructor(application: Application) {
    private val listeners = arrayListOf<AnalyticsProvider>()

    companion object {
        private lateinit var sInstance: Analytics

        fun init(application: Application) {
            // Repeated `init` calls keep the first instance, so the provider list is built only
            // once per process.
            if (!::sInstance.isInitialized) {
                sInstance = Analytics(application)
            }
        }

        private fun getInstance(): Analytics {
            return sInstance
        }

        fun logLaunchCount() {
            val count = AppPrefs.getLaunchCount()
            // Launch counts missing from the map fall back to a generic event name, which still
            // carries the count in the bundle.
            val countString = LaunchEvents.eventsByLaunchCount()[count] ?: "Launch_Count"
            logEventWithBundle(countString, bundleOf("Count" to count))
        }

        fun logEvent(event: String) {
            timber.log.Timber.d("[AnalyticsEvent] EventName = $event")
            getInstance().getListeners().forEach { it.logEvent(event) }
        }

        fun logEventWithBundle(event: String, bundle: Bundle?) {
            timber.log.Timber.d("[AnalyticsEvent] EventName = $event with bundle = $bundle")
            // A null bundle is routed through `logEvent`, so providers get the plain event call
            // instead of a bundle call.
            bundle?.let {
                getInstance().getListeners().forEach { it.logEventWithBundle(event, bundle ) }
            } ?: run {
                logEvent(event)
            }
        }

        fun logWordCount(content: String) {
            val wordCount = countWords(content)
            val bundle = Bundle()
            bundle.putInt("Word_Count", wordCount)
            logEventWithBundle("Word_Count", bundle)
            // Thresholds are cumulative. For example, 120 words logs `Word_Count`,
            // `Word_Count_15`, `Word_Count_50` and `Word_Count_100`, while fewer than 15 words
            // logs only `Word_Count`. The 15..49 branch comes last, but the ranges do not overlap,
            // so branch order has no effect.
            when {
                (wordCount in 50..99) -> {
                    logEventWithBundle("Word_Count_15", bundle)
                    logEventWithBundle("Word_Count_50", bundle)
                }
                (wordCount in 100..199) -> {
                    logEventWithBundle("Word_Count_15", bundle)
                    logEventWithBundle("Word_Count_50", bundle)
                    logEventWithBundle("Word_Count_100", bundle)
                }
                (wordCount >= 200) -> {
                    logEventWithBundle("Word_Count_15", bundle)
                    logEventWithBundle("Word_Count_50", bundle)
                    logEventWithBundle("Word_Count_100", bundle)
                    logEventWithBundle("Word_Count_200", bundle)
                }
                (wordCount in 15..49) -> logEventWithBundle("Word_Count_15", bundle)
            }
        }

        fun setFirebaseInstanceId(token: String) {
            timber.log.Timber.d("[AnalyticsEvent] setFirebaseInstanceId with token = $token")
            getInstance().getListeners().forEach { it.setFirebaseInstanceId(token) }
            // PaywallManager
            PaywallManager.setFirebaseToken(token)
        }

        fun setLocation(location: Location?) {
            timber.log.Timber.d("[AnalyticsEvent] setLocation = $location")
            // A null location is logged to Timber but not forwarded to any provider.
            location?.let { getInstance().getListeners().forEach { it.setLocation(location) } }
        }

        fun updateUser(user: User) {
            timber.log.Timber.d("[AnalyticsEvent] updateUser with user = $user")
            getInstance().getListeners().forEach {

                // Providers get nothing for a logged-out user, but PaywallManager below is updated
                // either way. Null fields are sent as empty strings, and Identity and Email both
                // carry `emailId`.
                if (user.isLoggedIn) {
                    it.setUser(user)
                    it.setUserProperty("Name", user.name ?: "")
                    it.setUserProperty("Identity", user.emailId ?: "")
                    it.setUserProperty("Email", user.emailId ?: "")
                    it.setUserProperty("Photo", user.profileImageUrl ?: "")
                    it.setUserProperty("FirebaseUserId", user.userId ?: "")
                    it.setUserProperty("DeviceLang", user.deviceLang ?: "")
                    it.setUserProperty("ReferredBy", user.referredBy?.userId ?: "")
                }
            }
            // Paywall
            PaywallManager.updateUser(user.userId, user.emailId, user.name, user.deviceLang)
        }
    }

    init {
        listeners.add(
            DefaultAnalyticsProvider.getInstance(
                application
            )
        )
        listeners.add(
            AppAnalyticsProvider.getInstance(
                application
            )
        )
        // The SmartLook provider is added only if remote config enables it when the instance is
        // built. A later change to that flag neither adds nor removes it.
        if (RemoteConfigUtil.isSmartLookEnabled)
            listeners.add(
                SmartLookAnalyticsProvider.getInstance(
                    application
                )
            )
        listeners.add(
            UserAnalyticsProvider.getInstance(
                application
            )
        )
    }

    /**
     * Returns the live list rather than a copy.
     */
    private fun getListeners(): ArrayList<AnalyticsProvider> {
        return listeners
    }
}
