/*
 * Provides three helpers for the Google Play billing provider: a tagged debug logger, a mapping
 * from a BillingResult response code to a user-facing string, and a builder that turns a bare sku
 * id into a SkuDetails object by serialising a minimal JSON record. The helpers share no state and
 * can be called in any order.
 */
package com.dravefen.utils.billinglibrary.provider.google

import android.content.Context
import androidx.annotation.Keep
import app.lanvabex.com.R
import app.core.toDebugString
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

internal object GooglePlayBillingUtils {
    /**
     * Debug log of the Google Play billing steps, under one tag.
     */
    fun log(message: String) {
        Timber.tag("GooglePlayBilling").d(message)
    }

    /**
     * Only five response codes have their own string. Any other code, OK included, goes to the
     * else branch, which logs it at debug level with the result's debug string as the cause and
     * returns the generic error text.
     */
    fun getErrorMessage(context: Context, billingResult: BillingResult): String {
        val errorResId = when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> R.string.service_disconnected
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> R.string.service_unavailable
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> R.string.item_already_owned
            BillingClient.BillingResponseCode.USER_CANCELED -> R.string.user_canceled
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> R.string.feature_not_supported
            else -> {
                Timber.d(
                    IllegalStateException(
                        "Unhandled case for getErrorThrowableForGoogle",
                        RuntimeException(billingResult.toDebugString())
                    )
                )
                R.string.generic_error
            }
        }
        return context.getString(errorResId)
    }

    fun buildSkuDetails(skuId: String): SkuDetails {
        // The type is fixed to subs, so every object built here describes a subscription; for
        // skuId "pro" the JSON is {"productId":"pro","type":"subs"}.
        val skuDetailLocal = TempSkuDetail(skuId, "subs")
        return SkuDetails(Json.encodeToString(skuDetailLocal))
    }

    @Keep
    @Serializable
    internal data class TempSkuDetail(val productId: String, val type: String)
}
