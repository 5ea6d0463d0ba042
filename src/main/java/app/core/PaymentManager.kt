package app.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dravefen.utils.billinglibrary.data.BillingItem
import com.dravefen.utils.billinglibrary.data.BillingResponse
import com.dravefen.utils.billinglibrary.ui.BillingProxyActivity
import com.dravefen.utils.billinglibrary.util.BillingSharedPrefs
import java.math.BigDecimal
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber

/**
 * Holds the billing providers registered through Builder and starts purchases whose results arrive
 * on the shared subscriptionEvents flow, while the companion answers purchase questions from
 * BillingSharedPrefs.
 */
class PaymentManager private constructor(
    private val debugEnabled: Boolean,
    private val purchaseCallback: ((PurchaseResult) -> Unit)?,
) {

    /**
     * Builder is a singleton object, so its provider map and flags are shared by every
     * PaymentManager it creates.
     */
    object Builder {

        lateinit var billingProvider: MutableMap<String, BillingProvider>
            private set

        var debugMode: Boolean = false
            private set

        private var purchaseCallback: ((PurchaseResult) -> Unit)? = null

        /**
         * Providers are keyed by their getProviderInfo().id, so a later provider with the same id
         * replaces an earlier one.
         */
        fun withProviders(billingProviders: List<BillingProvider>): Builder {
            val map = HashMap<String, BillingProvider>()
            for (provider in billingProviders) {
                map[provider.getProviderInfo().id] = provider
            }
            billingProvider = map
            return this
        }

        /**
         * Each call replaces INSTANCE. withProviders must run first, because the constructor reads
         * the lateinit billingProvider and would throw if it is unset.
         */
        fun create(): PaymentManager {
            INSTANCE = PaymentManager(debugMode, purchaseCallback)
            return INSTANCE
        }
    }

    /**
     * The provider map is the same object as Builder.billingProvider, so clearing it here also
     * empties the builder's map.
     */
    fun dispose() {
        for (provider in providers) {
            provider.value.finalize()
        }
        providers.clear()
    }

    /**
     * Takes the builder's map by reference, not a copy, so providers added to it later are visible
     * here.
     */
    private val providers: MutableMap<String, BillingProvider> = Builder.billingProvider

    /**
     * Overwrites the companion's debugMode (default true) with the builder's value (default false)
     * each time an instance is built.
     */
    init {
        debugMode = Builder.debugMode
    }

    fun getProvider(billingProviderId: String): BillingProvider {
        return providers[billingProviderId]
            ?: throw IllegalStateException("Payment provider is not initialized")
    }

    fun getBillingPrefs(): BillingSharedPrefs = billingSharedPrefs

    // Providers that fail to connect or to check report false.
    suspend fun collectProviderStates(): Map<String, Boolean> {
        // flatMapMerge runs init and checkConnected for the providers concurrently, so pairs
        // arrive in completion order. A provider whose init fails passes its error on without
        // checking the connection.
        val providerStates = providers.values.asFlow().flatMapMerge { provider ->
            val state = when (val providerState = provider.init()) {
                is BillingState.BillingStateSuccess<*> -> provider.checkConnected()
                is BillingState.BillingStateError -> providerState
            }
            flowOf(Pair(provider.getProviderInfo().id, state))
        }.map {
            // A success must carry a Boolean in data. Any error becomes false.
            Pair(
                it.first,
                when (it.second) {
                    is BillingState.BillingStateSuccess<*> -> (it.second as BillingState.BillingStateSuccess<*>).data as Boolean
                    is BillingState.BillingStateError -> false
                }
            )
        }.toList(ArrayList(providers.values.size))
        // Ids are unique because they come from map keys, so no entry is lost when the pairs
        // become a map.
        return providerStates.associate { it.first to it.second }
    }

    suspend fun startPurchase(
        context: Context,
        paymentProviderId: String,
        skuId: String,
        productType: ProductType = ProductType.ProductTypeDefaults.DEFAULT,
        testMode: Boolean = false
    ): BillingState<*> {
        // The purchase UI is started before collecting. The call suspends until the first result
        // for this sku (or any error) arrives, and returns it.
        BillingProxyActivity.launch(
            context,
            paymentProviderId,
            productType,
            skuId,
            OpMode.ModeZero.ZERO,
            testMode
        )

        Timber.d("isDebugMode = $debugEnabled")
        // Errors pass the filter for any sku. A non-error event is cast to a success whose data
        // must be a BillingResponse, and it passes only when its sku equals skuId.
        return subscriptionEvents.filter { billingState ->
            billingState is BillingState.BillingStateError ||
                ((billingState as BillingState.BillingStateSuccess<*>).data as BillingResponse).sku == skuId
        }.onEach { billingState ->
            when (billingState) {
                is BillingState.BillingStateSuccess<*> -> {
                    val billingResponse = billingState.data as BillingResponse
                    // A success is stored and broadcast before the callback runs, so listeners see
                    // the purchase even when no callback is set.
                    getBillingPrefs().addBillingResponse(paymentProviderId, billingResponse)
                    notifySubscribed(context, billingResponse.sku)

                    val item = getBillingItem(billingResponse.sku, paymentProviderId)
                    // Uses the stored item's currency code. When no item is cached for this
                    // provider and sku, it falls back to the default locale's currency.
                    val currency = if (item != null) {
                        Currency.getInstance(item.priceCurrencyCode)
                    } else {
                        Currency.getInstance(Locale.getDefault())
                    }

                    purchaseCallback?.let { function ->
                        val extras = Bundle().apply {
                            putString("purchase_json", billingResponse.toString())
                        }
                        function(
                            PurchaseResult(
                                sku = billingResponse.sku,
                                value = BigDecimal.valueOf(billingResponse.priceAmountMicros, 6),
                                currency = currency,
                                extras
                            )
                        )
                    }
                }
                else -> Unit
            }
        }.first()
    }

    companion object {
        fun init(appContext: Context) {
            billingSharedPrefs = BillingSharedPrefs(appContext)
        }

        lateinit var INSTANCE: PaymentManager

        lateinit var billingSharedPrefs: BillingSharedPrefs
            private set

        var debugMode: Boolean = true

        /**
         * No replay: only collectors active at emit time receive an event. Up to 10 events can be
         * buffered for slow collectors.
         */
        val subscriptionEvents = MutableSharedFlow<BillingState<*>>(extraBufferCapacity = 10)

        val purchaseEvents = MutableSharedFlow<BillingState<*>>(extraBufferCapacity = 10)

        fun getBillingItems(): Map<String, BillingItem> =
            billingSharedPrefs.skuInfoList

        /**
         * Keys join the provider id and sku with a dollar sign, e.g. provider "p" and sku "s" give
         * "p$s".
         */
        fun getBillingItem(skuId: String, paymentProviderId: String): BillingItem? =
            getBillingItems()[paymentProviderId + "\$" + skuId]

        /**
         * With no stored purchases this returns false even when the testing flag is set. Otherwise
         * the flag forces true. Failing that, it needs a DEFAULT-type response whose purchaseState
         * is 1.
         */
        fun hasActivePurchase(): Boolean {
            val purchases = billingSharedPrefs.purchaseInfo
            if (purchases.isEmpty())
                return false

            val shouldBeUnlockedForTesting = billingSharedPrefs.shouldBeUnlockedForTesting
            if (shouldBeUnlockedForTesting) {
                return true
            }

            return purchases.values.flatten().any { billingResponse ->
                billingResponse.itemType == ProductType.ProductTypeDefaults.DEFAULT.mode
                        && billingResponse.purchaseState == 1
            }
        }

        /**
         * A missing item or a null or blank freeTrialPeriod counts as no trial.
         */
        fun isFreeTrial(skuId: String, paymentProviderId: String): Boolean {
            val item = getBillingItem(skuId, paymentProviderId) ?: return false
            return item.freeTrialPeriod.isNullOrBlank().not()
        }

        /**
         * Uses the first DEFAULT-type response in flattened map order. State 1 gives false, 2
         * gives true, and any other state or no match gives null.
         */
        fun getLastPurchaseStatus(): Boolean? {
            val purchases = billingSharedPrefs.purchaseInfo
            if (purchases.isEmpty())
                return null

            val purchase = purchases.values.flatten().let {
                it.find { billingResponse ->
                    billingResponse.itemType == ProductType.ProductTypeDefaults.DEFAULT.mode
                }
            } ?: return null

            return when (purchase.purchaseState) {
                1 -> false
                2 -> true
                else -> null
            }
        }

        /**
         * Searches the responses of every provider, regardless of item type or purchase state.
         */
        fun hasPurchasedSku(sku: String): Boolean = billingSharedPrefs.purchaseInfo.values
            .flatten().any { it.sku == sku }

        /**
         * An empty list gives false.
         */
        fun hasAnyPurchase(skuIdList: List<String>): Boolean {
            return skuIdList.any { hasPurchasedSku(it) }
        }

        /**
         * A null error is ignored, and the callback is not called.
         */
        fun logError(
            error: BillingState.BillingStateError?,
            callback: (String, Throwable) -> Unit
        ) {
            error ?: return
            val message = "PaymentUtil Logging error with type ${error.status.name}"
            val details =
                "billingState.errorMessage = ${error.message}, billingState.displayError = ${error.error}"
            // The exception chain keeps the error's own exception as the root cause under the
            // details message.
            callback(
                "$message $details",
                RuntimeException(message, RuntimeException(details, error.exception))
            )
        }

        /**
         * Nothing is sent without both a context and a sku. The broadcast goes through
         * LocalBroadcastManager, so only receivers registered with it inside this app get it.
         */
        fun notifySubscribed(context: Context?, sku: String?) {
            context ?: return
            sku ?: return

            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent().apply {
                action = "action_payment_subscribed"
                putExtra("objId", sku)
            })
        }
    }
}
