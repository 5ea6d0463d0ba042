package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName as Zi1

/**
 * newFeatures may be null as well as empty, so callers must handle both.
 */
data class UpdateInfo(
    @Zi1("session") val session: Int,
    @Zi1("latestVersionCode") val latestVersionCode: Int,
    @Zi1("minVersionCode") val minVersionCode: Int,
    @Zi1("version") val version: String,
    @Zi1("newFeatures") val newFeatures: List<NewFeature>?
)
