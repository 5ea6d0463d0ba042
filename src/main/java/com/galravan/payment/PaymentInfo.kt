/*
 * Groups lists of pitches and types together with a single quote.
 */
package com.galravan.payment

data class PaymentInfo(
  val paymentPitch: List<PaymentPitch>,
  val paymentType: List<PaymentType>,
  val paymentQuote: PaymentQuote
)
