/*
 * Immutable payment type with display texts, a duration type, an Int discount and a Long expiry
 * duration.
 */
package com.galravan.payment

data class PaymentType(
    val id: String,
    val title: String,
    val desc: String,
    val paymentDurationType: String,
    val catchWord: String,
    val discountForAll: Int,
    val expiryDuration: Long
    )
