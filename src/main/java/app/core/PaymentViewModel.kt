/*
 * Prepares the payment screen: on construction it builds an argument bundle, publishes the
 * fragment class name with that bundle for an observing UI, and logs a shown event. The bundle
 * carries debug strings of the remote package config and the offer, plus a feature promo id taken
 * from the launching intent. Payment content, made of thirteen pitches, two plans and a quote, is
 * built only on the first read of info. A separate name stream is fed only through setName.
 */
package app.core

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.fragment.paymentFrag.ui.PaymentFrag
import app.lanvabex.com.remote.config.RemoteConfigUtil
import app.lanvabex.com.util.paymentofferutil.model.PaymentOffer
import com.galravan.payment.PaymentInfo
import com.galravan.payment.PaymentPitch
import com.galravan.payment.PaymentQuote
import com.galravan.payment.PaymentType
import com.galravan.payment.data.FeaturePromoId
import com.galravan.payment.data.FeaturePromos

class PaymentViewModel(val offer: PaymentOffer? = null, val intent: Intent? = null) : BaseViewModel() {

    /**
     * Set only once, in init, with the flag false; observers get the fragment name, its arguments
     * and that flag together.
     */
    private val screenData = LiveDataValue<Triple<String, Bundle, Boolean>>()

    /**
     * Written only by setName and exposed read-only as LiveData through getNameData.
     */
    private val nameData = SingleLiveEvent<String>()

    /**
     * Computed on first access and then reused, so the string resource lookups in buildPaymentInfo
     * wait until info is read.
     */
    val info by lazyNone {
        buildPaymentInfo()
    }

    init {
        val fragName = PaymentFrag::class.java.name
        val bundle = Bundle()
        // The remote config goes in as a debug string, not as a structured value.
        bundle.putString("paymentInfo" , RemoteConfigUtil.packageInfo.all.toDebugString())
        // Runs before screenData is set, so the bundle already holds the offer and promo entries
        // when it is published.
        writeArgs(bundle)
        screenData.value = Triple(fragName , bundle , false)
        // Logged once per view model instance, at construction.
        shown()
    }

    private fun shown() {
        Analytics.logEvent("Payment_Screen_Shown")
    }

    fun getNameData(): LiveData<String> = nameData

    fun getScreenData(): LiveData<Triple<String, Bundle, Boolean>> = screenData

    /**
     * Public, so callers can add the same offer and promo entries to another bundle; putString
     * replaces any value already under these keys.
     */
    fun writeArgs(bundle: Bundle) {
        bundle.putString("paymentOffer" , offer.nullToDebugString())
        // With no intent, or an intent lacking the extra, the id falls back to
        // FeaturePromos.NO_FEATURE_ID, so the featurePromo key is written in every case.
        val promoId = intent?.getStringExtra("featurePromo") ?: FeaturePromos.NO_FEATURE_ID
        bundle.putString("featurePromo", promoId)
    }

    fun setName(name: String) {
        nameData.setValue(name)
    }

    companion object {

        /**
         * Lives in the companion, so it cannot read offer or intent; its result depends only on
         * string resources and constants.
         */
        private fun buildPaymentInfo()
                : PaymentInfo {

            // All pitches share the same "once,recurring" string and 0; only the id and texts
            // differ.
            val darkContPromo = PaymentPitch(FeaturePromoId(FeaturePromos.DARK_THEME_PROMO) , LanvaBex.appContext.getString(R.string.dark_theme_pitch_title)
                    , LanvaBex.appContext.getString(R.string.dark_theme_pitch_desc) , "once,recurring", 0)
            val recordingPromo = PaymentPitch(FeaturePromoId(FeaturePromos.VIDEO_JOURNAL_PROMO) , LanvaBex.appContext.getString(R.string.video_journal_pitch_title)
                    , LanvaBex.appContext.getString(R.string.video_journal_pitch_desc) , "once,recurring", 0)
            val throwbackPromo = PaymentPitch(FeaturePromoId(FeaturePromos.THROWBACK) , LanvaBex.appContext.getString(R.string.throwback_pitch_title)
                    , LanvaBex.appContext.getString(R.string.throwback_pitch_desc) , "once,recurring", 0)
            val statsPromo = PaymentPitch(FeaturePromoId(FeaturePromos.ADVANCE_STATS) , LanvaBex.appContext.getString(R.string.advance_stats_pitch_title)
                    , LanvaBex.appContext.getString(R.string.advance_stats_pitch_desc) , "once,recurring", 0)
            val medPromo = PaymentPitch(FeaturePromoId(FeaturePromos.MEDITATION_PROMO) , LanvaBex.appContext.getString(R.string.meditation_pitch_title)
                    , LanvaBex.appContext.getString(R.string.meditation_pitch_desc) , "once,recurring", 0)
            val themePromo = PaymentPitch(FeaturePromoId(FeaturePromos.THEME) , LanvaBex.appContext.getString(R.string.theme_pitch_title)
                    , LanvaBex.appContext.getString(R.string.theme_pitch_desc) , "once,recurring", 0)
            val formatterPromo = PaymentPitch(FeaturePromoId(FeaturePromos.FORMATER) , LanvaBex.appContext.getString(R.string.formatter_pitch_title)
                    , LanvaBex.appContext.getString(R.string.formatter_pitch_desc) , "once,recurring", 0)
            val increaseImgPromo = PaymentPitch(FeaturePromoId(FeaturePromos.INCREASE_MEDIA_COUNT) , LanvaBex.appContext.getString(R.string.media_count_pitch_title)
                    , LanvaBex.appContext.getString(R.string.media_count_pitch_desc) , "once,recurring", 0)
            // Only this title takes a format argument, so the value 10 is substituted into the
            // audio duration title string.
            val increaseVideoPromo = PaymentPitch(FeaturePromoId(FeaturePromos.INCREASE_AUDIO_DURATION) , LanvaBex.appContext.getString(R.string.audio_duration_pitch_title, 10)
                    , LanvaBex.appContext.getString(R.string.audio_duration_pitch_desc) , "once,recurring", 0)
            val healthConnect = PaymentPitch(FeaturePromoId(FeaturePromos.GOOGLE_FIT) , LanvaBex.appContext.getString(R.string.google_fit_pitch_title)
                    , LanvaBex.appContext.getString(R.string.google_fit_pitch_desc) , "once,recurring", 0)
            val bulkPrint = PaymentPitch(FeaturePromoId(FeaturePromos.BULK_PRINTING) , LanvaBex.appContext.getString(R.string.bulk_printing_pitch_title)
                    , LanvaBex.appContext.getString(R.string.bulk_printing_pitch_desc) , "once,recurring", 0)
            val exportEntries = PaymentPitch(FeaturePromoId(FeaturePromos.EXPORT_ENTRIES) , LanvaBex.appContext.getString(R.string.export_entries_pitch_title)
                    , LanvaBex.appContext.getString(R.string.export_entries_pitch_desc) , "once,recurring", 0)
            val unlockAllPitch = PaymentPitch(FeaturePromoId(FeaturePromos.ENHANCE_AUDIO_IMG_QUALITY) , LanvaBex.appContext.getString(R.string.enhance_quality_pitch_title)
                    , LanvaBex.appContext.getString(R.string.enhance_quality_pitch_desc) , "once,recurring", 0)

            // The order of this list is the order in which the pitches are passed to PaymentInfo.
            val pitches = listOf(darkContPromo, recordingPromo, throwbackPromo, statsPromo, medPromo, themePromo, formatterPromo, increaseImgPromo
                    , increaseVideoPromo, healthConnect, bulkPrint, exportEntries, unlockAllPitch)

            // The two plans share their type, empty second field, title and description; they
            // differ only in the label resource and the sixth argument, -1 here and 33 for the
            // year plan.
            val month = PaymentType("recurring", "", LanvaBex.appContext.getString(R.string.subscription_title),
                    LanvaBex.appContext.getString(R.string.subscription_desc), LanvaBex.appContext.getString(R.string.plan_label_month), -1, -1L)
            val year = PaymentType("recurring", "", LanvaBex.appContext.getString(R.string.subscription_title),
                    LanvaBex.appContext.getString(R.string.subscription_desc), LanvaBex.appContext.getString(R.string.plan_label_year), 33, -1L)

            val subs = listOf(month, year)

            // The quote uses fixed literal text rather than string resources, so unlike the
            // pitches and plans it does not change with the device language.
            val quote = PaymentQuote("quote", "Use this as these features are good"
                    , "Sam", "www.google.com")
            return PaymentInfo(pitches, subs, quote)
        }
    }
}
