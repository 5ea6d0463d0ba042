/*
 * Holds a payment provider's id, names and integer discount value for display.
 */
package com.dravefen.utils.billinglibrary.data

import androidx.annotation.Keep

@Keep
data class BillingProviderInfo(
    val id: String,
    val name: String,
    //向用户展示的支付提供商的显示名字
    val displayName: String,
    val discountVal: Int,
)
