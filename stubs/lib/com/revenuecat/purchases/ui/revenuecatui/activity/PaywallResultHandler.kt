// Stand-in for RevenueCat's purchases-ui PaywallResultHandler (purchases-ui is not served here): the
// callback that receives a paywall screen's result.
package com.revenuecat.purchases.ui.revenuecatui.activity

fun interface PaywallResultHandler {
    fun onActivityResult(result: PaywallResult)
}
