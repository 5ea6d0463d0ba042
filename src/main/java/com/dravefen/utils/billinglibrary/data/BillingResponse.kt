/*
 * Carries one purchase's order, product, state, token and price fields in a mutable form that
 * kotlinx.serialization can encode and decode.
 */
package com.dravefen.utils.billinglibrary.data

import androidx.annotation.Keep
import com.dravefen.utils.billinglibrary.BillingConstants
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so serialized input missing a field decodes to that default, such
 * as itemType -1.
 */
@Keep
@Serializable
data class BillingResponse(
    var itemType: Int = -1,
    var orderId: String = "",
    var sku: String = "",
    var purchaseTime: Long = 0L,
    @BillingConstants.BillingPurchaseState
    var purchaseState: Int = 0,
    var developerPayload: String = "",
    var token: String = "",
    var signature: String = "",
    var isAutoRenewing: Boolean = false,
    var priceAmountMicros : Long = 0
)
