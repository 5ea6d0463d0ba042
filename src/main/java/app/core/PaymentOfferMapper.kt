/*
 * Drops the status from each record and keeps its PaymentOffer; an empty input gives an empty
 * list.
 */
package app.core

import app.lanvabex.com.util.paymentofferutil.model.PaymentOffer
import app.lanvabex.com.util.paymentofferutil.model.PaymentOfferWithStatus

object PaymentOfferMapper {
    /**
     * The offers of the saved records, one per record and in the same order.
     */
    fun toOffers(offersWithStatus: List<PaymentOfferWithStatus>): List<PaymentOffer> =
        offersWithStatus.map { it.paymentOffer }
}
