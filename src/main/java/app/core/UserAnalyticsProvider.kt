/*
 * Forwards events, user identity, profile properties, the push token and location to CleverTap as
 * an AnalyticsProvider. Every call fetches the default instance afresh and does nothing when it is
 * null. getInstance keeps one provider for the process.
 */
package app.core

import android.app.Application
import android.location.Location
import android.os.Bundle
import app.lanvabex.com.data.model.User
import com.clevertap.android.sdk.CleverTapAPI

/**
 * CleverTap: the user profile ("Name", "Identity", "Email", "Photo" are its profile keys), the
 * events and the push token. getDefaultInstance gives null while no CleverTap account is set in
 * the manifest; the calls are then not sent.
 */
class UserAnalyticsProvider private constructor(private val application: Application) : AnalyticsProvider {

    companion object {
        private var instance: UserAnalyticsProvider? = null

        /**
         * The first Application passed is kept; later calls return that instance whatever they
         * pass.
         */
        fun getInstance(application: Application): UserAnalyticsProvider =
            instance ?: UserAnalyticsProvider(application).also { instance = it }
    }

    private fun cleverTap(): CleverTapAPI? = CleverTapAPI.getDefaultInstance(application)

    override fun logEvent(event: String) {
        cleverTap()?.pushEvent(event)
    }

    override fun logEventWithBundle(event: String, bundle: Bundle) {
        val properties = HashMap<String, Any>()
        for (key in bundle.keySet()) {
            // Null bundle values are skipped because the property map holds only non-null values.
            bundle.get(key)?.let { properties[key] = it }
        }
        cleverTap()?.pushEvent(event, properties)
    }

    override fun setUser(user: User) {
        val profile = HashMap<String, Any>()
        // Only non-null fields go into the login profile; with all three null, the profile is sent
        // empty.
        user.userId?.let { profile["Identity"] = it }
        user.name?.let { profile["Name"] = it }
        user.emailId?.let { profile["Email"] = it }
        cleverTap()?.onUserLogin(profile)
    }

    override fun setUserProperty(name: String, value: String) {
        cleverTap()?.pushProfile(hashMapOf<String, Any>(name to value))
    }

    override fun setFirebaseInstanceId(token: String) {
        cleverTap()?.pushFcmRegistrationId(token, true)
    }

    override fun setLocation(location: Location) {
        cleverTap()?.setLocation(location)
    }
}
