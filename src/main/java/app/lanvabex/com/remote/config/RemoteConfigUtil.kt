/*
 * Reads typed app settings from Firebase Remote Config and runs the fetch-and-activate cycle that
 * refreshes them. Each getter reads its key every time it is called, with no caching, and most
 * parse the JSON with the shared `fromJson` instance. When the value is blank, when parsing
 * throws, or when parsing yields null, those getters fall back to a built-in default.
 * `fetchRemoteConfig` installs the XML defaults and settings, then fetches, and activates only
 * after a successful fetch, so getters see new values only once activation has finished. The two
 * suspend functions use the same parse-or-default pattern but run on `Dispatchers.IO`.
 */
package app.lanvabex.com.remote.config

import app.core.getSharedInstance
import app.core.MethodLogger
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.InAppUpdateModel
import app.lanvabex.com.data.model.ReferralConfig
import app.lanvabex.com.data.model.UpdateInfo
import app.lanvabex.com.data.model.quote.QuoteAvailabilityStatus
import app.lanvabex.com.util.paymentofferutil.model.PaymentOffer
import app.lanvabex.com.util.paymentofferutil.model.PaymentOfferUiConfig
import com.galravan.payment.PaymentActiveSku
import com.galravan.payment.PaymentPackageInfo
import com.galravan.payment.PaymentPromptConfig
import com.galravan.payment.PaymentSkuEntitlementConfig
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A stateless singleton apart from `fetchIntervalSeconds`: every value is re-read from the
 * Firebase singleton on access, so callers always get the currently activated values.
 */
object RemoteConfigUtil {
    /**
     * Mutable, but `remoteConfigSettings` below copies its value once, when the object is first
     * initialised. A later change only alters the interval passed to `fetch` in
     * `fetchRemoteConfig`, not the stored minimum interval.
     */
    @JvmField
    var fetchIntervalSeconds = 3600L

    /**
     * Built once at object initialisation from the 3600-second interval, then applied by
     * `fetchRemoteConfig` through `setConfigSettingsAsync`.
     */
    val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds)
        .build()

    /**
     * Calls `getInstance()` on every access, so each read goes to the default Firebase app's
     * Remote Config instance rather than a field held here.
     */
    private val remoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    val inAppUpdateModel: InAppUpdateModel
        get() {
            val packageInfoString = remoteConfig
                .getString("in_app_update_model")

            // Fallback returned for a blank value, a parse exception or a null parse result, so
            // callers never receive null.
            val empty = InAppUpdateModel(-1, 0, false)
            if (packageInfoString.isBlank()) {
                return empty
            }

            Timber.d("packageInfoString %s", packageInfoString)

            // `fromJson` can return null, for example for the literal JSON `null`. The elvis
            // operator treats that the same as an exception and returns `empty`.
            return try {
                getSharedInstance().fromJson<InAppUpdateModel>(
                    packageInfoString,
                    object : TypeToken<InAppUpdateModel?>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = " + e.message)
                null
            } ?: empty
        }

    /**
     * Returns an empty list, never null, when the key is blank or the JSON cannot be parsed into
     * offers.
     */
    val listOfPaymentOffers: List<PaymentOffer>
        get() {
            val packageInfoString = remoteConfig
                .getString("payment_offer_list")

            if (packageInfoString.isBlank()) {
                return emptyList()
            }

            return try {
                getSharedInstance().fromJson<List<PaymentOffer>>(
                    packageInfoString,
                    object : TypeToken<List<PaymentOffer>?>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = " + e.message)
                null
            } ?: emptyList()
        }

    /**
     * Firebase returns 0 when neither a fetched value nor an XML default exists for this key.
     */
    val videoMaxSizeAllowed: Long
        get() = remoteConfig.getLong("video_max_size_allowed")

    /**
     * Declared nullable, but `getString` returns an empty string rather than null for a missing
     * key.
     */
    val meditationData: String?
        get() = remoteConfig.getString("meditation_data")

    val packageInfo: PaymentSkuEntitlementConfig
        get() {
            val packageInfoString = remoteConfig.getString("package_info_list_new")

            // Fallback entitlement config: three packages, two active SKUs and a map from position
            // keys to SKU ids. For example, `pos2` lists both yearly ids, `sub_paid_b` and
            // `sub_paid_b_560_ft_7`.
            val defaultPackage = PaymentSkuEntitlementConfig(
                listOf(
                    PaymentPackageInfo(
                        "sub_paid_a",
                        "sub_paid_a",
                        "google_pay",
                        "MONTHLY",
                        70f,
                        "Most popular",
                    ),
                    PaymentPackageInfo(
                        "sub_paid_b",
                        "sub_paid_b",
                        "google_pay",
                        "YEARLY",
                        560f,
                        "Best value",
                    ),
                    PaymentPackageInfo(
                        "sub_paid_b_560_ft_7",
                        "sub_paid_b_560_ft_7",
                        "google_pay",
                        "YEARLY",
                        560f,
                        "Best value",
                    ),
                ),
                listOf(
                    PaymentActiveSku(
                        "sub_paid_a",
                        0.0,
                        "sub_paid_a",
                        false,
                    ),
                    PaymentActiveSku(
                        "sub_paid_b_560_ft_7",
                        0.0,
                        "sub_paid_b",
                        false,
                    ),
                ),
                hashMapOf(
                    "pos1" to listOf("sub_paid_a"),
                    "pos2" to listOf("sub_paid_b", "sub_paid_b_560_ft_7"),
                ),
            )

            if (packageInfoString.isBlank()) {
                return defaultPackage
            }

            return try {
                getSharedInstance().fromJson<PaymentSkuEntitlementConfig>(
                    packageInfoString,
                    object : TypeToken<PaymentSkuEntitlementConfig?>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = "+e.message)
                null
            } ?: defaultPackage
        }

    /**
     * Runs on Dispatchers.IO; the default texts come from string resources through
     * LanvaBex.appContext.
     */
    suspend fun getPaymentOfferUiConfig(): PaymentOfferUiConfig = withContext(Dispatchers.IO) {
        // Logs each call through `MethodLogger` before reading the key.
        MethodLogger.log("Method getPaymentOfferUiConfig")
        // The local copy shadows the property, so `getInstance()` is called only once for this
        // read.
        val remoteConfig = remoteConfig
        val paymentOfferUiConfigString = remoteConfig.getString("payment_offer_ui_config")

        // Default texts are resolved from string resources, so `LanvaBex.appContext` must already
        // be set when this runs.
        val defaultConfig = PaymentOfferUiConfig(
            LanvaBex.appContext.getString(R.string.payment_offer_ui_primary),
            LanvaBex.appContext.getString(R.string.payment_offer_ui_secondary),
            null,
            null,
        )

        if (paymentOfferUiConfigString.isBlank()) {
            return@withContext defaultConfig
        }

        return@withContext try {
            getSharedInstance().fromJson<PaymentOfferUiConfig>(
                paymentOfferUiConfigString,
                object : TypeToken<PaymentOfferUiConfig?>() {}.type
            )
        } catch (e: Exception) {
            Timber.e(e, "fromJson: error = "+e.message)
            null
        } ?: defaultConfig
    }

    /**
     * Same parse-or-default flow as `getPaymentOfferUiConfig`, but the default texts are
     * hard-coded and the call is not logged.
     */
    suspend fun getPaymentPromptConfig(): PaymentPromptConfig = withContext(Dispatchers.IO) {
        val remoteConfig = remoteConfig
        val paymentPromptConfigString = remoteConfig.getString("payment_prompt_config")

        // Default prompt config, used both when the key is blank and when parsing fails or yields
        // null.
        val defaultConfig = PaymentPromptConfig(
            "Let's go Premium!",
            "Throwbacks, Stats, Increased media attachment and more",
            8,
            0.6,
        )

        if (paymentPromptConfigString.isBlank()) {
            return@withContext defaultConfig
        }

        return@withContext try {
            getSharedInstance().fromJson<PaymentPromptConfig>(
                paymentPromptConfigString,
                object : TypeToken<PaymentPromptConfig?>() {}.type
            )
        } catch (e: Exception) {
            Timber.e(e, "fromJson: error = "+e.message)
            null
        } ?: defaultConfig
    }

    val publishLinkPrefix: String?
        get() = remoteConfig.getString("publish_link_prefix")

    /**
     * `getBoolean` yields false when the key has no fetched or default value, which applies to all
     * three flags here.
     */
    val isPublishLinkFlowEnabled: Boolean
        get() = remoteConfig.getBoolean("publish_link_flow_enable")

    val isRevenueCatEnabled: Boolean
        get() = remoteConfig.getBoolean("is_revenuecat_enabled")

    val isSmartLookEnabled: Boolean
        get() = remoteConfig.getBoolean("smart_look_enable")

    val quoteList: List<QuoteAvailabilityStatus>
        get() {
            val quoteListString = remoteConfig.getString("quote_config_object")

            // The ten default categories are used only when the key is blank.
            if (quoteListString.isBlank()) {
                val default = listOf(
                    QuoteAvailabilityStatus("arts", -1, 50, emptyList(), -1),
                    QuoteAvailabilityStatus("education", -1, 30, emptyList(), -1),
                    QuoteAvailabilityStatus("friendship", -1, 70, emptyList(), -1),
                    QuoteAvailabilityStatus("happiness", -1, 100, emptyList(), -1),
                    QuoteAvailabilityStatus("hope", -1, 100, emptyList(), -1),
                    QuoteAvailabilityStatus("inspiration", -1, 100, emptyList(), -1),
                    QuoteAvailabilityStatus("knowledge", -1, 30, emptyList(), -1),
                    QuoteAvailabilityStatus("mind", -1, 20, emptyList(), -1),
                    QuoteAvailabilityStatus("motivation", -1, 110, emptyList(), -1),
                    QuoteAvailabilityStatus("wisdom", -1, 50, emptyList(), -1),
                )

                return default
            }

            // A non-blank value that throws or parses to null yields an empty list, not the
            // ten-category default above.
            return try {
                getSharedInstance().fromJson<List<QuoteAvailabilityStatus>>(
                    quoteListString,
                    object : TypeToken<List<QuoteAvailabilityStatus?>?>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = "+e.message)
                null
            } ?: emptyList()
        }

    val referralConfig: ReferralConfig
        get() {
            val referralString = (remoteConfig).getString("referral")

            // Gson yields null for empty input, so a missing, blank or unparseable value falls
            // back to the default config.
            return (try {
                val referralConfig = getSharedInstance().fromJson<ReferralConfig>(
                    referralString,
                    object : TypeToken<ReferralConfig?>() {}.type
                )

                referralConfig
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = "+e.message)
                null
            }) ?: ReferralConfig()
        }

    /**
     * Unlike the other getters there is no default object: a blank value, a parse error or a null
     * result all return null, so callers must handle null.
     */
    val remoteVersionInfo: UpdateInfo?
        get() {
            val packageInfoString = (remoteConfig)
                .getString("version_info")

            if (packageInfoString.isBlank()) {
                return null
            }

            Timber.d("app_version %s", packageInfoString)

            return try {
                getSharedInstance().fromJson<UpdateInfo?>(
                    packageInfoString,
                    object : TypeToken<UpdateInfo?>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = "+e.message)
                null
            }
        }

    /**
     * Order within the chain: install XML defaults and settings, then fetch, then activate only
     * after the fetch succeeds.
     */
    fun fetchRemoteConfig() {
        val remoteConfig = (remoteConfig)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)

        // Passing the interval explicitly means a fetch within 3600 seconds of the last one can be
        // served from the cache instead of the network.
        remoteConfig.fetch(fetchIntervalSeconds)
            .addOnCompleteListener { task -> onFetchComplete(remoteConfig, task) }
    }

    /**
     * Completion callback for `fetch`. Only a successful fetch leads to `activate()`; on failure
     * the previously active values, or the defaults, stay in use.
     */
    private fun onFetchComplete(
        remoteConfig: FirebaseRemoteConfig,
        task: Task<Void?>
    ) {
        if (task.isSuccessful) {
            Timber.i("onComplete: Fetch successful")
            remoteConfig.activate()
                .addOnCompleteListener { taskActivate: Task<Boolean> ->
                    this.onActivateComplete(
                        taskActivate
                    )
                }
        } else {
            Timber.w(task.exception, "Remote config error")
        }
    }

    /**
     * The activate task's Boolean result is not inspected; only success or failure of the task is
     * logged.
     */
    private fun onActivateComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            Timber.i("Remote config activation successful")
        } else {
            Timber.e(task.exception, "Remote config activation failed!")
        }
    }

    // Type token for a string-to-string feature config map
    internal class FeatureConfigObjectType : TypeToken<Map<String, String>>()
}
