/*
 * Maps each milestone count to its event name, for example 5 to Launch_Count_5; counts in between
 * have no entry.
 */
package app.core

/**
 * Names of the analytics events for launch-count milestones (Analytics.logLaunchCount); other
 * counts are logged under the generic name.
 */
object LaunchEvents {
    private val milestones = listOf(1, 2, 3, 5, 7, 10, 15, 20, 30, 50, 100)

    fun eventsByLaunchCount(): Map<Int, String> = milestones.associateWith { "Launch_Count_$it" }
}
