/*
 * Groups a list of streaks with the longest and current streak counts.
 */
package app.lanvabex.com.data.model.stats.streak

data class StreakCard(val listOfStreak: List<Streak>, val longestStreak: Int, val currentStreak: Int)
