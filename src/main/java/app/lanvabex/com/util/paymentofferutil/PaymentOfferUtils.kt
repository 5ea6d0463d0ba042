/*
 * Tracks which payment offers have been shown, picks the offer that applies to an entry point, and
 * works out how long it stays visible. Shown offers are kept as a JSON list of records in private
 * SharedPreferences, through a delegate that reads or rewrites the whole list on each access. On
 * first use, the object trims the stored records, takes enabled flags from remote config and marks
 * running records whose time is up as completed. getApplicableOfferForEntry picks the enabled
 * offer with the highest weight whose constraints pass. checkOfferTiming then returns the
 * milliseconds left, or -1, and saves a record when called from a prompt.
 */
package app.lanvabex.com.util.paymentofferutil

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import androidx.core.os.bundleOf
import app.core.Analytics
import app.core.AppPrefs
import app.core.DayCounter
import app.core.JournalRepository
import app.core.OfferTarget
import app.core.PaymentOfferMapper
import app.core.ToastAction
import app.core.getSharedInstance
import app.core.toArrayList
import app.core.nullToDebugString as toJson
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.remote.config.RemoteConfigUtil
import app.lanvabex.com.util.paymentofferutil.model.PaymentOffer
import app.lanvabex.com.util.paymentofferutil.model.PaymentOfferWithStatus
import app.lanvabex.com.util.paymentofferutil.model.dependson.ElapsedOfferDependency
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers as AppDispatchers
import kotlinx.coroutines.withContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import timber.log.Timber

internal object PaymentOfferUtils {
    /**
     * The cap is applied only in init, so records saved later in the same process can push the
     * list past it until the next start.
     */
    private const val MAX_OFFER_LIMIT = 60

    internal val offerPrefs =
        LanvaBex.appContext.getSharedPreferences("com.payment.offer.local_config", Context.MODE_PRIVATE)

    /**
     * Each read parses the stored JSON and each assignment writes the whole list back, so a
     * statement like `x = x.map {}` costs one parse and one write.
     */
    private var localSavedOffersWithStatus: List<PaymentOfferWithStatus> by SavedOffersPreference(
        offerPrefs,
        "Local_Saved_Offer_With_Status",
        emptyList()
    )

    /**
     * Runs once, on first access to the object, before any of its methods run.
     */
    init {
        // Keep only the most recent offers
        localSavedOffersWithStatus =
            localSavedOffersWithStatus.sortedByDescending { it.startTimeInMillis }.take(MAX_OFFER_LIMIT)

        val configuredOffers = RemoteConfigUtil.listOfPaymentOffers
        // Only isEnabled comes from remote config; all other fields stay as saved. Records with no
        // remote match keep their stored flag.
        localSavedOffersWithStatus = localSavedOffersWithStatus.map { status ->
            // To account for remote changes of the offer's enabled status
            val configuredOffer = configuredOffers.find { it.id == status.paymentOffer.id }
            val offer = configuredOffer?.let {
                status.copy(paymentOffer = status.paymentOffer.copy(isEnabled = it.isEnabled))
            } ?: status

            // Applied after the enabled sync, so a running record whose duration has passed is
            // stored as completed.
            markCompletedIfElapsed(offer)
        }
    }

    /**
     * Returns null when no enabled offer for the entry has passing constraints.
     */
    suspend fun getApplicableOfferForEntry(entry: OfferTarget): PaymentOffer? {
        return withContext(AppDispatchers.IO) {
            Timber.d("getApplicableOfferForEntry")

            val offersFromRemoteConfig = filterByEntry(RemoteConfigUtil.listOfPaymentOffers, entry)

            val offersFromLocalStorage =
                filterByEntry(PaymentOfferMapper.toOffers(localSavedOffersWithStatus), entry)

            // Remote offers come first, so distinctBy keeps the remote copy when ids collide. The
            // sort is stable, so equal weights keep remote-before-local order. The `!!` relies on
            // filterByEntry having kept only offers with a matching entry.
            return@withContext (offersFromRemoteConfig + offersFromLocalStorage)
                .filter { it.isEnabled }
                .distinctBy { it.id }
                .sortedByDescending { offer -> offer.entriesApplicable.find { it.entryName == entry.entryName }!!.weight }
                .find { offer ->
                    offer.listOfConstraint.isNullOrEmpty()
                            || satisfiesConstraints(offer, localSavedOffersWithStatus)
                }
        }
    }

    /**
     * Returns the milliseconds the offer should stay shown, or -1 when it should not show. A
     * record is saved only when isFromPrompt is true.
     */
    fun checkOfferTiming(paymentOffer: PaymentOffer, isFromPrompt: Boolean): Long {
        val lastOffer = localSavedOffersWithStatus
            .filter { it.paymentOffer.id == paymentOffer.id }
            .maxByOrNull { it.startTimeInMillis }

        // -1 marks that no record of this offer exists.
        val storedOfferStartTime = lastOffer?.startTimeInMillis ?: -1
        // if device date was set back for some reason after using offer
        if (storedOfferStartTime > System.currentTimeMillis() + 200000) {
            val showMessage: () -> Unit = ToastAction("Clear app local offer data")
            // The toast must run on the main thread, so a call from a background thread, such as
            // inside the IO block, posts it instead.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                showMessage()
            } else {
                Handler(Looper.getMainLooper()).post(showMessage)
            }
            clearLocalConfig()
            return -1
        }

        // no record of this offer yet
        if (storedOfferStartTime == -1L) {
            // Logged whether or not the call comes from a prompt.
            logOfferEvent("Offer_Prompt_Shown", paymentOffer)
            if (isFromPrompt) {
                saveOffer(paymentOffer)
            }

            return paymentOffer.durationInMillis
        }

        // Still inside the duration window. For example, start 1000, duration 5000 and now 3000
        // return 5000 − 2000 = 3000. Lazy mode adds nothing here, because a record for this id
        // already exists.
        if ((System.currentTimeMillis() - storedOfferStartTime) < paymentOffer.durationInMillis) {
            if (isFromPrompt) {
                saveOffer(paymentOffer, APPEND_MODE_UNIQUENESS_LAZY)
            }
            return paymentOffer.durationInMillis - (System.currentTimeMillis() - storedOfferStartTime)
        }

        // check if still valid or not
        if (paymentOffer.periodInMillis == -1L) {
            return -1
        }
        // The offer returns once the gap after its end exceeds the period. With start 0, duration
        // 1000 and period 5000, at now 7000 the gap is 6000 > 5000, so it re-shows. Between 1000
        // and 6000 the call falls through and returns -1.
        if (System.currentTimeMillis() - (storedOfferStartTime + paymentOffer.durationInMillis) > paymentOffer.periodInMillis) {
            // Counted before the save below, so a record added in this call is not included.
            val totalCountOfPlanType =
                PaymentOfferMapper.toOffers(localSavedOffersWithStatus).filter { it.id == paymentOffer.id }.size

            // The save happens before the repetition check, so a prompt adds a record even when -1
            // is then returned.
            if (isFromPrompt) {
                saveOffer(paymentOffer)
            }

            // if repeated enough, then no nagging further
            val maxRepetitions = paymentOffer.maximumRepetition
            // With maximumRepetition 3 and 3 stored records, the offer is not shown again. A
            // maximum of -1 means there is no limit.
            if (maxRepetitions != -1 && totalCountOfPlanType >= maxRepetitions) {
                return -1
            }

            logOfferEvent("Offer_Prompt_Re_Shown", paymentOffer)
            return paymentOffer.durationInMillis
        }

        return -1
    }

    fun saveOffer(offer: PaymentOffer, appendMode: String = APPEND_MODE_INCOMING, startTime: Long? = null) {
        // With no startTime given, the record starts now.
        val offerStartTime = startTime ?: System.currentTimeMillis()
        when (appendMode) {
            APPEND_MODE_INCOMING -> {
                // Builds a new list and assigns it, which writes it to preferences.
                localSavedOffersWithStatus = localSavedOffersWithStatus.toArrayList().apply {
                    add(PaymentOfferWithStatus(PAYMENT_STATUS_RUNNING, offer, offerStartTime))
                }
            }
            APPEND_MODE_UNIQUENESS -> {
                localSavedOffersWithStatus = localSavedOffersWithStatus.toArrayList().apply {
                    // Only the first record with this id is replaced; any later duplicates stay.
                    val previousRecord = find { it.paymentOffer.id == offer.id }

                    if (previousRecord != null) {
                        val indexOf = indexOf(previousRecord)
                        set(
                            indexOf,
                            previousRecord.copy(
                                paymentStatus = PAYMENT_STATUS_RUNNING,
                                paymentOffer = offer,
                                startTimeInMillis = offerStartTime
                            )
                        )
                    } else {
                        add(PaymentOfferWithStatus(PAYMENT_STATUS_RUNNING, offer, offerStartTime))
                    }
                }
            }
            APPEND_MODE_UNIQUENESS_LAZY -> {
                if (localSavedOffersWithStatus.find { it.paymentOffer.id == offer.id } == null) {
                    // Passes the original startTime on, so null still means now.
                    saveOffer(offer, APPEND_MODE_INCOMING, startTime)
                }
            }
            else -> throw IllegalArgumentException("Wrong value passed for appendMode( = $appendMode)")
        }
    }

    /**
     *  appendOffer => always appends a running record
     *  overrideOffer => replaces the offer's existing record with a running one, or appends it
     *  addOfferMaintainingUniqueness => appends only if the offer has no record yet
     */
    const val APPEND_MODE_INCOMING = "appendOffer"
    const val APPEND_MODE_UNIQUENESS = "overrideOffer"
    const val APPEND_MODE_UNIQUENESS_LAZY = "addOfferMaintainingUniqueness"

    /**
     * Offer types other than these two reset types do nothing.
     */
    fun applyResetOffer(paymentOffer: PaymentOffer) {
        when (paymentOffer.offerType) {
            "resetGlobalNoOffer" -> {
                clearLocalConfig()
            }
            "resetLocalNoOffer" -> {
                // only local offer
                localSavedOffersWithStatus = localSavedOffersWithStatus.filterTo(mutableListOf()) { offerWithStatus ->
                    offerWithStatus.paymentOffer.offerType.startsWith("reset")
                }
            }
        }
    }

    /**
     * Clears every key in the offer preferences file, so the next read of the saved list gives the
     * empty default.
     */
    fun clearLocalConfig(): Unit = offerPrefs.edit {
        clear()
        apply()
    }

    private fun filterByEntry(offers: List<PaymentOffer>, entry: OfferTarget): List<PaymentOffer> {
        // Keeps offers that list an entry with the same entryName as the target.
        return offers.filter { offer -> offer.entriesApplicable.find { it.entryName == entry.entryName } != null }
    }

    fun isNoOffer(paymentOffer: PaymentOffer): Boolean {
        return paymentOffer.offerType == "noOffer"
    }

    private fun isOfferActive(offer: PaymentOffer, offerStartTimeInMillis: Long): Boolean {
        // The end is inclusive: now equal to start plus duration still counts as active.
        return System.currentTimeMillis() <= (offerStartTimeInMillis + offer.durationInMillis)
    }

    fun isResetOffer(paymentOffer: PaymentOffer): Boolean {
        return paymentOffer.offerType.startsWith("reset")
    }

    private fun logOfferEvent(name: String, paymentOffer: PaymentOffer) {
        Analytics.logEventWithBundle(
            name, bundleOf(
                "id" to paymentOffer.id,
                "packageId" to paymentOffer.paymentId,
                "duration" to paymentOffer.durationInMillis,
                "period" to paymentOffer.periodInMillis
            )
        )
    }

    /**
     * Returns the record unchanged unless it is running and its duration has passed.
     */
    private fun markCompletedIfElapsed(offer: PaymentOfferWithStatus) = with(offer) {
        if (!isOfferActive(
                offer.paymentOffer,
                offer.startTimeInMillis
            ) && offer.paymentStatus == PAYMENT_STATUS_RUNNING
        ) {
            offer.copy(paymentStatus = PAYMENT_STATUS_COMPLETED)
        } else {
            this
        }
    }

    /**
     * Returns false at the first failing constraint. Unknown constraint types are skipped, and
     * true is returned when none fail.
     */
    private fun satisfiesConstraints(
        offer: PaymentOffer,
        currentOffers: List<PaymentOfferWithStatus>
    ): Boolean {
        offer.listOfConstraint.forEach { constraint ->
            when (constraint.type) {
                "dayElapsed" -> {
                    // Data that is not a number becomes Int.MAX_VALUE, so the day requirement is
                    // effectively never met.
                    val requiredDaysElapsed = constraint.data.toString().toIntOrNull() ?: Int.MAX_VALUE
                    val currentDaysElapsed = DayCounter.daysElapsed(AppPrefs.installTimeMillis)

                    if (currentDaysElapsed < requiredDaysElapsed) {
                        return false
                    }
                }
                "appLaunched" -> {
                    val requiredDaysElapsed = constraint.data.toString().toIntOrNull() ?: Int.MAX_VALUE
                    // Compares the launch count with the threshold; data that is not a number
                    // makes the threshold effectively unreachable.
                    val currentDaysElapsed = AppPrefs.getLaunchCount()

                    if (currentDaysElapsed < requiredDaysElapsed) {
                        return false
                    }
                }
                "entriesMadeLess" -> {
                    // Passes while the entry count is at or below the threshold. For example,
                    // threshold 5 with 6 entries fails. Data that is not a number effectively
                    // always passes.
                    val thresholdEntries = constraint.data.toString().toIntOrNull() ?: Integer.MAX_VALUE
                    val madeEntriesCount = JournalRepository.store.boxFor(JournalEntry::class.java).count()
                    if (madeEntriesCount > thresholdEntries) {
                        return false
                    }
                }
                "entriesMadeGreater" -> {
                    // Passes once the entry count reaches the threshold; data that is not a number
                    // effectively never passes.
                    val thresholdEntries = constraint.data.toString().toIntOrNull() ?: Integer.MAX_VALUE
                    val madeEntriesCount = JournalRepository.store.boxFor(JournalEntry::class.java).count()
                    if (madeEntriesCount < thresholdEntries) {
                        return false
                    }
                }
                "elapsedOffer" -> {
                    // A parse error and a null result both fall back to a default
                    // ElapsedOfferDependency.
                    val dependency = try {
                        getSharedInstance().fromJson<ElapsedOfferDependency>(
                            constraint.data.toString(),
                            object : TypeToken<ElapsedOfferDependency>() {}.type
                        )
                    } catch (e: Exception) {
                        Timber.e(e, "fromJson: error = " + e.message)
                        null
                    } ?: ElapsedOfferDependency()

                    // Counts saved records of any status whose offer id is listed, counting
                    // duplicates each time. With ids [a, b], count 2 and two records of a, the
                    // check passes.
                    val matchedPlanCount = PaymentOfferMapper.toOffers(currentOffers).filter {
                        dependency.listOfOfferId.contains(it.id)
                    }.size

                    if (matchedPlanCount < dependency.count) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * These strings are stored inside the saved JSON, so changing them changes how existing
     * records match.
     */
    private const val PAYMENT_STATUS_RUNNING = "paymentStatusRunning"
    private const val PAYMENT_STATUS_COMPLETED = "paymentStatusCompleted"
}

// Stores the list as JSON in the given preferences, falling back to the default when missing or unreadable
private class SavedOffersPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: List<PaymentOfferWithStatus>
) : ReadWriteProperty<Any, List<PaymentOfferWithStatus>> {

    override fun getValue(thisRef: Any, property: KProperty<*>): List<PaymentOfferWithStatus> {
        val defaultJson = defaultValue.toJson() ?: ""
        // A missing key yields the JSON of the default list.
        val json = preferences.getString(key, defaultJson) ?: defaultJson
        Timber.d("Class Info: " + List::class.java)
        val savedValue = try {
            getSharedInstance().fromJson<List<PaymentOfferWithStatus>>(
                json,
                object : TypeToken<List<PaymentOfferWithStatus>>() {}.type
            )
        } catch (e: Exception) {
            Timber.e(e, "fromJson: error = " + e.message)
            null
        }
        // A parse failure or a null result returns the default list.
        return savedValue ?: defaultValue
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<PaymentOfferWithStatus>) {
        // Replaces the stored JSON with the whole new list on every assignment.
        preferences.edit {
            putString(key, value.toJson() ?: "")
        }
    }
}
