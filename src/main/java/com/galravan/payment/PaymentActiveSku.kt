/*
 * Holds an active id, a fallback id, a discount and a display flag.
 */
package com.galravan.payment

data class PaymentActiveSku(
  val activeId: String,
  val discount: Double,
  val fallbackId: String,
  val showDiscounted: Boolean
)
