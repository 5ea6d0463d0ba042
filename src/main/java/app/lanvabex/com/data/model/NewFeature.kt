package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName as JsonName

/**
 * All four fields are required constructor parameters with no defaults.
 */
data class NewFeature(
    @JsonName("desc")
    val desc: String,
    @JsonName("descUrl")
    val descUrl: String,
    @JsonName("deepLinkUrl")
    val deepLinkUrl: String,
    @JsonName("icon")
    val icon: String,
)
