package app.lanvabex.com.util.fitness.googleFitness.data

import androidx.annotation.Keep

/**
 * Represents the number of steps taken within the given interval
 *
 * @param stepCount The number of steps
 * @param startTimeInMillis the starting time for which the step is measured
 * @param endTimeInMillis the end time for which the step is measured
 *
 */
@Keep
data class FitStepData(
    val stepCount: Int,
    val startTimeInMillis: Long,
    val endTimeInMillis: Long
)
