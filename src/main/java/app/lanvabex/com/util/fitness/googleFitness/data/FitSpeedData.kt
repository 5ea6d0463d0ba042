package app.lanvabex.com.util.fitness.googleFitness.data

import androidx.annotation.Keep
import kotlin.math.max
import kotlin.math.min

/**
 * Represents the average speed of the user during a given interval and min and max speed
 *
 * @param averageSpeedMtrSec The average speed in meter per second
 * @param minSpeedMtrSec the minimum speed in meter per second
 * @param maxSpeedMtrSec the maximum speed in meter per second
 *
 */
@Keep
data class FitSpeedData(
    val averageSpeedMtrSec: Float,
    val minSpeedMtrSec: Float,
    val maxSpeedMtrSec: Float
) {
    operator fun plus(other: FitSpeedData?): FitSpeedData {

        // A null side leaves this speed unchanged.
        if (other == null)
            return this

        // Unweighted mean of the two averages, e.g. 2 and 4 give 3 whatever the durations.
        val averageSpeedInMtrPerSec = (other.averageSpeedMtrSec + this.averageSpeedMtrSec) / 2
        val maxSpeed = max(other.maxSpeedMtrSec, this.maxSpeedMtrSec)
        val minSpeed = min(other.minSpeedMtrSec, this.minSpeedMtrSec)
        return FitSpeedData(averageSpeedInMtrPerSec, minSpeed, maxSpeed)
    }
}
