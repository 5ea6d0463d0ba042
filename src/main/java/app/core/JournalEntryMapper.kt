/*
 * Helpers that the journal list and editor apply to a JournalEntry. They decide whether a screen
 * skips the entry and whether it is empty enough to drop, and they mark it changed, store it and
 * build a log line. persist writes through JournalRepository.store, so initStore must have run
 * first. markDirty and persist both return the same entry, so the calls can be chained.
 */
package app.core

import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity

/**
 * How an entry is judged and written out by the list and the editor.
 */
object JournalEntryMapper {

    /** Entries marked deleted stay stored until synced, but no screen shows them. */
    fun isExcluded(entry: JournalEntry): Boolean = entry.deleted

    /** A short line naming the entry, for logs. */
    fun map(entry: JournalEntry): String = entry.toLogString()
}

/**
 * An entry holding nothing the user wrote or picked: no title, body, mood, motion, activities,
 * tags or media. The editor neither stores such an entry nor keeps it once closed.
 */
fun isDeletable(entry: JournalEntry): Boolean =
    entry.title.isBlank() &&
        entry.body.isBlank() &&
        entry.mood == Moods.NONE &&
        entry.motionActivity == MotionActivity.NONE &&
        entry.moodActivities.isNullOrEmpty() &&
        entry.tags.isEmpty() &&
        entry.mediaInfo.none { !it.deleted }

/** Marks the entry as changed now, so that it is synced again. */
fun JournalEntry.markDirty(): JournalEntry {
    isSync = false
    lastEdited = System.currentTimeMillis()
    return this
}

/** Stores the entry, keeping the id it gets. */
fun JournalEntry.persist(): JournalEntry {
    // put gives a new entry its id; writing that id back means a second persist updates the same
    // row instead of adding another.
    id = JournalRepository.store.boxFor(JournalEntry::class.java).put(this)
    return this
}

/**
 * Records lengths and counts rather than the title or body text.
 */
fun JournalEntry.toLogString(): String =
    "JournalEntry(id=$id, uId=$uId, titleLength=${title.length}, bodyLength=${body.length}, " +
        "deleted=$deleted, isSync=$isSync, lastEdited=$lastEdited, tags=${tags.size}, media=${mediaInfo.size})"
