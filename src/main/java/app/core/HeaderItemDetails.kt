/*
 * Gives the RecyclerView selection library each journal row's adapter position and its Long
 * selection key, and declares the callback for a tap on an entry row.
 */
package app.core

import androidx.recyclerview.selection.ItemDetailsLookup
import app.lanvabex.com.data.model.JournalEntry

/**
 * A journal list row for selection: its adapter position and the id of its entry (0 for headers).
 */
class HeaderItemDetails(private val adapterPosition: Int, private val entryId: Long) :
    ItemDetailsLookup.ItemDetails<Long>() {
    override fun getPosition(): Int = adapterPosition

    /**
     * The key is the entry id rather than the position, so a selection follows its entry when rows
     * move.
     */
    override fun getSelectionKey(): Long = entryId
}

/**
 * Called when an entry row of the journal list is tapped.
 */
interface HeaderItemListener {
    fun onItemClicked(position: Int, entry: JournalEntry)
}
