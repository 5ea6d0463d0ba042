/*
 * Holds a fixed table of mood activity types 1 to 10 with their string resources. It turns the
 * table into fresh ActivityModel objects whose titles are read from the app context.
 */
package app.core

import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.mood.ActivityModel

/**
 * The activities a mood can be tagged with, in the order the picker shows them. The type is what
 * an entry stores in moodActivities.
 */
object ActivityModelProvider {

    private val activities = listOf(
        1 to R.string.moodActivityWork,
        2 to R.string.moodActivityFamily,
        3 to R.string.moodActivityFriends,
        4 to R.string.moodActivityExercise,
        5 to R.string.moodActivitySleep,
        6 to R.string.moodActivityFood,
        7 to R.string.moodActivityReading,
        8 to R.string.moodActivityTravel,
        9 to R.string.moodActivityShopping,
        10 to R.string.moodActivityRelax
    )

    /**
     * Every call builds new models and looks the strings up again, so titles follow the current
     * locale, and a caller that changes the returned objects does not affect later results.
     */
    fun getActivities(): List<ActivityModel> = activities.map { (type, title) ->
        ActivityModel().apply {
            this.type = type
            this.title = LanvaBex.appContext.getString(title)
        }
    }
}
