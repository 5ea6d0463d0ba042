/*
 * Pairs an offer with a payment status string and a start time in milliseconds.
 */
package app.lanvabex.com.util.paymentofferutil.model

import androidx.annotation.Keep

@Keep
data class PaymentOfferWithStatus(
    val paymentStatus: String,
    val paymentOffer: PaymentOffer,
    val startTimeInMillis: Long
)
