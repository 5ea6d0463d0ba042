/*
 * Declares what every analytics service must handle (events with or without parameters, and the
 * user). It gives no-op defaults for user properties, the push token and location, so a service
 * overrides only what it uses.
 */
package app.core

import android.location.Location
import android.os.Bundle
import app.lanvabex.com.data.model.User

/**
 * One analytics service that Analytics fans each call out to.
 */
interface AnalyticsProvider {
    fun logEvent(event: String)

    fun logEventWithBundle(event: String, bundle: Bundle)

    fun setUser(user: User)

    /**
     * A service that keeps no user properties ignores them.
     */
    fun setUserProperty(name: String, value: String) = Unit

    /**
     * The FCM token; a service that sends no push messages has no use for it and ignores it.
     */
    fun setFirebaseInstanceId(token: String) = Unit

    /**
     * A service that keeps no location ignores it.
     */
    fun setLocation(location: Location) = Unit
}
