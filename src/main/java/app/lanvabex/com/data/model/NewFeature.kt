/*
 * An immutable Gson-mapped record of four non-null strings, each read under a JSON key equal to
 * its property name.
 */
package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName

data class NewFeature(
    @SerializedName("desc")
    val desc: String,
    @SerializedName("descUrl")
    val descUrl: String,
    @SerializedName("deepLinkUrl")
    val deepLinkUrl: String,
    @SerializedName("icon")
    val icon: String,
)
