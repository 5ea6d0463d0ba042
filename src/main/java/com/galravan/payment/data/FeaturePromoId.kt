package com.galravan.payment.data

/**
 * The id of a paid feature; the paywall shows the pitch with this id first.
 */
@JvmInline
value class FeaturePromoId(val id: String)
