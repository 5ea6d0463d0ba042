/*
 * Immutable holder pairing a promo id with display text and applicability fields.
 */
package com.galravan.payment

import com.galravan.payment.data.FeaturePromoId

data class PaymentPitch(
    val id: FeaturePromoId,
    val featureTitle: String,
    val featureDesc: String,
    val paymentTypeApplicability: String,
    val paymentPosApplicability: Int
)
