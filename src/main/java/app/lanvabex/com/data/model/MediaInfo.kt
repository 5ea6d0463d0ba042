package app.lanvabex.com.data.model

import com.google.firebase.firestore.Exclude as Excluded
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName as JsonName
import app.core.MediaTypes.MediaType
import app.core.fileExists
import app.core.isLocalFileUri
import io.objectbox.annotation.Entity

/**
 * Wire names can differ from property names, as creationTime does for creationDate, so renaming a
 * property does not change its JSON key. id, lastSyncTime and isSync carry Excluded on field,
 * getter and setter together.
 */
@Entity
data class MediaInfo(
    @field:Excluded
    @get:Excluded
    @set:Excluded
    @JsonName("id")
    var id: Long = 0,

    @JsonName("uId")
    @get:PropertyName("uId")
    val uId: String = "",

    @JsonName("fileName")
    var fileName: String? = "",

    @JsonName("entryUid")
    val entryUid: String = "",

    @JsonName("contentType")
    var contentType: String = MediaType.NONE.value,

    @JsonName("order")
    var order: Int = 0,

    @JsonName("url")
    var url: String = "",

    @JsonName("thumbnailUrl")
    val thumbnailUrl: String = "",

    @JsonName("localUri")
    var localUri: String = "",

    @JsonName("creationTime")
    var creationDate: Long = 0,

    @JsonName("lastEdited")
    var lastEdited: Long = 0,

    @JsonName("deleted")
    var deleted: Boolean = false,

    @JsonName("mediaDeleted")
    var mediaDeleted: Boolean? = false,

    @field:Excluded
    @get:Excluded
    @set:Excluded
    @JsonName("lastSyncTime")
    var lastSyncTime: Long = 0,

    @field:Excluded
    @get:Excluded
    @set:Excluded
    @JsonName("isSync")
    var isSync: Boolean = false,

    @JsonName("compressed")
    var compressed: Boolean? = true
) {
    /**
     * These keys are returned where a URL is expected, so callers must tell them apart from real
     * URIs.
     */
    companion object {
        const val AUDIO_DRAWABLE_IMAGE_PLACEHOLDER = "audioDrawableImage"
        const val VIDEO_DRAWABLE_IMAGE_PLACEHOLDER = "videoDrawableImage"
    }

    @Excluded
    fun getAppropriateAudioUrl() =
        when {
            // Prefer the local copy only when its file name checks out, then the remote url.
            // Returns null when neither is usable.
            localUri.isNotBlank() && localUri.fileExists() -> localUri
            url.isNotBlank() -> url
            else -> null
        }

    @Excluded
    fun getAppropriateImageUrl() = when (MediaType.fromContentType(contentType)) {
        MediaType.VIDEO -> {
            // Video never falls back to a remote url. Without a usable local file, the placeholder
            // key is returned.
            if (localUri.fileExists()) {
                localUri
            } else {
                VIDEO_DRAWABLE_IMAGE_PLACEHOLDER
            }
        }

        MediaType.IMAGE -> {
            when {
                // Order is local file, then thumbnailUrl, then full url. Null when all are blank.
                localUri.isNotBlank() && localUri.isLocalFileUri() -> localUri
                thumbnailUrl.isNotBlank() -> thumbnailUrl
                url.isNotBlank() -> url
                else -> null
            }
        }

        // Audio always gets the placeholder key, never a URL.
        MediaType.AUDIO -> AUDIO_DRAWABLE_IMAGE_PLACEHOLDER

        MediaType.NONE -> "noneDrawableImage"
    }
}
