/*
 * Turns Google Fit buckets and data sets into the app's session, step and calorie records, then
 * formats and merges lists of those records for display. The main path is toSessionData: it
 * filters a bucket's data sets by aggregate type and hands each group to a summing or reading
 * helper, then names the session from the session name, activity code and local start hour. The
 * summing helpers flatten data sets into points and add up only the points of one matching type.
 * Display text reads the unit system from AppPrefs and strings from the app context.
 */
package app.core

import app.lanvabex.com.R
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.util.fitness.googleFitness.data.FitCalorieData
import app.lanvabex.com.util.fitness.googleFitness.data.FitSessionData
import app.lanvabex.com.util.fitness.googleFitness.data.FitSpeedData
import app.lanvabex.com.util.fitness.googleFitness.data.FitStepData

import com.google.android.gms.fitness.FitnessActivities
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object FitnessDataMapper {

    /**
     * Shared by formatSessions for distances and speeds. It keeps at most two fraction digits and
     * drops trailing zeros, so 3.10685 becomes "3.11" and 5.0 becomes "5".
     */
    private val decimalFormat = DecimalFormat("#.##")

    /**
     * Check if this bucket has interesting data
     *
     * @param bucket   bucket to check
     */
    fun hasActivity(bucket: Bucket?): Boolean = when {
        // Checks run in order. A bucket passes only if it is non-null, its activity is neither
        // STILL nor UNKNOWN, and it holds at least one data set.
        bucket == null -> false
        bucket.activity == FitnessActivities.STILL -> false
        bucket.activity == FitnessActivities.UNKNOWN -> false
        bucket.dataSets.isEmpty() -> false
        else -> true
    }

    /**
     * @param dataSets    data set to calculate distance
     *
     * @return total distance in this data set
     */
    fun totalDistance(dataSets: List<DataSet>): Float {
        // Flattens every data set's points into one list; an empty input yields a total of 0.
        val dataPoints = mutableListOf<DataPoint>().apply {
            dataSets.forEach { addAll(it.dataPoints) }
        }

        // only keep the data points of the matching type
        val distanceDeltaDataSets = mutableListOf<DataPoint>().apply {
            dataPoints.forEach { if (it.dataType == DataType.TYPE_DISTANCE_DELTA) add(it) }
        }

        // sum up the matching data points
        var total = 0f
        distanceDeltaDataSets.forEach {
            // Each point's FIELD_DISTANCE is read as a float; for example, points of 120.5 and
            // 79.5 sum to 200.0.
            total += it.getValue(com.google.android.gms.fitness.data.Field.FIELD_DISTANCE)
                .asFloat()
        }
        return total
    }

    /**
     * @param dataSets     data set to calculate calorie count
     *
     * @return calorie count that this data set represents
     */
    fun totalCalories(dataSets: List<DataSet>): Float {
        // get all data points
        val dataPoints = mutableListOf<DataPoint>().apply {
            dataSets.forEach { addAll(it.dataPoints) }
        }

        // only keep the data points of the matching type
        val calorieExpendedDataPoints = mutableListOf<DataPoint>().apply {
            dataPoints.forEach { if (it.dataType == DataType.TYPE_CALORIES_EXPENDED) add(it) }
        }

        // sum up the matching data points
        var total = 0f
        calorieExpendedDataPoints.forEach {
            // Points of other types were dropped above, so a set holding only other types adds
            // nothing to the total.
            total += it.getValue(com.google.android.gms.fitness.data.Field.FIELD_CALORIES).asFloat()
        }
        return total
    }

    /**
     * @param activityType     Type of the activity
     *
     * @return string resource of the activity name
     */
    fun getActivityName(activityType: Int) = when (activityType) {
        // Only these three type codes get their own label. Any other value, including -1 from
        // getActivityType, falls back to the generic label.
        7 -> LanvaBex.appContext.getString(R.string.activityType7Label)
        15 -> LanvaBex.appContext.getString(R.string.activityType15Label)
        5 -> LanvaBex.appContext.getString(R.string.activityType5Label)
        else -> LanvaBex.appContext.getString(R.string.otherActivityTypeLabel)
    }

    /**
     * Counts steps over the bucket's start-to-end window in epoch milliseconds. Data sets of other
     * types are ignored, so having none of the step type gives 0.
     */
    fun toStepData(session: Bucket, dataSets: List<DataSet>): FitStepData {
        val stepCount = totalSteps(
            dataSets.filter {
                it.dataType == DataType.AGGREGATE_STEP_COUNT_DELTA
            }
        )

        return FitStepData(
            stepCount,
            session.getStartTime(TimeUnit.MILLISECONDS),
            session.getEndTime(TimeUnit.MILLISECONDS)
        )
    }

    /**
     * Same shape as toStepData, but it sums calories from the calorie aggregate sets.
     */
    fun toCalorieData(session: Bucket, dataSets: List<DataSet>): FitCalorieData {
        val calCount = totalCalories(
            dataSets.filter {
                it.dataType == DataType.AGGREGATE_CALORIES_EXPENDED
            }
        )

        return FitCalorieData(
            calCount,
            session.getStartTime(TimeUnit.MILLISECONDS),
            session.getEndTime(TimeUnit.MILLISECONDS)
        )
    }

    fun toSessionData(bucket: Bucket, dataSets: List<DataSet>): FitSessionData {
        val calorieData = totalCalories(
            dataSets.filter {
                it.dataType == DataType.AGGREGATE_CALORIES_EXPENDED
            }
        )

        // Only the first activity-summary set is used. With none, the type is -1, which
        // getSessionName sends to its else branch.
        val fitActivityType = getActivityType(
            dataSets.firstOrNull {
                it.dataType == DataType.AGGREGATE_ACTIVITY_SUMMARY
            }
        )

        val getCaloriesRate = getCaloriesPair(
            dataSets.firstOrNull {
                it.dataType == DataType.AGGREGATE_HEART_RATE_SUMMARY
            }
        )

        val stepCount = totalSteps(
            dataSets.filter {
                it.dataType == DataType.AGGREGATE_STEP_COUNT_DELTA
            }
        )

        val distanceMeter = totalDistance(
            dataSets.filter {
                it.dataType == DataType.AGGREGATE_DISTANCE_DELTA
            }
        )

        // Null when there is no speed-summary set or it holds no matching point; formatSessions
        // then skips the speed line.
        val speedInfo = getSpeedInfo(
            dataSets.firstOrNull {
                it.dataType == DataType.AGGREGATE_SPEED_SUMMARY
            }
        )


        // Both ends are read in milliseconds, and the id joins them end first: a start of 1000 and
        // an end of 5000 give "5000_1000".
        val startTimeInMillis = bucket.getStartTime(TimeUnit.MILLISECONDS)
        val endTimeInMillis = bucket.getEndTime(TimeUnit.MILLISECONDS)
        // the session id is made of the end time and the start time
        val sessionId = "${endTimeInMillis}_$startTimeInMillis"

        // Reads the first data set without a bounds check, so dataSets must not be empty or this
        // throws. The package name comes from that set's data source.
        val sourceId = dataSets[0].dataSource
            .appPackageName

        // Null when the bucket has no session; formatSessions appends it only when it is non-null.
        val sessionKey = bucket.session?.description
        val sessionActivity = bucket.activity

        // Passes the start time read the same way as startTimeInMillis, so the time of day in the
        // name matches the stored start.
        val sessionName = getSessionName(
            bucket = bucket,
            fitActivityType,
            bucket.getStartTime(TimeUnit.MILLISECONDS)
        )

        return FitSessionData(
            id = sessionId,
            name = sessionName,
            activityName = sessionActivity,
            startTimeInMillis = startTimeInMillis,
            endTimeInMillis = endTimeInMillis,
            description = sessionKey,
            appPackageName = sourceId,
            fitnessActivity = fitActivityType,
            kiloCaloriesBurnt = calorieData,
            stepCount = stepCount,
            distanceMeter = distanceMeter,
            latLng = getCaloriesRate,
            speedInfo = speedInfo
        )
    }

    /**
     * Returns -1 for a missing set or a set with no points. Otherwise it returns the
     * FIELD_ACTIVITY int of the first point only; later points are ignored.
     */
    fun getActivityType(dataSet: DataSet?): Int {
        dataSet ?: return -1
        if (dataSet.dataPoints.isEmpty()) return -1
        return dataSet.dataPoints[0]
            .getValue(com.google.android.gms.fitness.data.Field.FIELD_ACTIVITY).asInt()
    }

    fun getCaloriesPair(dataSet: DataSet?): Pair<Float, Float> {
        dataSet ?: return 0f to 0f
        val dataPoints = (
                dataSet.dataPoints.filter {
                    it.dataType == DataType.TYPE_CALORIES_EXPENDED
                })
        return 0f to 0f
    }

    /**
     * Looks for the first summary point inside the set rather than trusting the set's type. Min,
     * max and average are read as floats into the MtrSec fields that formatSessions later
     * converts.
     */
    fun getSpeedInfo(dataSet: DataSet?): FitSpeedData? {
        dataSet ?: return null
        val dataPoint = dataSet.dataPoints.firstOrNull {
            it.dataType == DataType.AGGREGATE_SPEED_SUMMARY
        } ?: return null

        val maxSpeed = dataPoint.getValue(Field.FIELD_MAX)
        val avgSpeed = dataPoint.getValue(Field.FIELD_AVERAGE)
        val minSpeed = dataPoint.getValue(Field.FIELD_MIN)

        return FitSpeedData(
            minSpeedMtrSec = minSpeed.asFloat(),
            maxSpeedMtrSec = maxSpeed.asFloat(),
            averageSpeedMtrSec = avgSpeed.asFloat()
        )
    }

    /**
     * @param dataSets      data set to calculate step count
     *
     * @return total step count in this data set
     */
    fun totalSteps(dataSets: List<DataSet>): Int {
        // get all data points
        val dataPoints = mutableListOf<DataPoint>().apply {
            dataSets.forEach { addAll(it.dataPoints) }
        }

        // only keep the data points of the matching type
        val stepDeltaDataPoints = mutableListOf<DataPoint>().apply {
            dataPoints.forEach { if (it.dataType == DataType.TYPE_STEP_COUNT_DELTA) add(it) }
        }

        // add up the matching data points
        return stepDeltaDataPoints.sumOf {
            // Uses sumOf over Ints, so an empty point list gives 0 and the result is an Int,
            // unlike the Float totals.
            it.getValue(com.google.android.gms.fitness.data.Field.FIELD_STEPS).asInt()
        }
    }

    /**
     * Orders by ascending start time only. Equal start times compare as 0, and because sortedWith
     * is stable, such sessions keep their input order.
     */
    class StartTimeComparator : Comparator<FitSessionData> {
        override fun compare(o1: FitSessionData, o2: FitSessionData): Int =
            o1.startTimeInMillis.compareTo(o2.startTimeInMillis)
    }

    /**
     * Returns new copies whose description is replaced by a multi-line summary. The input list and
     * its items stay as they are, and any existing description becomes the last line.
     */
    fun formatSessions(fitnessList: List<FitSessionData>) =
        fitnessList.map { fitnessData ->
            val description = buildString {
                // Each later line is added only when its value is non-zero or non-null, so a
                // session with no distance, steps, calories or speed shows just the time range and
                // the duration.
                val startTime = DateFormatter.formatTime(fitnessData.startTimeInMillis)
                val endTime = DateFormatter.formatTime(fitnessData.endTimeInMillis)
                append("$startTime - $endTime ")
                // The millisecond difference goes to DateFormatter.toMinutes, and " min" is
                // appended before the text is placed into the two nested duration formats.
                val duration = DateFormatter.toMinutes(
                    (fitnessData.endTimeInMillis - fitnessData.startTimeInMillis)
                ) + " min"
                append(
                    LanvaBex.appContext.getString(
                        R.string.durationFormat,
                        LanvaBex.appContext.getString(R.string.durationValueFormat, duration)
                    )
                )

                if (fitnessData.distanceMeter != 0f) {
                    appendLine()
                    append(LanvaBex.appContext.getString(R.string.distanceLabel))
                    append(": ")

                    // Unit system "1" prints miles at 0.00062137 miles per metre, and any other
                    // value prints km. For example, 5000 m prints "3.11 miles" or "5 km".
                    append(
                        if (AppPrefs.getUnitSystem() == "1") {
                            "${decimalFormat.format((fitnessData.distanceMeter * 0.00062137).toFloat())} miles"
                        } else {
                            "${decimalFormat.format(fitnessData.distanceMeter / 1000)} km"
                        }
                    )
                }

                if (fitnessData.stepCount != 0) {
                    appendLine()
                    append(LanvaBex.appContext.getString(R.string.stepsLabel))
                    append(": ")

                    append(fitnessData.stepCount.toString())
                }

                if (fitnessData.kiloCaloriesBurnt != 0f) {
                    appendLine()
                    append(LanvaBex.appContext.getString(R.string.caloriesLabel))
                    append(": ")
                    // Calories use Float.toString rather than decimalFormat, so they print
                    // unrounded, for example "250.0".
                    append(fitnessData.kiloCaloriesBurnt.toString())
                }

                // Convertion to kmph (1m/s = 3.6 km/h)
                // and miles per hour (1m/s = 2.236 mph)
                fitnessData.speedInfo?.let { speedInfo ->
                    if (speedInfo.averageSpeedMtrSec != 0f) {
                        appendLine()
                        append(LanvaBex.appContext.getString(R.string.averageSpeedLabel))
                        append(": ")

                        // Per the factors above, an average of 2.5 m/s prints "5.59 mph" under
                        // unit system "1" and "9 km/h" otherwise.
                        append(
                            if (AppPrefs.getUnitSystem() == "1") {
                                "${decimalFormat.format((speedInfo.averageSpeedMtrSec * 2.236).toFloat())} mph"
                            } else {
                                "${decimalFormat.format((speedInfo.averageSpeedMtrSec * 3.6).toFloat())} km/h"
                            }
                        )
                    }
                }

                // The existing description, if there is one, goes last on its own line.
                fitnessData.description?.let {
                    appendLine()
                    append(it)
                }
            }

            fitnessData.copy(description = description)
        }

    /**
     * Sorts a copy by start time, then walks it once. Each session is folded into the running
     * entry when it has the same fitnessActivity and starts less than gapThreshold ms after that
     * entry's end; otherwise the running entry is saved and the current session starts a new run.
     */
    fun mergeSessions(gapThreshold: Long = 60000, oldList: List<FitSessionData>): List<FitSessionData> {
        // An empty list is returned as is, which also keeps first() below from throwing.
        if (oldList.isEmpty()) return oldList
        var old = oldList.sortedWith(StartTimeComparator())

        val mergedTimes = mutableListOf<FitSessionData>()

        old.apply {
            var mergedTimeRange = first()

            var i = 1
            while (i < size) {
                val current = get(i)

                // when the gap is less than threshold
                // AND when the fitness activities are same
                val activityIsSame = mergedTimeRange.fitnessActivity == current.fitnessActivity
                // With the default of 60000, if A ends at 100000 and B, with the same activity,
                // starts at 130000, the gap is 30000 and B is folded in. Overlaps give a negative
                // gap and also merge.
                val belowThreshold =
                    (current.startTimeInMillis - mergedTimeRange.endTimeInMillis) < gapThreshold
                if (activityIsSame && belowThreshold) {
                    // Folding relies on the plus operator of FitSessionData, so which fields are
                    // combined is decided there.
                    mergedTimeRange += current
                } else {
                    mergedTimes.add(mergedTimeRange)
                    mergedTimeRange = current
                }
                ++i
            }

            // The loop never adds the last run, so it is added here; a one-item list comes back
            // holding that item alone.
            mergedTimes.add(mergedTimeRange)
        }

        return mergedTimes.toList()
    }

    /**
     * Uses the session name when there is one, else builds a name from the activity type
     * and, for some types, the hour of the start time.
     */
    fun getSessionName(bucket: Bucket, fitActivity: Int, startTime: Long): String {
        // A non-null session name always wins. Otherwise the name depends on the activity code
        // and, for some codes, on the local hour of startTime.
        return if (bucket.session?.name != null) {
            bucket.session?.name!!
        } else {
            // The hour comes from a calendar in the default locale and time zone, in the range 0
            // to 23.
            val inst = Calendar.getInstance(Locale.getDefault())
            inst.timeInMillis = startTime
            val hour = inst.get(Calendar.HOUR_OF_DAY)
            // Branches that return give a fixed name with no time of day. The other branches set
            // baseString for the hour step below.
            var baseString = when (fitActivity) {

                1 -> return LanvaBex.appContext.getString(R.string.sessionNameActivity1)

                2, 7, 93, 94, 95, 116 -> {
                    LanvaBex.appContext.getString(R.string.sessionNameActivity2)
                }

                8, 56, 57, 58, 88 -> {
                    LanvaBex.appContext.getString(R.string.sessionNameActivity8)
                }

                3 -> {
                    return LanvaBex.appContext.getString(R.string.sessionNameActivity3)
                }

                14, 15, 16, 18, 19 -> {
                    return LanvaBex.appContext.getString(R.string.sessionNameActivity1)
                }

                0, 6 -> {
                    LanvaBex.appContext.getString(R.string.sessionNameActivity0)
                }

                else -> {
                    // Unlisted codes, including -1, use the bucket's activity string with
                    // underscores turned into spaces and the first letter upper-cased, so
                    // "some_activity" becomes "Some activity"; an empty string stays empty.
                    var str = bucket.activity.replace(
                        "_",
                        " "
                    )
                    if (str.isNotEmpty()) {
                        val capName = str[0]
                            .uppercase()
                        str = capName + str.substring(1)
                    }
                    return str
                }
            }

            // Hours 0 to 5 match no branch, so those sessions keep the bare name. A start at 07:30
            // gives hour 7 and the morning format, and 15:10 gives the afternoon one.
            when (hour) {
                in 6..11 -> {
                    baseString = LanvaBex.appContext.getString(R.string.morningSessionFormat, baseString)
                }
                in 12..14 -> {
                    baseString = LanvaBex.appContext.getString(R.string.middaySessionFormat, baseString)
                }
                15 -> {
                    baseString = LanvaBex.appContext.getString(R.string.afternoonSessionFormat, baseString)
                }
                in 16..20 -> {
                    baseString = LanvaBex.appContext.getString(R.string.eveningSessionFormat, baseString)
                }
                in 21..23 -> {
                    baseString = LanvaBex.appContext.getString(R.string.nightSessionFormat, baseString)
                }
            }

            baseString
        }
    }

}
