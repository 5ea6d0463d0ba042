/*
 * Immutable quote with its author, where linkToOpen alone may be null.
 */
package com.galravan.payment

data class PaymentQuote(
    val id: String,
    val quoteValue: String,
    val author: String,
    val linkToOpen: String?
)
