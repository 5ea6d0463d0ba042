/*
 * Starts from EntryEditorActivity.newEntryArgs for title and body, and adds the creation time, the
 * MotionActivity type and, when there are any, the media uris. It then opens the editor with that
 * Bundle.
 */
package app.core

import android.content.Context
import android.net.Uri
import app.lanvabex.com.util.MotionActivity

/**
 * Opens the entry editor for a new entry made from something recorded elsewhere (a Google Fit
 * session): its title and text, the day it happened, how the user moved, and any pictures.
 */
object NewEntryActivity {
    /** The MotionActivity type number of the new entry. */
    const val KEY_MOTION_ACTIVITY = "motionActivity"

    fun startNewEntry(
        context: Context?,
        title: String?,
        body: String?,
        creationTimeMillis: Long,
        motionActivity: MotionActivity,
        mediaUris: List<Uri>?
    ) {
        // Without a context nothing opens.
        context ?: return
        EntryEditorActivity.open(context, EntryEditorActivity.newEntryArgs(title, body).apply {
            putLong(EntryEditorActivity.KEY_CREATION_TIME, creationTimeMillis)
            putInt(KEY_MOTION_ACTIVITY, motionActivity.type)
            if (!mediaUris.isNullOrEmpty()) {
                // Copied into an ArrayList, the only list type putParcelableArrayList accepts; a
                // null or empty list adds no key.
                putParcelableArrayList(EntryEditorActivity.KEY_MEDIA_URIS, ArrayList(mediaUris))
            }
        })
    }
}
