package app.lanvabex.com.data.model.publish

import com.google.gson.annotations.SerializedName as JsonField

/**
 * All three JsonField keys match the property names; none has a default.
 */
data class CreatePublicLinkResponse(
    @JsonField("shareCode")
    val shareCode: String, @JsonField("enable")
    val enable: Boolean, @JsonField("viewCount")
    val viewCount: Long
)
