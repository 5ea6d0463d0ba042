/*
 * Describes one payment offer, with its entries, probability, payment id, countdown timing,
 * repetition limit and constraints; only offerType, offerData and isEnabled can change after
 * construction.
 */
package app.lanvabex.com.util.paymentofferutil.model

import androidx.annotation.Keep
import app.lanvabex.com.util.paymentofferutil.model.dependson.PaymentOfferConstraint

/**
 * Duration, period and maximum repetition default to -1, and the offer starts disabled.
 */
@Keep
data class PaymentOffer(
    val id: String,
    val entriesApplicable: List<PaymentOfferEntry> = emptyList(),
    val probability: Float = 0.0f,
    val paymentId: String = "",
    val showCountDown: Boolean = false,
    val durationInMillis: Long = -1,
    val periodInMillis: Long = -1,
    val maximumRepetition: Int = -1,
    var offerType: String,
    var offerData: String = "",
    var isEnabled: Boolean = false,
    val listOfConstraint: List<PaymentOfferConstraint> = emptyList()
)
