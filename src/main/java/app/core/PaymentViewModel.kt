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
import com.galravan.payment.data.FeaturePromos

/**
 * Holds the payment screen's destination and arguments; offer and intent may both be null and only
 * feed the argument bundle.
 */
class PaymentViewModel(val offer: PaymentOffer? = null, val intent: Intent? = null) : BaseViewModel() {

    /**
     * Triple of fragment class name, argument bundle and a flag set to false at init.
     */
    private val screenData = LiveDataValue<Triple<String, Bundle, Boolean>>()

    private val nameData = SingleLiveEvent<String>()

    /**
     * Built on first access rather than in init, so the string lookups run only when info is read.
     */
    val info by lazyNone {
        buildPaymentInfo()
    }

    /**
     * Each construction posts the screen and logs the shown event once.
     */
    init {
        val fragName = PaymentFrag::class.java.name
        val bundle = Bundle()
        bundle.putString("paymentInfo" , RemoteConfigUtil.getPaymentInfo().toDebugString())
        // The bundle is fully written before it is posted, so observers never see it partly
        // filled.
        writeArgs(bundle)
        screenData.o(Triple(fragName , bundle , false))
        shown()
    }

    private fun shown() {
        Analytics2.logEvent("Payment_Screen_Shown")
    }

    fun getNameData(): LiveData<String> = nameData

    fun getScreenData(): LiveData<Triple<String, Bundle, Boolean>> = screenData

    fun writeArgs(bundle: Bundle) {
        bundle.putString("paymentOffer" , offer.toNullableDebugString())
        // Falls back to the no-feature id when there is no intent or no featurePromo extra.
        val promoId = intent?.getStringExtra("featurePromo") ?: FeaturePromos.NO_FEATURE_ID_9WJNY_I
        bundle.putString("featurePromo", promoId)
    }

    fun setName(name: String) {
        nameData.o(name)
    }

    companion object {

        /**
         * Reads every label from the application context, so that context must exist before info
         * is first read.
         */
        private fun buildPaymentInfo()
                : PaymentInfo {

            // All pitches share the same "once,recurring" string, 0 and null; only the id and
            // texts differ.
            val darkContPromo = PaymentPitch(FeaturePromos.DARK_THEME_PROMO_9WJNY_I , LanvaBex.appContext.getString(R.string.dark_theme_pitch_title)
                    , LanvaBex.appContext.getString(R.string.dark_theme_pitch_desc) , "once,recurring", 0, null)
            val recordingPromo = PaymentPitch(FeaturePromos.VIDEO_JOURNAL_PROMO_9WJNY_I , LanvaBex.appContext.getString(R.string.video_journal_pitch_title)
                    , LanvaBex.appContext.getString(R.string.video_journal_pitch_desc) , "once,recurring", 0, null)
            val throwbackPromo = PaymentPitch(FeaturePromos.THROWBACK_9WJNY_I , LanvaBex.appContext.getString(R.string.throwback_pitch_title)
                    , LanvaBex.appContext.getString(R.string.throwback_pitch_desc) , "once,recurring", 0, null)
            val statsPromo = PaymentPitch(FeaturePromos.ADVANCE_STATS_9WJNY_I , LanvaBex.appContext.getString(R.string.advance_stats_pitch_title)
                    , LanvaBex.appContext.getString(R.string.advance_stats_pitch_desc) , "once,recurring", 0, null)
            val medPromo = PaymentPitch(FeaturePromos.MEDITATION_PROMO_9WJNY_I , LanvaBex.appContext.getString(R.string.meditation_pitch_title)
                    , LanvaBex.appContext.getString(R.string.meditation_pitch_desc) , "once,recurring", 0, null)
            val themePromo = PaymentPitch(FeaturePromos.THEME_9WJNY_I , LanvaBex.appContext.getString(R.string.theme_pitch_title)
                    , LanvaBex.appContext.getString(R.string.theme_pitch_desc) , "once,recurring", 0, null)
            val formatterPromo = PaymentPitch(FeaturePromos.FORMATER_9WJNY_I , LanvaBex.appContext.getString(R.string.formatter_pitch_title)
                    , LanvaBex.appContext.getString(R.string.formatter_pitch_desc) , "once,recurring", 0, null)
            val increaseImgPromo = PaymentPitch(FeaturePromos.INCREASE_MEDIA_COUNT_9WJNY_I , LanvaBex.appContext.getString(R.string.media_count_pitch_title)
                    , LanvaBex.appContext.getString(R.string.media_count_pitch_desc) , "once,recurring", 0, null)
            // This title takes 10 as its format argument.
            val increaseVideoPromo = PaymentPitch(FeaturePromos.INCREASE_AUDIO_DURATION_9WJNY_I , LanvaBex.appContext.getString(R.string.audio_duration_pitch_title, 10)
                    , LanvaBex.appContext.getString(R.string.audio_duration_pitch_desc) , "once,recurring", 0, null)
            val healthConnect = PaymentPitch(FeaturePromos.GOOGLE_FIT_9WJNY_I , LanvaBex.appContext.getString(R.string.google_fit_pitch_title)
                    , LanvaBex.appContext.getString(R.string.google_fit_pitch_desc) , "once,recurring", 0, null)
            val bulkPrint = PaymentPitch(FeaturePromos.BULK_PRINTING_9WJNY_I , LanvaBex.appContext.getString(R.string.bulk_printing_pitch_title)
                    , LanvaBex.appContext.getString(R.string.bulk_printing_pitch_desc) , "once,recurring", 0, null)
            val exportEntries = PaymentPitch(FeaturePromos.EXPORT_ENTRIES_9WJNY_I , LanvaBex.appContext.getString(R.string.export_entries_pitch_title)
                    , LanvaBex.appContext.getString(R.string.export_entries_pitch_desc) , "once,recurring", 0, null)
            val unlockAllPitch = PaymentPitch(FeaturePromos.ENHANCE_AUDIO_IMG_QUALITY_9WJNY_I , LanvaBex.appContext.getString(R.string.enhance_quality_pitch_title)
                    , LanvaBex.appContext.getString(R.string.enhance_quality_pitch_desc) , "once,recurring", 0, null)

            // Thirteen pitches, passed to PaymentInfo in this order.
            val pitches = listOf(darkContPromo, recordingPromo, throwbackPromo, statsPromo, medPromo, themePromo, formatterPromo, increaseImgPromo
                    , increaseVideoPromo, healthConnect, bulkPrint, exportEntries, unlockAllPitch)

            // Month and year plans differ only in label and the sixth argument, -1 against 33.
            val month = PaymentType("recurring", "", LanvaBex.appContext.getString(R.string.subscription_title),
                    LanvaBex.appContext.getString(R.string.subscription_desc), LanvaBex.appContext.getString(R.string.plan_label_month), -1, -1L)
            val year = PaymentType("recurring", "", LanvaBex.appContext.getString(R.string.subscription_title),
                    LanvaBex.appContext.getString(R.string.subscription_desc), LanvaBex.appContext.getString(R.string.plan_label_year), 33, -1L)

            val subs = listOf(month, year)

            val quote = PaymentQuote("quote", "Use this as these features are good"
                    , "Sam", "www.google.com")
            return PaymentInfo(pitches, subs, quote)
        }
    }
}
