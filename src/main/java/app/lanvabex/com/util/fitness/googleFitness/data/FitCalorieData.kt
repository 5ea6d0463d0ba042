package app.lanvabex.com.util.fitness.googleFitness.data

import androidx.annotation.Keep

/**
 * Represents the calorie spent in kilo calories during a given interval
 *
 * @param kiloCaloriesBurnt The calories spent in Kilocalories
 * @param startTimeInMillis the starting time for which the calorie is measured
 * @param endTimeInMillis the end time for which the calorie is measured
 *
 */
@Keep
data class FitCalorieData(
    val kiloCaloriesBurnt: Float,
    val startTimeInMillis: Long,
    val endTimeInMillis: Long
)
