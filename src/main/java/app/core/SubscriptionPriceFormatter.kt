/*
 * Turns billing items from PaymentManager into subscription durations and per-month price labels.
 * Three methods look an item up by provider and SKU and read the first number and the unit letter
 * of its subscription period. The price builders then pass the micros price to formatMicros with a
 * month-based divisor.
 */
package app.core

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StrikethroughSpan

import com.dravefen.utils.billinglibrary.data.BillingDuration
import com.dravefen.utils.billinglibrary.data.BillingItem

import java.math.BigDecimal
import java.util.Currency

object SubscriptionPriceFormatter {
    /**
     * Letters are tested in order Y, M, W, D, so P1Y6M counts as YEARS; null or no such letter
     * gives UNDEFINED.
     */
    fun parsePeriodUnit(period: String?): PeriodType = when {
        period?.contains("Y") == true -> PeriodType.YEARS
        period?.contains("M") == true -> PeriodType.MONTHS
        period?.contains("W") == true -> PeriodType.WEEKS
        period?.contains("D") == true -> PeriodType.DAYS
        else -> PeriodType.UNDEFINED
    }

    fun getBillingDuration(skuId: String, paymentProviderId: String): BillingDuration {
        // Billing items are keyed as "<paymentProviderId>$<skuId>"
        val key = "$paymentProviderId$$skuId"
        val billingItems = PaymentManager.getBillingItems()
        // A missing item, a null period or a period with no digits all give duration -1 with
        // UNDEFINED.
        val billingItem = billingItems[key] ?: return BillingDuration(
            -1,
            PeriodType.UNDEFINED
        )

        return billingItem.subscriptionPeriod?.let {
            // Only the first run of digits is used, so P3M gives 3 months and P1Y6M gives 1 year.
            val matcher = "[0-9]+(\\.[0-9]+)?".toPattern().matcher(it)
            if (matcher.find()) {
                BillingDuration(
                    Integer.parseInt(it.substring(matcher.start(), matcher.end())),
                    parsePeriodUnit(it)
                )
            } else {
                BillingDuration(-1, PeriodType.UNDEFINED)
            }
        } ?: BillingDuration(-1, PeriodType.UNDEFINED)
    }

    // Converts a price in micros to a plain decimal string, optionally divided by [divisor]
    fun formatMicros(micros: Long, divisor: Double?): String {
        // Micros pass through Float and its text before becoming a BigDecimal rounded half-even to
        // cents, so 59_990_000 becomes 59.99.
        val dollars = BigDecimal((micros.toFloat() / 1000000).toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN)
        // Dividing with just a rounding mode keeps scale 2, then zero cents are dropped: 59.99
        // over 12 gives 5.00, printed as 5.
        return (divisor?.let { dollars.divide(BigDecimal(divisor), BigDecimal.ROUND_HALF_EVEN) } ?: dollars)
            .stripTrailingZeros()
            .toPlainString()
    }

    /**
     * The first figure is the price per month; the struck second one divides by months times (1 -
     * discount/100), which gives the larger pre-discount price.
     */
    fun buildPriceSpan(
        skuId: String,
        paymentProviderId: String,
        discountPercent: Double,
    ): SpannedString {
        val key = "$paymentProviderId$$skuId"
        val billingItems = PaymentManager.getBillingItems()
        val billingItem = billingItems[key] ?: return SpannedString("")
        val period = billingItem.subscriptionPeriod ?: return SpannedString("")

        val matcher = "[0-9]+(\\.[0-9]+)?".toPattern().matcher(period)
        if (!matcher.find()) return SpannedString("")

        val numberOfUnits = Integer.parseInt(period.substring(matcher.start(), matcher.end()))

        return when {
            // Yearly prices are spread over 12 months per year; 59_990_000 micros, P1Y and a 50
            // percent discount give the symbol then "5 (10)/month for 12 months" with 10 struck
            // through.
            period.contains("Y") -> {
                val spanned = SpannableStringBuilder()
                spanned.append(
                    Currency.getInstance(billingItem.priceCurrencyCode).symbol +
                            formatMicros(billingItem.originalPriceInMicros, numberOfUnits * 12.0)
                )
                spanned.append(" (")

                val start2 = spanned.length
                spanned.append(formatMicros(billingItem.originalPriceInMicros, numberOfUnits * 12.0 * (1 - 0.01 * discountPercent)))
                // The span covers only the second figure, and its exclusive end keeps the ")"
                // appended next unstruck.
                spanned.setSpan(
                    StrikethroughSpan(),
                    start2,
                    spanned.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spanned.append(")")
                spanned.append("/month for 12 months")
                SpannedString(spanned)
            }
            // Monthly prices are not divided by the period's count; a 100 percent discount makes
            // the divisor zero and divide throws ArithmeticException.
            period.contains("M") -> {
                val spanned = SpannableStringBuilder()
                spanned.append(
                    Currency.getInstance(billingItem.priceCurrencyCode).symbol +
                            formatMicros(billingItem.originalPriceInMicros, null)
                )
                spanned.append(" (")
                val start2 = spanned.length
                spanned.append(formatMicros(billingItem.originalPriceInMicros, 1 - discountPercent * 0.01))
                spanned.setSpan(
                    StrikethroughSpan(),
                    start2,
                    spanned.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spanned.append(")")
                spanned.append("/month for 1 month")
                SpannedString(spanned)
            }
            else -> SpannedString(billingItem.subscriptionPeriod)
        }
    }

    /**
     * Same lookup, empty fallbacks and per-month math as buildPriceSpan, returned as plain text
     * without the struck figure.
     */
    fun buildPriceText(
        skuId: String,
        paymentProviderId: String,
    ): String {
        val key = "$paymentProviderId$$skuId"
        val billingItems = PaymentManager.getBillingItems()
        val billingItem = billingItems[key] ?: return ""
        val period = billingItem.subscriptionPeriod ?: return ""

        val matcher = "[0-9]+(\\.[0-9]+)?".toPattern().matcher(period)
        if (!matcher.find()) return ""

        val numberOfUnits = Integer.parseInt(period.substring(matcher.start(), matcher.end()))

        return when {
            period.contains("Y") -> {
                Currency.getInstance(billingItem.priceCurrencyCode).symbol +
                        formatMicros(billingItem.originalPriceInMicros, numberOfUnits * 12.0) +
                        "/month for 12 months"
            }
            period.contains("M") -> {
                Currency.getInstance(billingItem.priceCurrencyCode).symbol +
                        formatMicros(billingItem.originalPriceInMicros, null) + "/month for 1 month"
            }
            else -> period
        }
    }
}
