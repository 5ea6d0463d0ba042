/*
 * Shows journal entries in a ListAdapter that diffs each new list using DIFF. Rows are matched by
 * id and redrawn only when the title, body, time or mood changed. Each bind fills the row and sets
 * a click listener that looks up the row's current position when it is tapped.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.data.model.JournalEntry
import java.text.DateFormat
import java.util.Date

/**
 * The chosen day's entries in the calendar tab: title, start of the text and time; a tap goes to
 * the listener.
 */
class CalendarAdapter(private val listener: ItemClickListener<JournalEntry>) :
    ListAdapter<JournalEntry, CalendarAdapter.EntryViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder =
        EntryViewHolder(ItemCalendarEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class EntryViewHolder(private val binding: ItemCalendarEntryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(entry: JournalEntry) {
            binding.titleText.text = entry.title
            // A blank title hides the view entirely (GONE), so untitled entries leave no empty
            // space above the body.
            binding.titleText.visibility = if (entry.title.isBlank()) View.GONE else View.VISIBLE
            binding.bodyText.text = entry.body
            // creationTime is in epoch milliseconds and is shown in the device locale's short time
            // format. Only the time is shown, not the date.
            binding.timeText.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(entry.creationTime))
            binding.moodIcon.setImageResource(entry.mood.getMoodIcon())
            binding.root.setOnClickListener {
                // The position is read at tap time rather than bind time, so it stays correct
                // after items move. NO_POSITION means the row is leaving the adapter, and the tap
                // is ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position, getItem(position))
                }
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<JournalEntry>() {
            override fun areItemsTheSame(oldItem: JournalEntry, newItem: JournalEntry) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: JournalEntry, newItem: JournalEntry) =
                oldItem.title == newItem.title && oldItem.body == newItem.body &&
                        oldItem.creationTime == newItem.creationTime && oldItem.mood == newItem.mood
        }
    }
}
