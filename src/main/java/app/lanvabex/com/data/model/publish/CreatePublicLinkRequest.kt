package app.lanvabex.com.data.model.publish

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key matches its property name; both fields are required.
 */
data class CreatePublicLinkRequest(
    @SerializedName("entryUUID")
    val entryUUID: String, @SerializedName("enable")
    val enable: Boolean
)
