package app.core

import com.android.billingclient.api.g

/**
 * Each call turns a billing listener into a suspend call. The caller waits until the listener
 * completes the deferred. Result codes are passed back as given and never thrown.
 */
internal object BillingCoroutines {
    @JvmStatic
    suspend fun acknowledge(
        client: com.android.billingclient.api.a,
        request: AcknowledgeRequest
    ): com.android.billingclient.api.f {
        val deferred = Deferreds.create<com.android.billingclient.api.f>()
        client.a(request) { result -> deferred.complete(result) }
        return deferred.await()
    }

    @JvmStatic
    suspend fun consume(
        client: com.android.billingclient.api.a,
        request: ConsumeRequest
    ): ConsumeOutcome {
        val deferred = Deferreds.create<ConsumeOutcome>()
        // The result and token come back together so that one call returns both.
        client.b(request) { result, token -> deferred.complete(ConsumeOutcome(result, token)) }
        return deferred.await()
    }

    @JvmStatic
    suspend fun queryPurchaseHistory(
        client: com.android.billingclient.api.a,
        productType: String
    ): HistoryOutcome {
        val deferred = Deferreds.create<HistoryOutcome>()
        client.j(productType) { result, records ->
            deferred.complete(HistoryOutcome(result, records))
        }
        return deferred.await()
    }

    @JvmStatic
    suspend fun queryProductDetails(
        client: com.android.billingclient.api.a,
        params: g
    ): DetailsOutcome {
        val deferred = Deferreds.create<DetailsOutcome>()
        client.l(params) { result, details -> deferred.complete(DetailsOutcome(result, details)) }
        return deferred.await()
    }
}
