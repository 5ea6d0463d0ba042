package app.core

import android.content.Context
import androidx.activity.ComponentActivity as Activity2
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.awaitCustomerInfo
import com.revenuecat.purchases.awaitOfferings
import com.revenuecat.purchases.awaitPurchase
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResultHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Singleton that coordinates the subscription flow through RevenueCat.
 *
 * It configures the SDK, exposes LiveData state, manages paywall launchers for
 * fragments and activities, and provides helpers for pulling offerings, purchasing packages and
 * synchronising anonymous identities with authenticated users.
 */
object PaywallManager {

    /**
     * Only one launcher is held, so each fragment or activity registration replaces the previous
     * one and the last registration wins.
     */
    private var launcher: PaywallActivityLauncher? = null

    private var hasActiveSubscription: Boolean = false

    /**
     * Human-readable description of the subscription state used when emitting diagnostics.
     */
    private fun describeSubscriptionStatus(status: Boolean): String {
        return "Has active subscription :: $status"
    }

    private fun subscriptionFetchErrorMessage(error: Exception): String {
        error.printStackTrace()
        return "Error While fetching active subscription $Unit"
    }

    private fun offeringErrorMessage(error: Exception): String {
        error.printStackTrace()
        return "error while fatching offering $Unit"
    }


    /**
     * Callback entry point for customer info updates emitted by RevenueCat.
     */
    fun onCustomerInfoUpdated(customerInfo: CustomerInfo) {
        // Any non-empty set of active subscription identifiers counts as subscribed.
        setHasActiveSubscription(customerInfo.activeSubscriptions.isNotEmpty())
    }

    private val activeSubscriptionState = LiveDataValue(false)

    private var errorHandler: ((String) -> Unit)? = null

    private fun purchaseErrorMessage(error: Exception): String {
        error.printStackTrace()
        return "MakePurchase error $Unit"
    }

    fun logOut() {
        Purchases.sharedInstance.logOut()
    }

    /**
     * The cached flag and the LiveData are always written together, so the synchronous getter and
     * observers stay in step.
     */
    private fun setHasActiveSubscription(value: Boolean) {
        hasActiveSubscription = value
        activeSubscriptionState.setValue(value)
    }

    fun updateUser(
        uid: String?,
        email: String?,
        displayName: String?,
        tripPlan: String?
    ) {

        // Association between UID and User Identifier
        if (!Purchases.sharedInstance.appUserID.equals(uid, true)) {
            // The IDs are compared case-insensitively. A null uid leaves the current identity in
            // place, but the attributes below are still sent.
            if (uid != null) {
                logIn(uid)
            }
        }

        // Extra info for Email
        Purchases.sharedInstance.setEmail(email)
        // Extra info for displayName
        Purchases.sharedInstance.setDisplayName(displayName)
        // Extra info for Device Language
        Purchases.sharedInstance.setAttributes(mapOf("device_language" to tripPlan))

    }


    // Passes the Firebase app instance ID to RevenueCat.
    fun setFirebaseToken(token: String) {
        Purchases.sharedInstance.setFirebaseAppInstanceID(token)
    }

    fun registerPaywallFragment(fragment: Fragment) {
        launcher = PaywallActivityLauncher(
            fragment,
            FragmentResultHandler()
        )
    }

    /**
     * The result handlers only log and never change the subscription state.
     */
    class FragmentResultHandler : PaywallResultHandler {

        override fun onActivityResult(result: PaywallResult) {
            onPaywallResult(result)
        }

        private fun onPaywallResult(result: PaywallResult) {
            log("Payments") { "Fragment OnActivityResult: $result" }
        }

    }

    fun registerPaywallActivity(activity: Activity2) {
        launcher = PaywallActivityLauncher(
            activity,
            ActivityResultHandler()
        )
    }

    class ActivityResultHandler : PaywallResultHandler {

        override fun onActivityResult(result: PaywallResult) {
            onPaywallResult(result)
        }

        private fun onPaywallResult(result: PaywallResult) {
            log("Payments") { "OnActivityResult: $result" }
        }

    }

    /**
     * This is false until the first fetch or listener update completes.
     */
    fun getHasActiveSubscription() = hasActiveSubscription

    /**
     * Verifies whether RevenueCat reports an active subscription for the current user.
     *
     * @return The subscription status as a boolean.
     */
    suspend fun fetchActiveSubscription(): Boolean = try {
        val customerInfo = Purchases.sharedInstance.awaitCustomerInfo()
        val hasActiveSubscription = customerInfo.activeSubscriptions.isNotEmpty()

        log("Payments") { describeSubscriptionStatus(hasActiveSubscription) }

        hasActiveSubscription
    } catch (error: Exception) {

        // Every exception maps to false, so a failed fetch looks the same as having no
        // subscription.
        log("Payments") { subscriptionFetchErrorMessage(error) }

        false
    }

    /**
     * Returns the numeric value of the package's subscription period, or 0 when unavailable.
     */
    fun getPeriodValue(selectedPackage: Package?): Int {
        // A null package and a product without a period both give 0. A product with a three-month
        // period gives 3.
        return selectedPackage?.let { it.product.period?.value } ?: 0
    }

    fun getPricePerMonth(selectedPackage: Package): String {
        // An empty string is returned when no monthly price can be formatted.
        return selectedPackage.product.formattedPricePerMonth() ?: ""
    }

    /**
     * Fetches the current offering from RevenueCat, returning null if it cannot be loaded.
     */
    private suspend fun fetchOfferings(): Offering? = try {
        // Only the current offering is used. Any error yields null, which is the same result as
        // having no offering.
        Purchases.sharedInstance.awaitOfferings().current
    } catch (error: Exception) {

        log("Payments") { offeringErrorMessage(error) }

        null
    }

    /**
     * Resolves the RevenueCat [Package] associated with the requested [PeriodType].
     *
     * @param period The subscription period (weekly, monthly, yearly).
     * @return The matching [Package] if present in the current offering.
     */
    suspend fun getPackageForPeriod(period: PeriodType): Package? {
        val current = fetchOfferings() ?: return null
        return when (period) {
            PeriodType.WEEKS -> current.weekly
            PeriodType.MONTHS -> current.monthly
            PeriodType.YEARS -> current.annual
            else -> {
                current.monthly
            }
        }
    }

    fun getActiveSubscriptionState(): LiveData<Boolean> = activeSubscriptionState

    /**
     * Checks whether the selected package exposes any free trial phase.
     */
    fun hasFreeTrial(selectedPackage: Package): Boolean =
        selectedPackage.product.subscriptionOptions?.freeTrial != null

    /**
     * Bootstraps the RevenueCat SDK with the project API key and kicks off the subscription fetch.
     *
     * @param context Context used to configure the SDK.
     * @param reportIssue Hook that receives the diagnostic messages.
     */
    fun configure(context: Context, reportIssue: (String) -> Unit) {
        // The handler is stored before the SDK is configured so that messages from the listener
        // and the first fetch reach it.
        errorHandler = reportIssue

        // The log level is set before configure so that SDK startup output is also at debug level.
        Purchases.logLevel = LogLevel.DEBUG
        Purchases.configure(
            PurchasesConfiguration.Builder(
                context = context,
                apiKey = "YOUR_REVENUECAT_API_KEY"
            ).build()
        ).updatedCustomerInfoListener = UpdatedCustomerInfoListener {
            onCustomerInfoUpdated(it)
        }

        MainScope().launch {
            setHasActiveSubscription(fetchActiveSubscription())
        }
    }

    fun log(tag: String, format: () -> String) {
        // The message lambda runs only when a handler is set, so the error builders, which print
        // stack traces, do nothing before configure.
        errorHandler?.invoke("$tag ${format()}")
    }

    /**
     * Performs the RevenueCat purchase flow for the supplied [selectedPackage].
     *
     * @param activity The current activity used to launch the Google Play sheet.
     * @param selectedPackage The RevenueCat package to purchase (monthly/yearly/etc.).
     * @return `true` when the resulting [CustomerInfo] includes an active subscription.
     */
    suspend fun purchasePackage(
        activity: Activity2,
        selectedPackage: Package
    ): Boolean = try {
        val purchaseParams = PurchaseParams.Builder(activity, selectedPackage).build()
        val purchaseResult = Purchases.sharedInstance.awaitPurchase(purchaseParams)
        // Success means any active subscription afterwards, not necessarily the purchased package.
        // Any thrown exception gives false.
        purchaseResult.customerInfo.activeSubscriptions.isNotEmpty()
    } catch (error: Exception) {

        log("Payments") { purchaseErrorMessage(error) }

        false
    }

    fun logIn(uid: String) {
        Purchases.sharedInstance.logIn(uid)
    }

}
