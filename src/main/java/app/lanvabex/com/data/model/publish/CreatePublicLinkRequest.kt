package app.lanvabex.com.data.model.publish

import serialization.JsonField

/**
 * Each JsonField key matches its property name; both fields are required.
 */
data class CreatePublicLinkRequest(
    @JsonField("entryUUID")
    val entryUUID: String, @JsonField("enable")
    val enable: Boolean
)
