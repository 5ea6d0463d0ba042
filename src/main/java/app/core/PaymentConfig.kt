/*
 * Both calls read RemoteConfigUtil.packageInfo: one lists the ids of all packages, the other
 * checks the entitled ids with PaymentManager.
 */
package app.core

import app.lanvabex.com.remote.config.RemoteConfigUtil

/**
 * The paywall's plans as remote config lists them (package_info_list_new).
 */
object PaymentConfig {

    /**
     * Ids of all subscription packages; the Google Play provider queries these as "subs".
     */
    fun getSubSkuIds(): List<String> = RemoteConfigUtil.packageInfo.all.map { it.packageId }

    /**
     * Whether the plan at a paywall position has been bought: position 0 (monthly) is entitled by
     * the SKUs listed under "pos1", position 1 (yearly) by those under "pos2".
     */
    fun isUnlocked(position: Int): Boolean {
        // Example: position 1 reads key "pos2"; a missing key yields an empty list.
        val entitledSkuIds = RemoteConfigUtil.packageInfo.entitlement["pos${position + 1}"] ?: emptyList()
        return PaymentManager.hasAnyPurchase(entitledSkuIds)
    }
}
