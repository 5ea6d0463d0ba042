package app.lanvabex.com.util.fitness.googleFitness.data

import androidx.annotation.Keep

/**
 *
 * @property id is the fit data id
 * @property name is the human understandable name of the activity
 * @property distanceMeter is the distance travelled during activity
 * @property kiloCaloriesBurnt is the amount of calories burnt during the activity
 * @property stepCount is the number of steps covered
 */
@Keep
data class FitSessionData(
    val id: String,
    val name: String?,
    val activityName: String,
    val startTimeInMillis: Long,
    val endTimeInMillis: Long,
    val description: String?,
    val appPackageName: String?,
    val fitnessActivity: Int,
    val distanceMeter: Float,
    val stepCount: Int,
    val kiloCaloriesBurnt: Float,
    val latLng: Pair<Float, Float>,
    val speedInfo: FitSpeedData?
) {
    /**
     * Returns the longer non-null string. On equal length f2 wins, and the result is null only
     * when both are null.
     */
    private fun returnStringBasedOnLen(f1: String?, f2: String?) =
        if (f1 == null) f2
        else if (f2 == null)f1
        else if (f1.length <= f2.length) f2 else f1

    operator fun plus(fitSessionData: FitSessionData): FitSessionData {
        // The merged span covers both sessions, including any gap between them.
        val start = minOf(startTimeInMillis, fitSessionData.startTimeInMillis)
        val end = maxOf(endTimeInMillis, fitSessionData.endTimeInMillis)
        val duration = end - start
        // The receiver supplies activityName, fitnessActivity and latLng. Passing the other
        // session first keeps the receiver's string on a length tie.
        return FitSessionData(
            "${this.id}_${fitSessionData.id}",
            returnStringBasedOnLen(fitSessionData.name, name),
            activityName,
            start,
            end,
            returnStringBasedOnLen(fitSessionData.description, description),
            returnStringBasedOnLen(fitSessionData.appPackageName, appPackageName),
            fitnessActivity,
            distanceMeter + fitSessionData.distanceMeter,
            stepCount + fitSessionData.stepCount,
            kiloCaloriesBurnt + fitSessionData.kiloCaloriesBurnt,
            latLng,
            speedInfo?.plus(fitSessionData.speedInfo)
                ?.copy(averageSpeedMtrSec = (distanceMeter + fitSessionData.distanceMeter) * 1000 / duration)
        )
    }

}
