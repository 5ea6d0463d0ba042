package app.lanvabex.com.data.model

import app.core.JsonName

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
