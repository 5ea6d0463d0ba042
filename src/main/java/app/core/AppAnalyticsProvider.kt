/*
 * Event calls go through logger(), which returns null before the SDK is ready and otherwise
 * creates the logger once and reuses it. The user and token calls check readiness themselves,
 * because they use static methods of AppEventsLogger.
 */
package app.core

import android.app.Application
import android.os.Bundle
import app.lanvabex.com.data.model.User
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

/**
 * Facebook App Events. The logger needs an initialized Facebook SDK (the app id in the
 * manifest); until the SDK is initialized the calls are not sent.
 */
class AppAnalyticsProvider private constructor(private val application: Application) : AnalyticsProvider {
    private var logger: AppEventsLogger? = null

    companion object {
        /**
         * The first instance created; later getInstance calls return it, whatever application they
         * pass.
         */
        private var instance: AppAnalyticsProvider? = null

        fun getInstance(application: Application): AppAnalyticsProvider =
            instance ?: AppAnalyticsProvider(application).also { instance = it }
    }

    /**
     * The readiness check runs on every call, so events logged before initialization are dropped
     * rather than queued here.
     */
    private fun logger(): AppEventsLogger? {
        if (!FacebookSdk.isInitialized()) return null
        return logger ?: AppEventsLogger.newLogger(application).also { logger = it }
    }

    override fun logEvent(event: String) {
        logger()?.logEvent(event)
    }

    override fun logEventWithBundle(event: String, bundle: Bundle) {
        logger()?.logEvent(event, bundle)
    }

    override fun setUser(user: User) {
        if (!FacebookSdk.isInitialized()) return
        AppEventsLogger.setUserID(user.userId)
        // The name fills the first-name slot; the nulls stand for last name, birth date, city,
        // state and zip.
        AppEventsLogger.setUserData(
            user.emailId, user.name, null, user.phoneNumber, null, user.gender, null, null, null,
            user.countryISOCode
        )
    }

    override fun setFirebaseInstanceId(token: String) {
        if (!FacebookSdk.isInitialized()) return
        AppEventsLogger.setPushNotificationsRegistrationId(token)
    }
}
