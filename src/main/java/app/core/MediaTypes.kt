/*
 * Maps the content-type strings stored for attachments to an enum, and back through each
 * constant's value.
 */
package app.core

object MediaTypes {
    /**
     * The kind of an attachment, stored in MediaInfo.contentType and used as a folder name in the
     * cloud storage path.
     */
    enum class MediaType(val value: String) {
        IMAGE("image"),
        VIDEO("video"),
        AUDIO("audio"),
        NONE("none");

        companion object {
            /**
             * null or unknown strings map to NONE: "video" gives VIDEO, "pdf" gives NONE.
             */
            fun fromContentType(contentType: String?): MediaType =
                values().firstOrNull { it.value == contentType } ?: NONE
        }
    }
}
