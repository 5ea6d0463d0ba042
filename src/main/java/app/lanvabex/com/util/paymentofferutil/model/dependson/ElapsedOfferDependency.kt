/*
 * Holds a list of offer ids and a count that defaults to -1.
 */
package app.lanvabex.com.util.paymentofferutil.model.dependson

import androidx.annotation.Keep

@Keep
data class ElapsedOfferDependency(
    val listOfOfferId: List<String> = emptyList(),
    val count: Int = -1
)
