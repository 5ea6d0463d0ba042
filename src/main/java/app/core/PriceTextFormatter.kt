/*
 * Turns a billing period into a localised plan label by picking a plural resource for the period's
 * unit.
 */
package app.core

import android.content.Context
import app.lanvabex.com.R
import com.dravefen.utils.billinglibrary.data.BillingDuration

object PriceTextFormatter {
    /**
     * The plan title for a billing period, e.g. "1 Month" or "12 Months". An unknown period
     * (count below 1 or UNDEFINED) or a missing context gives an empty text.
     */
    fun format(context: Context?, duration: BillingDuration): String {
        if (context == null || duration.count < 1) {
            return ""
        }
        // The when is used as an expression without else, so every unit must have a branch for the
        // code to compile.
        val pluralId = when (duration.unit) {
            PeriodType.DAYS -> R.plurals.periodDays
            PeriodType.WEEKS -> R.plurals.periodWeeks
            PeriodType.MONTHS -> R.plurals.periodMonths
            PeriodType.YEARS -> R.plurals.periodYears
            PeriodType.UNDEFINED -> return ""
        }
        // count is both the plural quantity and the format argument, so 12 with MONTHS picks the
        // plural form for 12 and fills 12 into it.
        return context.resources.getQuantityString(pluralId, duration.count, duration.count)
    }
}
