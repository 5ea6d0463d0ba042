package app.core

import android.app.Application
import android.os.Bundle
import app.lanvabex.com.data.model.User
import com.smartlook.android.core.api.Smartlook
import com.smartlook.android.core.api.model.Properties

/**
 * Smartlook session replay, added by Analytics only when Remote Config turns it on
 * (smart_look_enable). Recording starts when the provider is created.
 */
class SmartLookAnalyticsProvider private constructor(application: Application) : AnalyticsProvider {
    private val smartlook = Smartlook.getInstance()

    init {
        smartlook.start()
    }

    companion object {
        private var instance: SmartLookAnalyticsProvider? = null

        fun getInstance(application: Application): SmartLookAnalyticsProvider =
            instance ?: SmartLookAnalyticsProvider(application).also { instance = it }
    }

    override fun logEvent(event: String) {
        smartlook.trackEvent(event, null)
    }

    override fun logEventWithBundle(event: String, bundle: Bundle) {
        val properties = Properties()
        for (key in bundle.keySet()) {
            properties.putString(key, bundle.get(key)?.toString())
        }
        smartlook.trackEvent(event, properties)
    }

    override fun setUser(user: User) {
        smartlook.user.identifier = user.userId
    }

    override fun setUserProperty(name: String, value: String) {
        smartlook.user.properties.putString(name, value)
    }
}
