/*
 * Defines integer codes for billing: an IntDef annotation limiting purchase-state ints to the
 * three constants below, and an enum giving each progress status a fixed value.
 */
package com.dravefen.utils.billinglibrary

import androidx.annotation.IntDef
import androidx.annotation.Keep

object BillingConstants {

    @Keep
    @IntDef(
        value = [
            BillingPurchaseState.PURCHASED,
            BillingPurchaseState.PENDING,
            BillingPurchaseState.UNSPECIFIED_STATE
        ]
    )
    annotation class BillingPurchaseState {
        companion object {
            const val PURCHASED: Int = 1
            const val PENDING: Int = 2
            const val UNSPECIFIED_STATE: Int = 0
        }
    }

    /**
     * Values run from 0 to 10 in declaration order, so each value equals the constant's ordinal.
     */
    @Keep
    enum class BillingProgressStatus(val value: Int) {
        NOT_STARTED(0),
        RUNNING(1),
        ABORTED(2),
        SUCCESS(3),
        FAILED(4),
        FEATURE_NOT_SUPPORTED(5),
        SETUP_NOT_COMPLETED(6),
        ITEM_UNAVAILABLE(7),
        SERVICE_UNAVAILABLE(8),
        TIMEOUT(9),
        UNKNOWN(10)
    }
}
