package app.core

import android.os.Bundle
import java.math.BigDecimal
import java.util.Currency

/**
 * What PaymentManager reports to its purchase callback after a purchase went through.
 */
data class PurchaseResult(
    val sku: String,
    val value: BigDecimal,
    val currency: Currency,
    val extras: Bundle
)
