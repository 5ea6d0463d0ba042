/*
 * Plain string constants rather than FeaturePromoId values, so they can travel as intent extras
 * and be compared with FeaturePromoId.id. Changing a value breaks its match with the pitch unless
 * the pitch uses the new value too.
 */
package com.galravan.payment.data

/**
 * Ids of the paid features. A screen opens the paywall with one of these as its "featurePromo"
 * extra, and the paywall scrolls to the pitch whose FeaturePromoId holds the same id.
 */
object FeaturePromos {
    const val NO_FEATURE_ID = "no_feature"
    const val DARK_THEME_PROMO = "dark_theme"
    const val VIDEO_JOURNAL_PROMO = "video_journal"
    const val THROWBACK = "throwback"
    const val ADVANCE_STATS = "advance_stats"
    const val MEDITATION_PROMO = "meditation"
    const val THEME = "theme"
    const val FORMATER = "formatter"
    const val INCREASE_MEDIA_COUNT = "increase_media_count"
    const val INCREASE_AUDIO_DURATION = "increase_audio_duration"
    const val GOOGLE_FIT = "google_fit"
    const val BULK_PRINTING = "bulk_printing"
    const val EXPORT_ENTRIES = "export_entries"
    const val ENHANCE_AUDIO_IMG_QUALITY = "enhance_audio_img_quality"
}
