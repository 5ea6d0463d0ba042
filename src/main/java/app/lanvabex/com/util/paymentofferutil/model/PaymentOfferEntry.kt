/*
 * One named offer entry with an integer weight and a Long span.
 */
package app.lanvabex.com.util.paymentofferutil.model

import androidx.annotation.Keep

@Keep
data class PaymentOfferEntry(
    val entryName: String,
    val weight: Int,
    val span: Long
)
