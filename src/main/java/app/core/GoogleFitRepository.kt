package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnFailureListener
import java.util.Calendar
import java.util.Comparator
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

object GoogleFitRepository {

    /** Request code of the Google Fit permission request. */
    private const val REQUEST_FIT_SIGNIN = 3421

    fun isSignedIn(context: Context) =
        GoogleSignIn.hasPermissions(
            GoogleSignIn.getLastSignedInAccount(context),
            buildFitnessOptions()
        )

    /** Runs [action] if the Google Fit permissions are granted, otherwise requests them. */
    fun runIfSignedIn(fragment: Fragment?, action: () -> Unit) {
        // Without a fragment, or with a fragment that has no context, neither the action runs nor
        // a request is made.
        fragment ?: return
        val activity = fragment.context ?: return
        // The user is already signed in.
        if (isSignedIn(activity)) action.invoke()
        // Initiate the sign-in process.
        else GoogleSignIn.requestPermissions(
            fragment,
            REQUEST_FIT_SIGNIN,
            GoogleSignIn.getLastSignedInAccount(activity),
            buildFitnessOptions()
        )
    }

    fun handleSignInResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        failure: ((msg: String) -> Unit)?,
        success: (() -> Unit)?
    ) : Boolean {
        // Not a result of the Google Fit permission request.
        if (requestCode != REQUEST_FIT_SIGNIN) return false
        // Every non-OK result code is treated as a failure, and the error is taken from the
        // returned intent, which may be null.
        if (resultCode != Activity.RESULT_OK) {

            // Logs the intent's data URI, or "null" when there is no intent.
            Timber.d("${data?.data}")

            // Only an ApiException carries a status code. Any other exception, or none, gets the
            // generic message.
            val exception = GoogleSignIn.getSignedInAccountFromIntent(data).exception
            if (exception is ApiException) {
                // Notify the user of the failure.
                failure?.invoke(GoogleSignInStatusCodes.getStatusCodeString(exception.statusCode))
            } else {
                // Provide a fallback statement/string for the message/UI.
                failure?.invoke(LanvaBex.appContext.getString(R.string.ffmt_error_occurred))
            }

            // Failures with status code 7 are not reported.
            if ((exception as? ApiException)?.statusCode != 7)
                // A null or non-ApiException exception also reaches this log, since the safe cast
                // yields null, which is not 7.
                Timber.d(RuntimeException("Google fit login failed", exception))

        } else {
            // Let the definer of this function know we have successfully signed in.
            success?.invoke()
        }
        // Returns true for any result with this request code, success or failure.
        return true // Handled a fitness result.
    }

    /** Builds the sign-in options for the data types that are read. */
    private fun buildFitnessOptions(): FitnessOptions {
        // The same options are used by isSignedIn and by the permission request, so the check and
        // the request always cover the same data types.
        return FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_LOCATION_SAMPLE, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_SPEED, FitnessOptions.ACCESS_READ)
            .build()
    }

    /** Reads the day buckets of the given period up to now. */
    suspend fun readStepsSince(localDays: Int, timeUnit: TimeUnit): DataReadResponse {
        val endTime = DateFormatter.roundDown(Calendar.getInstance().timeInMillis)
        // The period is subtracted from the rounded end time and 5000 ms added back before
        // alignment, so the raw start sits 5 seconds after the edge of the period. For 7 with
        // DAYS, that is endTime - 604,800,000 + 5,000.
        val startTime = DateFormatter.startOfDay(endTime - timeUnit.toMillis(localDays.toLong()) + 5000L)

        val readRequest = DataReadRequest.Builder()
            .addStepFields()
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()

        // The continuation is resumed exactly once, either with the "unauthorised" failure right
        // away or by one of the two listeners when the read task completes.
        return suspendCancellableCoroutine { continuation ->
            val account = GoogleSignIn.getLastSignedInAccount(LanvaBex.appContext)
            // With no signed-in account, no read is made and the caller gets a RuntimeException.
            if (account == null) {
                continuation.resumeWith(Result.failure(RuntimeException("unauthorised")))
            } else {
                Fitness.getHistoryClient(LanvaBex.appContext, account)
                    .readData(readRequest)
                    .addOnSuccessListener(StepsResultHandler(continuation))
                    .addOnFailureListener(StepsFailureListener(continuation))
            }
        }
    }

    /** Reads the detail aggregates of the last week in five minute buckets. */
    suspend fun readHeartRate(archivedData: Boolean = false): DataReadResponse {
        val calendar = Calendar.getInstance()
        // endTime must be read before the calendar is moved back, because the same instance is
        // mutated.
        val endTime = calendar.timeInMillis
        // Moving back by WEEK_OF_YEAR keeps the local time of day, so across a daylight-saving
        // change the span is 167 or 169 hours rather than exactly 168.
        calendar.add(Calendar.WEEK_OF_YEAR, -1)
        val startTime = calendar.timeInMillis

        val readRequest = DataReadRequest.Builder()
            .addDetailFields()
            .also {
                // archivedData only chooses which five-minute bucketing call is made; the range
                // and aggregations stay the same.
                if (archivedData) it.bucketByActivityType(5, TimeUnit.MINUTES)
                else it.bucketByActivitySegment(5, TimeUnit.MINUTES)
            }
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()

        return suspendCancellableCoroutine { continuation ->
            val account = GoogleSignIn.getLastSignedInAccount(LanvaBex.appContext)
            if (account == null) {
                continuation.resumeWith(Result.failure(RuntimeException("unauthorised")))
            } else {
                Fitness.getHistoryClient(LanvaBex.appContext, account)
                    .readData(readRequest)
                    .addOnSuccessListener(HeartRateResultHandler(continuation))
                    .addOnFailureListener(HeartRateFailureListener(continuation))
            }
        }
    }

    /** Reads the day buckets of the given period up to now. */
    suspend fun readCaloriesSince(localDays: Int, timeUnit: TimeUnit): DataReadResponse {
        val endTime = DateFormatter.roundDown(Calendar.getInstance().timeInMillis)
        val startTime = DateFormatter.startOfDay(endTime - timeUnit.toMillis(localDays.toLong()) + 5000L)

        val readRequest = DataReadRequest.Builder()
            .addCalorieFields()
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()

        return suspendCancellableCoroutine { continuation ->
            val account = GoogleSignIn.getLastSignedInAccount(LanvaBex.appContext)
            if (account == null) {
                continuation.resumeWith(Result.failure(RuntimeException("unauthorised")))
            } else {
                Fitness.getHistoryClient(LanvaBex.appContext, account)
                    .readData(readRequest)
                    .addOnSuccessListener(CaloriesResultHandler(continuation))
                    .addOnFailureListener(CaloriesFailureListener(continuation))
            }
        }
    }

    /** Maps the buckets of the Google Fit output, sorted by start time. */
    suspend fun processDailyStepsData(output: DataReadResponse?) = withContext(Dispatchers.Default) {
        // A null batch, a status that is not a success, or an empty bucket list all yield the
        // same Failure, and no mapping runs.
        if (output == null || !output.getStatus().isSuccess || output.getBuckets().size == 0)
            FitResult.Failure(
                LanvaBex.appContext.getString(R.string.ffmt_unable_retrieve_stepsandcals),
                RuntimeException("no-data-available")
            ) else FitResult.Success(coroutineScope {
            // Buckets are sorted oldest first. awaitAll returns results in the order of the input
            // list, so the output keeps this order whichever mapping finishes first.
            output.getBuckets()
                .sortedWith(BucketStartComparator())
                .map {
                    // Inside coroutineScope, an exception in one mapping cancels the others and
                    // propagates out of withContext.
                    async {
                        FitnessDataMapper.toStepData(it, it.dataSets)
                    }
                }.awaitAll()
        })
    }

    /** Maps the buckets of the Google Fit output, sorted by start time. */
    suspend fun processCaloriesData(output: DataReadResponse?) = withContext(Dispatchers.Default) {
        if (output == null || !output.getStatus().isSuccess || output.getBuckets().size == 0)
            FitResult.Failure(
                LanvaBex.appContext.getString(R.string.ffmt_unable_retrieve_stepsandcals),
                RuntimeException("no-data-available")
            ) else FitResult.Success(coroutineScope {
            output.getBuckets()
                .sortedWith(CalorieBucketComparator())
                .map {
                    async {
                        FitnessDataMapper.toCalorieData(it, it.dataSets)
                    }
                }.awaitAll()
        })
    }

    /** Maps the activity buckets of the Google Fit output into merged and formatted sessions. */
    suspend fun processStepsData(
        output: DataReadResponse?
    ) = withContext(Dispatchers.Default) {
        // This check happens before filtering. If no bucket passes hasActivity, the result is
        // Success over an empty list, not a Failure.
        if (output == null || !output.getStatus().isSuccess || output.getBuckets().size == 0)
            FitResult.Failure(
                LanvaBex.appContext.getString(R.string.ffmt_unable_retrieve_stepsandcals),
                RuntimeException("no-data-available")
            ) else {
            /** Gets the buckets with an activity, newest first. */
            val stepActivities =
                output.getBuckets()
                    .filter { FitnessDataMapper.hasActivity(it) }
                    .sortedWith(StepBucketComparator())
            /** Converts the step activities into sessions concurrently. */
            val stepSessions = coroutineScope {
                // Sessions come back newest first, matching StepBucketComparator, because awaitAll
                // keeps input order.
                stepActivities.map {
                    async {
                        FitnessDataMapper.toSessionData(it, it.dataSets)
                    }
                }.awaitAll()
            }
            /** Merges and formats the [stepSessions]. */
            FitResult.Success(
                FitnessDataMapper.formatSessions(
                    FitnessDataMapper.mergeSessions(oldList = stepSessions)
                )
            )
        }
    }


    /** Adds the aggregation used for the step read to the request. */
    private fun DataReadRequest.Builder.addStepFields(): DataReadRequest.Builder = apply {
        aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
    }

    /** Adds the aggregation used for the calorie read to the request. */
    private fun DataReadRequest.Builder.addCalorieFields(): DataReadRequest.Builder = apply {
        aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
    }

    /** Adds the aggregations used for the detail read to the request. */
    private fun DataReadRequest.Builder.addDetailFields(): DataReadRequest.Builder {
        // This source is used only by the typeStepsCount aggregate below; the other aggregates
        // take a plain data type.
        val typeStepsCount = DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build()
        return apply {
            aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
            aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
            aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
            aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY)
            aggregate(typeStepsCount, DataType.AGGREGATE_STEP_COUNT_DELTA)
            aggregate(DataType.TYPE_SPEED, DataType.AGGREGATE_SPEED_SUMMARY)
        }
    }

    /** Resumes the continuation with the read result. */
    private class CaloriesResultHandler(
        private val continuation: CancellableContinuation<DataReadResponse>
    ) : (DataReadResponse) -> Unit {
        override fun invoke(batch: DataReadResponse) {
            Timber.tag("[GoogleFit]").d("onSuccess()")
            // Resuming a continuation that was already cancelled is ignored; a second resume would
            // throw. Each handler is attached to one task, so it resumes once.
            continuation.resume(batch)
        }
    }

    /** Resumes the continuation with the read failure. */
    private class CaloriesFailureListener(
        private val continuation: CancellableContinuation<DataReadResponse>
    ) : OnFailureListener {
        override fun onFailure(exception: Exception) {
            Timber.tag("[GoogleFit]").e(exception, "onFailure()")
            // The task's exception is passed to the suspended caller unwrapped.
            continuation.resumeWith(Result.failure(exception))
        }
    }

    /** Resumes the continuation with the read result. */
    private class StepsResultHandler(
        private val continuation: CancellableContinuation<DataReadResponse>
    ) : (DataReadResponse) -> Unit {
        override fun invoke(batch: DataReadResponse) {
            Timber.tag("[GoogleFit]").d("onSuccess()")
            continuation.resume(batch)
        }
    }

    /** Resumes the continuation with the read failure. */
    private class StepsFailureListener(
        private val continuation: CancellableContinuation<DataReadResponse>
    ) : OnFailureListener {
        override fun onFailure(exception: Exception) {
            Timber.tag("[GoogleFit]").e(exception, "onFailure()")
            continuation.resumeWith(Result.failure(exception))
        }
    }

    /** Resumes the continuation with the read result. */
    private class HeartRateResultHandler(
        private val continuation: CancellableContinuation<DataReadResponse>
    ) : (DataReadResponse) -> Unit {
        override fun invoke(batch: DataReadResponse) {
            Timber.tag("[GoogleFit]").d("onSuccess()")
            continuation.resume(batch)
        }
    }

    /** Resumes the continuation with the read failure. */
    private class HeartRateFailureListener(
        private val continuation: CancellableContinuation<DataReadResponse>
    ) : OnFailureListener {
        override fun onFailure(exception: Exception) {
            Timber.tag("[GoogleFit]").e(exception, "onFailure()")
            continuation.resumeWith(Result.failure(exception))
        }
    }

    /** Result of processing Google Fit data. */
    sealed class FitResult {
        /**
         * The process functions above put a mapped list here; readers that hold a plain FitResult
         * must cast.
         */
        data class Success<T>(val data: T) : FitResult()
        class Failure(val message: String?, val exception: Throwable) : FitResult()
        object Unavailable : FitResult()
        object Unauthorised : FitResult()
        object Cancelled : FitResult()
        object Idle : FitResult()
        /** No network, so no read was made. */
        object NoConnection : FitResult()
        /** Google Fit is not switched on in the app (AppPrefs.isGoogleFitConnected), so no read was made. */
        object Disabled : FitResult()
    }

    /** Compares [Bucket] objects by their start time.  */
    private class CalorieBucketComparator : Comparator<Bucket> {
        /**
         * compareValues on the two Long start times avoids the overflow that subtracting them
         * could cause.
         */
        override fun compare(o1: Bucket, o2: Bucket): Int {
            return compareValues(
                o1.getStartTime(TimeUnit.MILLISECONDS),
                o2.getStartTime(TimeUnit.MILLISECONDS)
            )
        }
    }

    /** Compares [Bucket] objects by their start time.  */
    private class BucketStartComparator : Comparator<Bucket> {
        override fun compare(o1: Bucket, o2: Bucket): Int {
            val c1 = o1.getStartTime(TimeUnit.MILLISECONDS)
            val c2 = o2.getStartTime(TimeUnit.MILLISECONDS)
            return compareValues(c1, c2)
        }
    }

    /** Compares [Bucket] objects by their start time in descending order.  */
    private class StepBucketComparator : Comparator<Bucket> {
        /**
         * The arguments are swapped relative to the other comparators, which gives descending
         * order.
         */
        override fun compare(o1: Bucket, o2: Bucket): Int {
            return compareValues(
                o2.getStartTime(TimeUnit.MILLISECONDS),
                o1.getStartTime(TimeUnit.MILLISECONDS)
            )
        }
    }
}
