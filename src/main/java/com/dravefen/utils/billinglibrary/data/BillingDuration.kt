/*
 * Expresses a billing length as a count of PeriodType units.
 */
package com.dravefen.utils.billinglibrary.data

import androidx.annotation.Keep
import app.core.PeriodType

@Keep
data class BillingDuration(
    val count: Int,
    val unit: PeriodType,
)
