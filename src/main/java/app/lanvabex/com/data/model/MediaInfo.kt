/*
 * Holds one media attachment as an ObjectBox entity that Gson maps through SerializedName and
 * Firestore maps through Exclude and PropertyName. Two helper methods choose what to show or play:
 * a usable local file first, then a remote address, then a placeholder key or null.
 */
package app.lanvabex.com.data.model

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import app.core.MediaTypes.MediaType
import app.core.fileExists
import app.core.isLocalFileUri
import io.objectbox.annotation.Entity

/**
 * Wire names can differ from property names, as creationTime does for creationDate, so renaming a
 * property does not change its JSON key. id, lastSyncTime and isSync carry Exclude on field,
 * getter and setter together.
 */
@Entity
data class MediaInfo(
    @field:Exclude
    @get:Exclude
    @set:Exclude
    @SerializedName("id")
    var id: Long = 0,

    @SerializedName("uId")
    @get:PropertyName("uId")
    val uId: String = "",

    @SerializedName("fileName")
    var fileName: String? = "",

    @SerializedName("entryUid")
    val entryUid: String = "",

    @SerializedName("contentType")
    var contentType: String = MediaType.NONE.value,

    @SerializedName("order")
    var order: Int = 0,

    @SerializedName("url")
    var url: String = "",

    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String = "",

    @SerializedName("localUri")
    var localUri: String = "",

    @SerializedName("creationTime")
    var creationDate: Long = 0,

    @SerializedName("lastEdited")
    var lastEdited: Long = 0,

    @SerializedName("deleted")
    var deleted: Boolean = false,

    @SerializedName("mediaDeleted")
    var mediaDeleted: Boolean? = false,

    @field:Exclude
    @get:Exclude
    @set:Exclude
    @SerializedName("lastSyncTime")
    var lastSyncTime: Long = 0,

    @field:Exclude
    @get:Exclude
    @set:Exclude
    @SerializedName("isSync")
    var isSync: Boolean = false,

    @SerializedName("compressed")
    var compressed: Boolean? = true
) {
    /**
     * These are marker strings that getAppropriateImageUrl returns in place of an address; they
     * are keys, not URIs.
     */
    companion object {
        const val AUDIO_DRAWABLE_IMAGE_PLACEHOLDER = "audioDrawableImage"
        const val VIDEO_DRAWABLE_IMAGE_PLACEHOLDER = "videoDrawableImage"
    }

    /**
     * Exclude stops Firestore from reading this get-prefixed method as a property. Example: a
     * non-blank localUri whose file is gone, plus a non-blank url, yields url; if both are blank
     * the result is null.
     */
    @Exclude
    fun getAppropriateAudioUrl() =
        when {
            localUri.isNotBlank() && localUri.fileExists() -> localUri
            url.isNotBlank() -> url
            else -> null
        }

    /**
     * Returns a local URI, a remote URL, a placeholder key or null, chosen by the type parsed from
     * contentType.
     */
    @Exclude
    fun getAppropriateImageUrl() = when (MediaType.fromContentType(contentType)) {
        MediaType.VIDEO -> {
            // Only file existence is checked here, so a video never falls back to url or
            // thumbnailUrl.
            if (localUri.fileExists()) {
                localUri
            } else {
                VIDEO_DRAWABLE_IMAGE_PLACEHOLDER
            }
        }

        MediaType.IMAGE -> {
            when {
                // The URI only has to look local; unlike the audio and video checks, its file is
                // not tested for existence.
                localUri.isNotBlank() && localUri.isLocalFileUri() -> localUri
                thumbnailUrl.isNotBlank() -> thumbnailUrl
                url.isNotBlank() -> url
                else -> null
            }
        }

        MediaType.AUDIO -> AUDIO_DRAWABLE_IMAGE_PLACEHOLDER

        MediaType.NONE -> "noneDrawableImage"
    }
}
