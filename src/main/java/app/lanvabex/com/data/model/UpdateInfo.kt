/*
 * Immutable Gson-mapped record holding a session number, two version codes, a version string and
 * an optional NewFeature list, each under the JSON key of the same name.
 */
package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName

data class UpdateInfo(
    @SerializedName("session") val session: Int,
    @SerializedName("latestVersionCode") val latestVersionCode: Int,
    @SerializedName("minVersionCode") val minVersionCode: Int,
    @SerializedName("version") val version: String,
    @SerializedName("newFeatures") val newFeatures: List<NewFeature>?
)
