package com.dravefen.utils.billinglibrary.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

// Holds the information for an In-App Billing product.
@Serializable
@Keep
data class BillingItem(
    // Product's unique identifier
    val productId: String,

    // Product's name
    val productName: String,

    // Price details
    val priceInMicros: Long, // The price amount in micro-units (e.g. 0.99 * 10^6 for USD $0.99).
    val priceCurrencyCode: String,
    val originalPriceInMicros: Long,

    // Description
    val title: String,
    val description: String,

    // Subscription period
    val subscriptionPeriod: String?,

    // The free trial period
    val freeTrialPeriod: String?
)
