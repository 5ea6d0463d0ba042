/*
 * Shared enums and constants that the journal list and the entry editor exchange. OpType is the
 * only part with logic: its Int id travels between screens, and fromId turns it back into an
 * OpType, which toEntryMode maps to the EntryMode the editor runs in.
 */
package app.core

/**
 * The modes and states that the journal list and the entry editor pass around, and the limits of
 * an entry's attachments.
 */
object EntryModeHolder {

    /**
     * What the journal list shows: every entry, a text search, the starred entries or a tag.
     */
    enum class SearchMode {
        NO_SEARCH,
        SEARCH,
        STARRED,
        TAG
    }

    /**
     * How the editor holds its entry: a new one, one shown read-only (it follows the stored row),
     * or one being edited.
     */
    enum class EntryMode {
        NEW_MODE,
        VIEW_MODE,
        EDIT_MODE
    }

    /**
     * What the editor is opened to do; the id travels as the "itemOpType" argument.
     */
    enum class OpType(val id: Int) {
        NEW(0),
        EDIT(1),
        SHOW(2);

        fun toEntryMode(): EntryMode = when (this) {
            NEW -> EntryMode.NEW_MODE
            EDIT -> EntryMode.EDIT_MODE
            SHOW -> EntryMode.VIEW_MODE
        }

        companion object {
            /**
             * Scans the three constants for a matching id. An id that matches none, such as 5 or
             * -1, falls back to NEW, so the editor opens in NEW_MODE instead of failing.
             */
            fun fromId(id: Int): OpType = values().firstOrNull { it.id == id } ?: NEW
        }
    }

    /**
     * The state of a background job such as saving or sharing an image.
     */
    enum class Status {
        NOT_STARTED,
        RUNNING,
        SUCCESS,
        FAILED
    }

    /** The most attachments an entry keeps. */
    const val MAX_IMAGES = 10

    /** The JPEG quality an image is compressed to before it is uploaded. */
    const val maxDimension = 80

    /** The size in bytes an uploaded image is compressed down to. */
    const val targetSize = 1024L * 1024L
}
