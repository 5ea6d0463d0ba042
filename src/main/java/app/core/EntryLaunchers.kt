/*
 * Starts the entry screens inside ContainerActivity by passing a fragment class name together with
 * an argument Bundle. EntryEditorActivity holds the Bundle keys and builds the editor's arguments,
 * putting an operation type, NEW or EDIT, under KEY_OP_TYPE beside the id, text or media keys.
 * NewEntryLauncher, EntryOpener and EntryNavigator are thin front doors: each turns a day, a uid
 * or an id into such a Bundle and calls its open.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.lanvabex.com.R
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity

/**
 * Opens the entry editor (AddEntryFragment in ContainerActivity) for a new entry, with whatever a
 * share, a shortcut or an assistant handed in.
 */
class EntryEditorActivity private constructor() {
    /**
     * Every launcher here writes its arguments under these keys.
     */
    companion object {
        const val KEY_OP_TYPE = "itemOpType"
        const val KEY_OBJ_ID = "objId"
        const val KEY_TITLE = "entryTitle"
        const val KEY_BODY = "entryBody"
        const val KEY_CREATION_TIME = "creationTime"
        const val KEY_MEDIA_URIS = "mediaUris"
        const val KEY_AUDIO_URI = "audioUri"
        const val KEY_SHOW_MEDIA_PANE = "showMediaPane"

        /** The FileProvider that hands an entry's files to other apps. */
        fun getAuthority(): String = "com.infinite.cosmos.fileprovider"

        /**
         * internal keeps this direct launch inside the module; other callers use the named start
         * methods.
         */
        internal fun open(context: Context, args: Bundle) {
            ContainerActivity.start(context, AddEntryFragment::class.java.name, args)
        }

        internal fun newEntryArgs(title: String?, body: String?): Bundle = Bundle().apply {
            // title and body may be null; a null value is stored under its key as given.
            putInt(KEY_OP_TYPE, EntryModeHolder.OpType.NEW.id)
            putString(KEY_TITLE, title)
            putString(KEY_BODY, body)
        }

        /** A new entry holding the title and text, with its attachments pane open. */
        fun startNewEntryWithMediaPane(context: Context, title: String?, body: String?) {
            open(context, newEntryArgs(title, body).apply { putBoolean(KEY_SHOW_MEDIA_PANE, true) })
        }

        /** A new entry holding the title, the text and the shared pictures. */
        fun startNewEntryWithMedia(context: Context, title: String?, body: String?, mediaUris: List<Uri>? = null) {
            open(context, newEntryArgs(title, body).apply {
                if (!mediaUris.isNullOrEmpty()) {
                    // Only a non-empty list is stored, copied into an ArrayList because
                    // putParcelableArrayList requires one. A null or empty list leaves
                    // KEY_MEDIA_URIS absent.
                    putParcelableArrayList(KEY_MEDIA_URIS, ArrayList(mediaUris))
                }
            })
        }

        /** A new entry holding the title, the text and the shared sound. */
        fun startNewEntryWithAudio(context: Context, title: String?, body: String?, audioUri: Uri?) {
            // Unlike the media list, a null audioUri is still put under KEY_AUDIO_URI.
            open(context, newEntryArgs(title, body).apply { putParcelable(KEY_AUDIO_URI, audioUri) })
        }
    }
}

/**
 * Opens the editor for a new entry written on a given day.
 */
object NewEntryLauncher {
    fun openNewEntry(context: Context?, creationTimeMillis: Long) {
        // A null context makes this do nothing.
        context ?: return
        EntryEditorActivity.open(context, EntryEditorActivity.newEntryArgs(null, null).apply {
            putLong(EntryEditorActivity.KEY_CREATION_TIME, creationTimeMillis)
        })
    }
}

/**
 * Opens an entry named by its uId, as shortcuts and links name it.
 */
object EntryOpener {
    fun open(context: Context, entryUid: String) {
        val entryId = JournalRepository.getEntryIdFromUid(entryUid)
        // The repository's -1 means no entry has this uid; the user sees a toast and nothing
        // opens.
        if (entryId == -1L) {
            Toast.makeText(context, R.string.entry_not_found, Toast.LENGTH_LONG).show()
            return
        }
        EntryNavigator.openEntry(context, entryId)
    }
}

/**
 * Opens entries from other screens: one entry, a day, or a list of entries.
 */
object EntryNavigator {

    /** The entry in the editor; id 0 opens a new entry. */
    fun openEntry(context: Context?, entryId: Long) {
        context ?: return
        // Id 0 still goes in under KEY_OBJ_ID, beside the NEW operation type.
        val opType = if (entryId == 0L) EntryModeHolder.OpType.NEW else EntryModeHolder.OpType.EDIT
        EntryEditorActivity.open(context, Bundle().apply {
            putInt(EntryEditorActivity.KEY_OP_TYPE, opType.id)
            putLong(EntryEditorActivity.KEY_OBJ_ID, entryId)
        })
    }

    /** A day without entries: a new entry written on it. */
    fun openDay(context: Context?, dayStartMillis: Long) {
        // Delegates entirely to NewEntryLauncher, so the day's start becomes the new entry's
        // creation time.
        NewEntryLauncher.openNewEntry(context, dayStartMillis)
    }

    /** The entries in a list under the title. */
    fun openEntries(context: Context?, entryIds: LongArray, title: String?) {
        context ?: return
        ContainerActivity.start(context, JournalFragment::class.java.name, Bundle().apply {
            // The list screen gets the ids as a long array and the title under JournalFragment's
            // own keys, not the editor's.
            putLongArray(JournalFragment.KEY_ENTRY_IDS, entryIds)
            putString(JournalFragment.KEY_LIST_TITLE, title)
        })
    }
}
