/*
 * Wraps the Google Play billing client's callback API in suspend functions and returns every
 * result as a BillingState. init suspends in startBillingClient until billingServiceListener
 * resumes the stored continuation. After that it creates the coroutine scope and fetches SKU
 * details into skuDetailsList and the shared-prefs cache. New purchases arrive through
 * purchaseUpdateListener, which acknowledges valid ones in that scope and emits one state per
 * purchase into purchaseUpdateChannel; launchOneTimePurchase returns the first of those states.
 * Every query, consume and acknowledge call first passes checkConnected and returns a default
 * error when not connected, so init must succeed before those calls do any work.
 */
package app.core

import android.app.Activity
import app.lanvabex.com.R
import com.android.billingclient.api.AcknowledgePurchaseParams as AcknowledgeParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener as BillingServiceListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseUpdateListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase as awaitAcknowledge
import com.android.billingclient.api.consumePurchase as awaitConsume
import com.android.billingclient.api.queryPurchasesAsync as awaitPurchaseHistory
import com.android.billingclient.api.querySkuDetails as awaitSkuDetails
import com.dravefen.utils.billinglibrary.data.BillingItem
import com.dravefen.utils.billinglibrary.BillingConstants.BillingProgressStatus
import com.dravefen.utils.billinglibrary.data.BillingProviderInfo
import com.dravefen.utils.billinglibrary.data.BillingResponse
import com.dravefen.utils.billinglibrary.provider.google.GooglePlayBillingUtils
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Billing provider backed by the Google Play billing client.
 *
 * Provider requirements:
 * - A shared flow is used to return purchase updates asynchronously to the flows.
 * - Suspend functions wrap the callback APIs of Google Play's billing library.
 * - A generic set of return types and data types is used, so that different payment clients
 *   can be plugged in.
 */
class GooglePlayBillingProvider(
        activity: Activity,
        private val listOfInAppSkuId: List<String>,
        private val listOfSubSkuId: List<String>) : BillingProvider {

    companion object {
        /**
         * Fixed description of this provider; its id also prefixes the keys this class writes into
         * the shared SKU cache in fetchSkuDetails.
         */
        val PROVIDER_INFO = BillingProviderInfo(
                id = "google_pay",
                name = "Google Pay",
                displayName = "Use Google payment",
                0
        )
    }

    /**
     * Returns the companion constant, so every instance reports the same info.
     */
    override fun getProviderInfo(): BillingProviderInfo {
        return PROVIDER_INFO
    }

    /**
     * Set, with billingClient, on every startBillingClient call; each init that reaches the
     * connection step builds a fresh client.
     */
    private lateinit var builder: BillingClient.Builder
    private lateinit var billingClient: BillingClient
    /**
     * Created in init after the connection attempt; purchaseUpdateListener launches
     * acknowledgement work in it and finalize cancels it.
     */
    private lateinit var googlePlayBillingScope: CoroutineScope
    /**
     * Set only by billingServiceListener; checkConnected reads it first so billingClient, a
     * lateinit, is never touched before init has assigned it.
     */
    private var isConnected = false
    /**
     * Becomes true after the first successful SKU fetch; init checks it after a reconnect and then
     * skips the fetch.
     */
    private var initStarted = false

    @Volatile
    private var initInProgress = false

    /**
     * Holds the suspension of the running startBillingClient call. It is assigned before
     * startConnection so the listener callbacks always find the current one; each new connection
     * attempt overwrites it.
     */
    private lateinit var continuation: CancellableContinuation<Boolean>

    // Listener implementation to respond to the purchase state updates from the billing client,
    // including new and existing SKUs.
    private val purchaseUpdateListener =
            PurchaseUpdateListener { billingResult, purchases ->
                when (billingResult.responseCode) {
                    // Response code 0 means the update succeeded; a null or empty purchase list
                    // then emits nothing, while any other code emits a single failure state built
                    // from the result.
                    0 -> {
                        purchases?.let {
                            if (it.isNotEmpty()) {
                                // Only purchases whose signature checks out are sent on for
                                // acknowledgement.
                                val verifiedPurchases = it.filter { purchase -> purchase.hasValidSignature() }
                                if (verifiedPurchases.isNotEmpty()) {
                                    // Acknowledgement runs in the provider scope so the listener
                                    // callback returns at once; the scope must already exist,
                                    // which init guarantees after connecting.
                                    googlePlayBillingScope.launch {
                                        verifyPurchases(verifiedPurchases)
                                    }
                                }
                                // Emits one state per purchase in the original order, invalid
                                // signatures becoming default errors. The flow has no replay, so a
                                // list emitted while nothing collects is dropped, and tryEmit also
                                // drops it when the 10-slot extra buffer is full.
                                purchaseUpdateChannel.tryEmit(it.map { purchase ->
                                    if (purchase.hasValidSignature()) {
                                        BillingState.BillingStateSuccess(purchase.toBillingResponse())
                                    } else {
                                        BillingStateFactory.defaultError()
                                    }
                                })
                            }
                        }
                    }
                    else -> purchaseUpdateChannel.tryEmit(listOf(billingResult.toFailureState()))
                }
            }

    // Listener implementation to report service disconnection and setup results.
    private val billingServiceListener =
            object : BillingServiceListener {
                // Marks the client as disconnected so later calls fail their connection check, and
                // cancels a pending startBillingClient, which makes init throw a cancellation that
                // its finally block still handles.
                override fun onBillingServiceDisconnected() {
                    GooglePlayBillingUtils.log("onBillingServiceDisconnected called")
                    isConnected = false
                    continuation.cancelIfActive()
                }

                // The value returned by checkResult is not used here; only the response code
                // drives the connected flag.
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    BillingUtils.checkResult(billingResult, "onBillingSetupFinished")
                    // Only a result whose response code is 0 counts as connected.
                    isConnected = billingResult.responseCode == 0
                    // Wakes init with the setup outcome; the active check makes a second callback
                    // for the same continuation a no-op.
                    continuation.resumeIfActive(isConnected)
                }
            }

    /**
     * Shared flow for pushing purchase update notifications.
     *
     * The Google Play BillingClient is using a callback to return asynchronous purchase
     * information. Emitting the update events here lets coroutines collect them.
     */
    private val purchaseUpdateChannel =
            MutableSharedFlow<List<BillingState<*>>>(extraBufferCapacity = 10)

    /**
     * Weak so the provider does not keep the activity alive; every user handles a cleared
     * reference except startBillingClient, which throws on it.
     */
    private val activityRef = WeakReference<Activity>(activity)

    /**
     * SKU details cached for launchOneTimePurchase. It is a var because mergeSkuDetails swaps in a
     * new list instead of editing this one.
     */
    private var skuDetailsList = CopyOnWriteArrayList<SkuDetails>()

    /**
     * Guards init. It is locked with this provider as owner, which is what the holdsLock check in
     * init tests.
     */
    private val billingMutex = Mutex()

    /**
     * Flattens each emitted list into single states. The flow is hot, so a collector only sees
     * lists emitted after it subscribes.
     */
    suspend fun collectSkuUpdates(): Flow<BillingState<*>> {
        return purchaseUpdateChannel.flatMapConcat {
            it.asFlow() // Convert a List<BillingState<*>> into a flow that emits each BillingState
        }
    }

    /**
     * Queries in-app SKUs, then subscription SKUs, merges both into the local cache and the
     * shared-prefs cache, and returns the models from this fetch only.
     */
    private suspend fun fetchSkuDetails(): BillingState<*> {
        val connected = when (val state = checkConnected()) {
            is BillingState.BillingStateSuccess<*> -> state.data as Boolean
            is BillingState.BillingStateError -> return state
        }
        // A disconnected client returns before any query is sent.
        if (!connected) return BillingStateFactory.defaultError()

        // Start a child co-routine using Dispatchers.Default, suspending until complete
        return withContext(Dispatchers.Default) {
            // The two queries run one after the other, each suspending until the billing client
            // answers.
            val inAppSkuDetailsResult = billingClient.awaitSkuDetails(
                    SkuDetailsParams.newBuilder().setType("inapp").setSkusList(listOfInAppSkuId).build()
            )

            val subscriptionSkuDetailsResult = billingClient.awaitSkuDetails(
                    SkuDetailsParams.newBuilder().setType("subs").setSkusList(listOfSubSkuId).build()
            )
            // Collects the details that pass the response-code check from both queries.
            val skuDetailsStuffList = mutableListOf<SkuDetails>()

            // Each query's details are added only when its own result's response code is 0, so a failed
            // in-app query still lets subscription details through.
            BillingUtils.checkResult(inAppSkuDetailsResult.billingResult, "querySkuDetails, inApp ")
                    .takeIf { billingResult -> billingResult.responseCode == 0 }
                    ?.let { inAppSkuDetailsResult.skuDetailsList?.apply { skuDetailsStuffList.addAll(this) } }

            BillingUtils.checkResult(subscriptionSkuDetailsResult.billingResult, "querySkuDetails, sub ")
                    .takeIf { billingResult -> billingResult.responseCode == 0 }
                    ?.let { subscriptionSkuDetailsResult.skuDetailsList?.apply { skuDetailsStuffList.addAll(this) } }

            // Updates the cache that launchOneTimePurchase searches before building SKU details
            // from the bare id.
            mergeSkuDetails(skuDetailsStuffList)
            // Maps each detail to a BillingItem. The map addition that follows lets the new
            // entries replace existing ones with the same key while keeping all other cached keys.
            val skuModels = skuDetailsStuffList.map { skuDetails ->
                skuDetails.toSkuModel()
            }
            // The billing cache keys items as "<providerId>$<skuId>"; the paywall's price texts
            // and free-trial checks read them from there.
            PaymentManager.billingSharedPrefs.skuInfoList = PaymentManager.billingSharedPrefs.skuInfoList +
                    skuModels.associateBy { item -> "${PROVIDER_INFO.id}\$${item.productId}" }
            // Returns the models from this call, not the merged cache contents.
            BillingState.BillingStateSuccess(data = skuModels)
        }
    }

    /**
     * Turns the callback-based startConnection into a suspend call that resumes with true only
     * when setup finishes with response code 0. It throws if the activity has been collected, and
     * it uses the application context so the client does not hold the activity.
     */
    private suspend fun startBillingClient() = suspendCancellableCoroutine<Boolean> { cancellableContinuation ->

        GooglePlayBillingUtils.log("startBillingClient called")
        // Must be set before startConnection, because the listener may call back and resume it at
        // any time afterwards.
        continuation = cancellableContinuation
        GooglePlayBillingUtils.log("Actual init inside sync block")
        initInProgress = true
        val activity = activityRef.get()!!
        builder =
                BillingClient.newBuilder(activity.applicationContext)
                        .setListener(purchaseUpdateListener)
                        .enablePendingPurchases() // Set up Pending Purchases to enable pending purchase support
        billingClient = builder.build()
        // The result comes back through billingServiceListener, which resumes or cancels the
        // continuation stored above.
        billingClient.startConnection(billingServiceListener)
    }

    /**
     * Converts a library Purchase into the provider-neutral BillingResponse, deciding the item
     * type by which configured SKU list contains its first sku id.
     */
    private fun Purchase.toBillingResponse(): BillingResponse {
        // Only the first sku id is mapped; this throws if skus is empty.
        val skuId = skus[0]
        // 0 for in-app items, 1 for subscriptions, -1 when the sku id is not known
        val itemType = when {
            // For example, with in-app ids [coins] and subscription ids [pro], a purchase of pro
            // gets type 1 and one of an unlisted id gets -1.
            listOfInAppSkuId.any { inAppSkuId -> inAppSkuId == skuId } ->
                0
            listOfSubSkuId.any { subSkuId -> subSkuId == skuId } ->
                1
            else -> {
                val statusMessage = "skuIds = ${skus.joinToString()}," +
                        " orderId = ${orderId}," +
                        "listOfInAppSkuId = ${listOfInAppSkuId.joinToString()}" +
                        " and listOfSubSkuId = ${listOfSubSkuId.joinToString()}"
                val innerException =
                        RuntimeException(statusMessage)
                val finalException =
                        IllegalStateException("Wrong skuId, couldn't map to itemType", innerException)
                // The mismatch is only logged, so an unknown sku still yields a response, with
                // type -1.
                Timber.d(finalException)
                -1
            }
        }
        // orderId is force-unwrapped, so a purchase without an order id throws
        // NullPointerException here.
        return BillingResponse(
                itemType,
                orderId!!,
                skus[0],
                purchaseTime,
                purchaseState,
                developerPayload,
                purchaseToken,
                signature,
                isAutoRenewing
        )
    }

    /**
     * Builds a FAILED error state from a billing result. The user-facing text comes from
     * GooglePlayBillingUtils with the activity as context, and falls back to a fixed text when the
     * activity is gone or no text is found.
     */
    private fun BillingResult.toFailureState() = BillingState.BillingStateError(
            status = BillingProgressStatus.FAILED,
            message = BillingUtils.getMessage(this),
            error = activityRef.get()?.run {
                GooglePlayBillingUtils.getErrorMessage(this, this@toFailureState)
                        ?: "Something went wrong!"
            } ?: "Something went wrong!"
    )

    /**
     * Reports connected only when setup succeeded and the client still says it is ready. It always
     * returns a success state, so the error branches in its callers never run with this
     * implementation.
     */
    override suspend fun checkConnected(): BillingState<*> {
        val isConnected = if (this.isConnected) billingClient.isReady else false
        return BillingState.BillingStateSuccess(data = isConnected)
    }

    /**
     * One-time connect call for the billing client. After a successful connection the SKU
     * details are fetched once.
     */
    override suspend fun init(): BillingState<*> {

        GooglePlayBillingUtils.log("Payment init called")
        // Only true while another init on this instance holds the lock; that init gets a
        // SETUP_NOT_COMPLETED error at once instead of waiting.
        if (billingMutex.holdsLock(this)) {
            GooglePlayBillingUtils.log("Mutex is already locked hence returning fail")
            return BillingState.BillingStateError(
                    status = BillingProgressStatus.SETUP_NOT_COMPLETED,
                    message = "Mutex is already locked",
                    error = activityRef.get()?.getString(R.string.generic_error)
                            ?: "Something went wrong!",
            )
        }

        // The casts hold because checkConnected always returns a success state carrying a Boolean.
        if ((checkConnected() as BillingState.BillingStateSuccess<*>).data as Boolean) {
            return BillingState.BillingStateSuccess(Unit)
        }
        billingMutex.lock(this)
        try {
            // Suspends until onBillingSetupFinished resumes it with whether the response code was 0.
            val result = startBillingClient()
            // Created after every connection attempt, even a failed one, so finalize and the
            // purchase listener have a scope to use.
            googlePlayBillingScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            if (!result) {
                // A false result means setup finished with a response code other than 0.
                return BillingStateFactory.defaultError()
            }
            // A reconnect after an earlier successful fetch returns this error without fetching
            // SKU details again.
            if (initStarted) {
                return BillingState.BillingStateError(
                        BillingProgressStatus.FAILED,
                        "failed_to_fetch_sku_list",
                        null,
                        null
                )
            }
            // A success state marks init as done; otherwise the fetch's own error is returned.
            val state = fetchSkuDetails()
            if (state is BillingState.BillingStateSuccess<*>) {
                initStarted = true
                return BillingState.BillingStateSuccess(Unit)
            }
            // The cast holds because fetchSkuDetails returns only success or error states.
            return state as BillingState.BillingStateError
        } finally {
            // Releases the lock on every exit, including the cancellation raised when the service
            // disconnects during setup.
            billingMutex.unlock(this)
        }
    }

    /**
     * Consumes a purchase by its token so it can be bought again; response code 0 maps to a
     * success without data, and any other code to a failure state.
     */
    override suspend fun consumePurchase(billingResponse: BillingResponse): BillingState<*> {
        val connected = when (val state = checkConnected()) {
            is BillingState.BillingStateSuccess<*> -> state.data as Boolean
            is BillingState.BillingStateError -> return state
        }
        if (!connected) return BillingStateFactory.defaultError()
        else {
            val consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(billingResponse.token)
                            .build()
            // The ktx extension suspends until the consume callback returns the result and token.
            val consumeResult = billingClient.awaitConsume(consumeParams)
            return BillingUtils.checkResult(consumeResult.billingResult, "consumePurchase ").let {
                when (it.responseCode) {
                    0 -> BillingState.BillingStateSuccess(Unit)
                    else -> it.toFailureState()
                }
            }
        }
    }

    /**
     * Acknowledges one purchase by its token, as verifyPurchases does for a batch. Only a purchase
     * in state 1 (purchased) can be acknowledged; any other state is an error.
     */
    override suspend fun acknowledge(billingResponse: BillingResponse): BillingState<*> {
        val connected = when (val state = checkConnected()) {
            is BillingState.BillingStateSuccess<*> -> state.data as Boolean
            is BillingState.BillingStateError -> return state
        }
        if (!connected) return BillingStateFactory.defaultError()
        if (billingResponse.purchaseState != 1) {
            return BillingState.BillingStateError(
                    status = BillingProgressStatus.FAILED,
                    message = "Purchase of ${billingResponse.sku} is not in the purchased state",
                    error = activityRef.get()?.getString(R.string.generic_error)
                            ?: "Something went wrong!"
            )
        }
        val acknowledgePurchaseParams =
                AcknowledgeParams.newBuilder()
                        .setPurchaseToken(billingResponse.token)
                        .build()
        // Unlike consume, the acknowledge extension returns the BillingResult itself.
        val acknowledgeResult = billingClient.awaitAcknowledge(acknowledgePurchaseParams)
        return BillingUtils.checkResult(acknowledgeResult, "acknowledge ").let {
            when (it.responseCode) {
                // On success the same response is passed back, so callers can continue with the
                // purchase they acknowledged.
                0 -> BillingState.BillingStateSuccess(billingResponse)
                else -> it.toFailureState()
            }
        }
    }

    /**
     * Opens the purchase screen for one SKU and suspends until the purchase listener emits the
     * next update. No connection check runs first.
     */
    override suspend fun launchOneTimePurchase(
            skuId: String,
            productType: ProductType
    ): BillingState<*> {
        GooglePlayBillingUtils.log("launchOneTimePurchase with skuId = ${skuId} and paymentMode = ${productType.mode}")

        // Build a billingFlow paramaters for the chosen SKU using the SkuDetails object.
        val skuDetails = (skuDetailsList.firstOrNull { skuDetails -> skuDetails.sku == skuId }
                ?: GooglePlayBillingUtils.buildSkuDetails(skuId))

        val billingFlowParams = BillingFlowParams.newBuilder()
        billingFlowParams.setSkuDetails(skuDetails)

        val flowParams = billingFlowParams.build()
        // The flow needs the activity. If it is gone, or the client cannot open the flow (e.g. no
        // billing service), the purchase ends here with that error instead of waiting on the
        // update flow.
        val activity = activityRef.get() ?: return BillingStateFactory.defaultError()
        // The billing flow is started on the main thread with the activity as its host.
        val launchResult = withContext(Dispatchers.Main) {
            billingClient.launchBillingFlow(activity, flowParams)
        }
        if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return launchResult.toFailureState()
        }

        // Returns the first state of the next emitted list only, so when one update carries
        // several purchases the rest are not returned by this call.
        return collectSkuUpdates().first()
    }


    /**
     * Lists the user's current in-app and subscription purchases, acknowledges the unacknowledged
     * ones, and returns them as BillingResponse objects.
     */
    override suspend fun queryPurchases(): BillingState<*> {

        GooglePlayBillingUtils.log("queryPurchases called")
        val connected = when (val state = checkConnected()) {
            is BillingState.BillingStateSuccess<*> -> state.data as Boolean
            is BillingState.BillingStateError -> return state
        }
        if (!connected) return BillingStateFactory.defaultError()
        else {
            // Both queries run on the default dispatcher, in-app first, each suspending until its
            // result arrives.
            val (inAppQueryResult, subsQueryResult) =
                    withContext(Dispatchers.Default) {
                        val inAppResult = billingClient.awaitPurchaseHistory("inapp")
                        val subsResult = billingClient.awaitPurchaseHistory("subs")
                        Pair(inAppResult, subsResult)
                    }

            val purchaseList = mutableListOf<Purchase>()
            // Each type's purchases are added only when its own result's response code is 0; the other
            // result is logged through checkResult.
            if (inAppQueryResult.billingResult.responseCode == 0) {
                purchaseList.addAll(inAppQueryResult.purchasesList)
            } else {
                BillingUtils.checkResult(inAppQueryResult.billingResult, "inAppQuery")
            }
            if (subsQueryResult.billingResult.responseCode == 0) {
                purchaseList.addAll(subsQueryResult.purchasesList)
            } else {
                BillingUtils.checkResult(subsQueryResult.billingResult, "subsQuery")
            }

            // Purchases with an invalid signature are left out of the result without any error
            // state.
            val verifiedPurchasesList =
                    purchaseList.filter { purchase -> purchase.hasValidSignature() }
            // Waits for acknowledgement before returning; the returned state is not used.
            verifyPurchases(verifiedPurchasesList)
            // Each mapping can throw for a purchase without an order id, which fails the whole
            // call.
            val purchaseHistoryList = verifiedPurchasesList.map { it.toBillingResponse() }
            GooglePlayBillingUtils.log(purchaseHistoryList.joinToString())
            return BillingState.BillingStateSuccess(purchaseHistoryList)
        }
    }

    /**
     * Ends the billing connection and cancels the scope. The isInitialized checks cover an
     * instance on which init never ran, so the lateinit fields were never assigned.
     */
    override fun finalize() {
        GooglePlayBillingUtils.log("finalize called")
        if (this::billingClient.isInitialized) {
            billingClient.endConnection()
            GooglePlayBillingUtils.log("billingClient.endConnection called")
        }
        if (this::googlePlayBillingScope.isInitialized) {
            googlePlayBillingScope.cancel()
            GooglePlayBillingUtils.log("googlePlayBillingScope.cancel called")
        }
    }

    /**
     * Acknowledges every unacknowledged purchase in the purchased state and returns a success
     * holding one entry per unacknowledged purchase. For example, an acknowledged purchase, a
     * purchased one and a pending one give [result, null].
     */
    private suspend fun verifyPurchases(purchases: List<Purchase>): BillingState<*> {

        val connected = when (val state = checkConnected()) {
            is BillingState.BillingStateSuccess<*> -> state.data as Boolean
            is BillingState.BillingStateError -> return state
        }
        if (!connected) return BillingStateFactory.defaultError()
        else {
            return withContext(Dispatchers.Default) {
                // Acknowledged purchases are skipped. Only those in state 1 (purchased) get an
                // acknowledge call; the rest map to null, giving one entry per remaining purchase.
                purchases.filter { purchase -> !purchase.isAcknowledged }
                        .map { purchase ->
                            GooglePlayBillingUtils.log("Going to acknowledge purchase with skuId = ${purchase.skus
                                    .joinToString()} and purchaseTime = ${purchase.purchaseTime}")
                            if (purchase.purchaseState == 1) {
                                val acknowledgePurchaseParams =
                                        AcknowledgeParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()

                                // Purchases are acknowledged one at a time, each call suspending
                                // until the billing client answers.
                                billingClient.awaitAcknowledge(acknowledgePurchaseParams)
                            } else {
                                null
                            }
                        }.run {
                            BillingState.BillingStateSuccess(this)
                        }

            }
        }
    }

    /**
     * Checks the purchase's original JSON against its signature with the given key; it runs for
     * each purchase from the listener and from queryPurchases.
     */
    private fun Purchase.hasValidSignature(): Boolean =
            SignatureVerifier.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", originalJson, signature)

    /**
     * Called only from fetchSkuDetails with the details that passed the response-code check.
     */
    private fun mergeSkuDetails(skuDetailsStuffList: List<SkuDetails>) {
        skuDetailsList.addAll(skuDetailsStuffList)
        // distinctBy keeps the first occurrence, so cached entries win over newly fetched ones
        // with the same sku. For example, cache [X1] plus fetched [X2, Y] gives [X1, Y]. The list
        // is replaced rather than edited, so readers iterating the old list are unaffected.
        skuDetailsList.distinctBy { skuDetailsStuff -> skuDetailsStuff.sku }.apply { skuDetailsList = CopyOnWriteArrayList(this) }
    }
}

/**
 * Maps library SKU details to the shared BillingItem model. The title fills both name fields, and
 * blank period strings become null, as for in-app items that have no subscription period or free
 * trial.
 */
private fun SkuDetails.toSkuModel(): BillingItem = BillingItem(
        productId = sku,
        productName = title,
        priceInMicros = priceAmountMicros,
        priceCurrencyCode = priceCurrencyCode,
        originalPriceInMicros = originalPriceAmountMicros,
        title = title,
        description = description,
        subscriptionPeriod = subscriptionPeriod.ifBlank { null },
        freeTrialPeriod = freeTrialPeriod.ifBlank { null }
)

/**
 * Cancels only a continuation that is still waiting, so a disconnect after setup has finished
 * changes nothing.
 */
private fun <T> CancellableContinuation<T>.cancelIfActive() {
    if (isActive) cancel()
}

/**
 * Resuming a continuation twice would throw IllegalStateException; the active check turns repeated
 * setup callbacks into no-ops.
 */
private fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    if (isActive) resume(value)
}
