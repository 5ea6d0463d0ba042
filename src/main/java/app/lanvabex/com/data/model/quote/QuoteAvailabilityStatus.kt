/*
 * Carries access limits for the quotes of one category.
 */
package app.lanvabex.com.data.model.quote

/**
 * Only category must be given; every other field has a default.
 */
data class QuoteAvailabilityStatus(
    val category: String,
    val freelyAvailableCount: Int = Int.MAX_VALUE,
    val downloadCount: Long = 300,
    val unlockWay: List<String> = emptyList(),
    val minSdkSupported: Int = Int.MAX_VALUE
)
