/*
 * Data record for one streak: its start time in epoch-style long, day number, month text and the
 * ids of its entries.
 */
package app.lanvabex.com.data.model.stats.streak

data class Streak(
    val startTime: Long,
    val day: Int,
    val month: String,
    val listOfEntriesId: List<Long>
)
