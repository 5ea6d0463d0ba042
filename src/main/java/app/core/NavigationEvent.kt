/*
 * Values for MoodViewModel.navigateTo, each naming the screen to show next.
 */
package app.core

/**
 * The steps of the mood tracker: pick a mood, pick activities, then write notes in the journal
 * entry.
 */
enum class NavigationEvent {
    MOOD,
    MOOD_ACTIVITY,
    JOURNAL,
}
