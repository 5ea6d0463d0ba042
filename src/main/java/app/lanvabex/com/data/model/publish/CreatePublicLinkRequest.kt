package app.lanvabex.com.data.model.publish

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Each JsonField key matches its property name; both fields are required.
 */
data class CreatePublicLinkRequest(
    @JsonField("entryUUID")
    val entryUUID: String, @JsonField("enable")
    val enable: Boolean
)
