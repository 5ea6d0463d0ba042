// Stand-in for RevenueCat's purchases-ui PaywallResult (purchases-ui is not served here): the outcome
// a paywall screen hands to its PaywallResultHandler.
package com.revenuecat.purchases.ui.revenuecatui.activity

/**
 * No subclasses here; the real result is Purchased, Cancelled, Error or Restored.
 */
sealed class PaywallResult
