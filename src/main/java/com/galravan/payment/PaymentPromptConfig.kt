/*
 * Holds prompt text and a threshold; probability is mutable and takes part in equals and hashCode.
 */
package com.galravan.payment

data class PaymentPromptConfig(
    val title: String,
    val subTitle: String,
    val entryThreshold: Int,
    var probability: Double
)
