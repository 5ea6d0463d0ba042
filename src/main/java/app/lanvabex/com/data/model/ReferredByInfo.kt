/*
 * Records which user referred this one and when; the timestamp defaults to the construction time
 * in milliseconds.
 */
package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName

data class ReferredByInfo(
    @SerializedName("userId")
    var userId: String = "",

    @SerializedName("timestamp")
    var timestamp: Long = System.currentTimeMillis()
)
