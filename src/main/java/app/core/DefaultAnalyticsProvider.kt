/*
 * Sends the app's analytics events, user id and user properties to Firebase Analytics through one
 * shared instance.
 */
package app.core

import android.app.Application
import android.os.Bundle
import app.lanvabex.com.data.model.User
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase Analytics.
 */
class DefaultAnalyticsProvider private constructor(application: Application) : AnalyticsProvider {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(application)

    companion object {
        private var instance: DefaultAnalyticsProvider? = null

        // The instance is created on the first call and kept; later calls return it and ignore
        // their application argument.
        fun getInstance(application: Application): DefaultAnalyticsProvider =
            instance ?: DefaultAnalyticsProvider(application).also { instance = it }
    }

    override fun logEvent(event: String) {
        firebaseAnalytics.logEvent(event, null)
    }

    override fun logEventWithBundle(event: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(event, bundle)
    }

    override fun setUser(user: User) {
        // Only the user's userId is passed on.
        firebaseAnalytics.setUserId(user.userId)
    }

    override fun setUserProperty(name: String, value: String) {
        firebaseAnalytics.setUserProperty(name, value)
    }
}
