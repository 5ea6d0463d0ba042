/*
 * Models a billing step's outcome as a closed set of two cases, so a when over it needs no else
 * branch.
 */
package app.core

import com.dravefen.utils.billinglibrary.BillingConstants.BillingProgressStatus

/**
 * Result of a billing step: a success carrying its data, or an error with a status, a message for
 * logs, a message for the user and the exception behind it, if any.
 */
sealed class BillingState<out T> {

    data class BillingStateSuccess<out T>(val data: T?) : BillingState<T>()

    /**
     * Because the error is a BillingState<Nothing> and T is out, one error value fits any
     * BillingState<T> return type.
     */
    data class BillingStateError(
        val status: BillingProgressStatus,
        val message: String?,
        val error: String?,
        val exception: Throwable? = null
    ) : BillingState<Nothing>()
}
