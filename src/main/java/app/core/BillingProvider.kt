/*
 * Defines one contract for payment clients so callers can drive any of them the same way. Results
 * come back as BillingState, and because success data is untyped (BillingState<*>), callers must
 * cast it to the type each method names. Every call except getProviderInfo and finalize suspends,
 * so it must run inside a coroutine.
 */
package app.core

import com.dravefen.utils.billinglibrary.data.BillingProviderInfo
import com.dravefen.utils.billinglibrary.data.BillingResponse

/**
 * A payment client that PaymentManager and BillingProxyActivity drive through a common set of
 * suspend calls returning BillingState.
 */
interface BillingProvider {

    fun getProviderInfo(): BillingProviderInfo

    /**
     * Success with a Boolean: whether the client is connected.
     */
    suspend fun checkConnected(): BillingState<*>

    /**
     * Connects the client; success carries Unit.
     */
    suspend fun init(): BillingState<*>

    /**
     * Success carries the user's verified purchases as a List<BillingResponse>.
     */
    suspend fun queryPurchases(): BillingState<*>

    suspend fun acknowledge(billingResponse: BillingResponse): BillingState<*>

    suspend fun consumePurchase(billingResponse: BillingResponse): BillingState<*>

    /**
     * Opens the purchase flow for skuId; success carries the BillingResponse of the purchase.
     */
    suspend fun launchOneTimePurchase(skuId: String, productType: ProductType): BillingState<*>

    /**
     * Ends the connection and the provider's work.
     */
    fun finalize()
}
