/*
 * Turns the Play Billing client's callback-based calls into suspend functions. Each method creates
 * a CompletableDeferred, starts the async call with a listener that completes it, and then
 * suspends on await until that listener fires. Where the listener gets two arguments, they are
 * packed into one result object. If the listener is never called, the caller stays suspended. No
 * state is kept between calls.
 */
package app.core

import com.android.billingclient.api.AcknowledgePurchaseParams as AcknowledgeRequest
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams as ConsumeRequest
import com.android.billingclient.api.ConsumeResult as ConsumeOutcome
import com.android.billingclient.api.ProductDetailsResult as DetailsOutcome
import com.android.billingclient.api.PurchaseHistoryResult as HistoryOutcome
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.CompletableDeferred

internal object BillingCoroutines {
    @JvmStatic
    suspend fun acknowledge(
        client: BillingClient,
        request: AcknowledgeRequest
    ): BillingResult {
        val deferred = CompletableDeferred<BillingResult>()
        // The listener's BillingResult is returned as it is.
        client.acknowledgePurchase(request) { result -> deferred.complete(result) }
        return deferred.await()
    }

    @JvmStatic
    suspend fun consume(
        client: BillingClient,
        request: ConsumeRequest
    ): ConsumeOutcome {
        val deferred = CompletableDeferred<ConsumeOutcome>()
        // The listener's result and purchase token are packed together into one ConsumeOutcome.
        client.consumeAsync(request) { result, token -> deferred.complete(ConsumeOutcome(result, token)) }
        return deferred.await()
    }

    @JvmStatic
    suspend fun queryPurchaseHistory(
        client: BillingClient,
        productType: String
    ): HistoryOutcome {
        val deferred = CompletableDeferred<HistoryOutcome>()
        // The history records are returned alongside the BillingResult.
        client.queryPurchaseHistoryAsync(productType) { result, records ->
            deferred.complete(HistoryOutcome(result, records))
        }
        return deferred.await()
    }

    @JvmStatic
    suspend fun queryProductDetails(
        client: BillingClient,
        params: QueryProductDetailsParams
    ): DetailsOutcome {
        val deferred = CompletableDeferred<DetailsOutcome>()
        client.queryProductDetailsAsync(params) { result, details -> deferred.complete(DetailsOutcome(result, details)) }
        return deferred.await()
    }
}
