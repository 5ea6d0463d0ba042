/*
 * Helps log Google Play Billing results: checkResult logs only responses that are not OK, tagged
 * with the caller's name, and returns the result so it can wrap a call inline.
 */
package app.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.dravefen.utils.billinglibrary.provider.google.GooglePlayBillingUtils

object BillingUtils {
    /**
     * Logs a result that is not OK, naming the call it came from, and hands the result back.
     */
    fun checkResult(billingResult: BillingResult, tag: String): BillingResult {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            GooglePlayBillingUtils.log("$tag failed: ${getMessage(billingResult)}")
        }
        // The result is returned unchanged whether or not it was logged, so callers still branch
        // on its code.
        return billingResult
    }

    /**
     * The response code and the client's debug message, for logs.
     */
    fun getMessage(billingResult: BillingResult): String =
        "responseCode = ${billingResult.responseCode}, debugMessage = ${billingResult.debugMessage}"
}
