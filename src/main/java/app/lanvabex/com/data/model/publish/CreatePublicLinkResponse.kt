package app.lanvabex.com.data.model.publish

import com.google.gson.annotations.SerializedName

/**
 * All three SerializedName keys match the property names; none has a default.
 */
data class CreatePublicLinkResponse(
    @SerializedName("shareCode")
    val shareCode: String, @SerializedName("enable")
    val enable: Boolean, @SerializedName("viewCount")
    val viewCount: Long
)
