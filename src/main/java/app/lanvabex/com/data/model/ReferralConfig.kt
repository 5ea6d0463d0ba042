/*
 * Holds referral settings with defaults: disabled, a date label and a winning amount as text.
 */
package app.lanvabex.com.data.model

data class ReferralConfig(
    var enable: Boolean = false,
    var date: String = "1 April",
    var winningAmount: String = "1000",
)
