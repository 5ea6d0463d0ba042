/*
 * Builds the stock failure result for billing steps that have no result of their own: a new
 * BillingStateError with status FAILED on every call.
 */
package app.core

import com.dravefen.utils.billinglibrary.BillingConstants.BillingProgressStatus

object BillingStateFactory {
    /**
     * The error used when a step fails without a result of its own, e.g. the billing service is
     * not connected.
     */
    fun defaultError(): BillingState.BillingStateError = BillingState.BillingStateError(
        status = BillingProgressStatus.FAILED,
        message = "Billing service is not connected",
        error = "Something went wrong!"
    )
}
