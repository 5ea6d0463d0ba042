package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName as JsonField

/**
 * timestamp defaults to the moment the instance is constructed, not when it is saved.
 */
data class ReferredByInfo(
    @JsonField("userId")
    var userId: String = "",

    @JsonField("timestamp")
    var timestamp: Long = System.currentTimeMillis()
)
