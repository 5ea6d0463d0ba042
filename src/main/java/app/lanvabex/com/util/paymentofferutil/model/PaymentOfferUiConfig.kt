/*
 * Text for showing an offer; only catchPhrase and timerString are nullable.
 */
package app.lanvabex.com.util.paymentofferutil.model

import androidx.annotation.Keep

@Keep
data class PaymentOfferUiConfig(
    val title: String,
    val body: String,
    val catchPhrase: String?,
    val timerString: String?,
)
