/*
 * Pairs a type string with nullable raw Gson JSON data, left unparsed here.
 */
package app.lanvabex.com.util.paymentofferutil.model.dependson

import androidx.annotation.Keep
import com.google.gson.JsonElement as OfferConstraintData

@Keep
data class PaymentOfferConstraint(
    val type: String,
    val data: OfferConstraintData?,
)
