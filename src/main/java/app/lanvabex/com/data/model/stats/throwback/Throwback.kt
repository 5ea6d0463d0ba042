/*
 * Bundles journal entries with a throwback time, a title and the mode that picked its span.
 */
package app.lanvabex.com.data.model.stats.throwback

import app.lanvabex.com.data.model.JournalEntry

data class Throwback(
    val journalEntryList: List<JournalEntry>,
    val throwbackTime: Long,
    val throwbackTitle: String,
    val throwbackMode: ThrowbackMode
)
