// Stand-in for RevenueCat's purchases-ui PaywallActivityLauncher (com.revenuecat.purchases:purchases-ui
// is not served here). The app only builds a launcher per screen and never launches it; this one
// keeps its host and result handler and has no paywall screen to open.
package com.revenuecat.purchases.ui.revenuecatui.activity

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

/**
 * Registers nothing with the host, whereas the real launcher registers an activity result callback
 * when built.
 */
class PaywallActivityLauncher private constructor(
    val host: Any,
    val resultHandler: PaywallResultHandler
) {
    constructor(activity: ComponentActivity, resultHandler: PaywallResultHandler) :
        this(activity as Any, resultHandler)

    constructor(fragment: Fragment, resultHandler: PaywallResultHandler) :
        this(fragment as Any, resultHandler)
}
