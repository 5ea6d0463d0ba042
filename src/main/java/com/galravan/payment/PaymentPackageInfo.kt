/*
 * When omitted, durationString defaults to "MONTHLY" and price defaults to 200f.
 */
package com.galravan.payment

data class PaymentPackageInfo(
  val id: String,
  val packageId: String,
  val paymentProvider: String,
  val durationString: String = "MONTHLY",
  val price: Float = 200f,
  val catchPhrase: String
)
