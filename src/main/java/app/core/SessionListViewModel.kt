/*
 * Loads three Google Fit results in parallel and exposes them as LiveData for a list screen.
 * loadData, called from init, runs loadTodaySessions, fetchSessions and fetchRecentSessions
 * concurrently. Each of these checks the network, the stored connect preference and sign-in before
 * reading, and turns repository errors into FitResult values. items reads the published values and
 * builds one flat list: two summary entries, then session rows grouped under day headers. Every
 * state starts as Unauthorised, so the list can be built before any load finishes.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.TypedItem
import app.lanvabex.com.util.fitness.googleFitness.data.FitSessionData
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class SessionListViewModel : BaseViewModel() {

    /**
     * All three states are set to Unauthorised in init before loadData runs, and the !! in the
     * summary item methods relies on that.
     */
    private val sessionsState = LiveDataValue<GoogleFitRepository.FitResult>()
    private val todaySummaryState = LiveDataValue<GoogleFitRepository.FitResult>()
    private val weekSummaryState = LiveDataValue<GoogleFitRepository.FitResult>()

    init {
        sessionsState.setValue(GoogleFitRepository.FitResult.Unauthorised)
        todaySummaryState.setValue(GoogleFitRepository.FitResult.Unauthorised)
        weekSummaryState.setValue(GoogleFitRepository.FitResult.Unauthorised)
        loadData()
    }

    val sessionsLiveData: LiveData<GoogleFitRepository.FitResult>
        get() = sessionsState

    val todayLiveData: LiveData<GoogleFitRepository.FitResult>
        get() = todaySummaryState

    val weekLiveData: LiveData<GoogleFitRepository.FitResult>
        get() = weekSummaryState

    /**
     * Only a Success result produces rows; any other state gives an empty list. Headers group
     * consecutive sessions only, so sessions on days A, A, B give header A, two items, header B,
     * one item, while an unsorted list can give one day two headers.
     */
    fun buildSessionItems(): List<TypedItem<*>> {
        val sessionsResult = sessionsLiveData.value
        if (sessionsResult !is GoogleFitRepository.FitResult.Success<*>) return emptyList()
        val sessionData = (sessionsResult.data as List<*>).filterIsInstance(FitSessionData::class.java)
        val headerItems = ArrayList<HeaderItem<*>>()
        // Zero makes the first session start a new header, because its day start differs from zero
        // in whole seconds.
        var lastDayStart = 0L
        for (session in sessionData) {
            val dayStart = DateFormatter.startOfDay(session.startTimeInMillis)
            // A header is inserted before the first session of each new day
            if (lastDayStart / 1000 != dayStart / 1000) {
                headerItems.add(HeaderItem(HeaderItem.ItemType.HEADER, null, DateFormatter.formatDay(dayStart)))
                lastDayStart = dayStart
            }
            headerItems.add(HeaderItem(HeaderItem.ItemType.ITEM, session, null))
        }
        // Every header and session row gets view type 0, while the summary items use 2 and 3.
        return headerItems
            .map { TypedItem(0, it) }
    }

    fun todaySummaryItem(): TypedItem<*> {
        // Wraps the value in weekLiveData, which loadData fills with the calories result of
        // fetchRecentSessions, as view type 3.
        val todayItem = weekLiveData.value!!
        return TypedItem<GoogleFitRepository.FitResult>(3, todayItem)
    }

    /** A process* result that found no data is thrown, so that the reads below show it as empty. */
    private fun GoogleFitRepository.FitResult.throwIfNoData() = apply {
        // Any other Failure, and every non-Failure result, passes through unchanged. The thrown
        // exception reaches the callers' catch only if it is a RuntimeException.
        if (this is GoogleFitRepository.FitResult.Failure && exception.message == "no-data-available") throw exception
    }

    /**
     * The checks run in order, so with no network the result is NoConnection even if Google Fit is
     * also disabled. The data comes from readHeartRate and is passed to processStepsData.
     */
    suspend fun loadTodaySessions(): GoogleFitRepository.FitResult {
        if (!AppUtils.isNetworkAvailable()) return GoogleFitRepository.FitResult.NoConnection
        if (!AppPrefs.isGoogleFitConnected()) return GoogleFitRepository.FitResult.Disabled
        if (!GoogleFitRepository.isSignedIn(LanvaBex.appContext)) return GoogleFitRepository.FitResult.Cancelled
        return try {
            GoogleFitRepository.readHeartRate().let { GoogleFitRepository.processStepsData(it).throwIfNoData() }
        } catch (exception: RuntimeException) {
            val message = exception.message
            when {
                "no-data-available" == message -> GoogleFitRepository.FitResult.Success(
                    emptyList<Any>(),
                )

                "unauthorised" == message -> GoogleFitRepository.FitResult.Cancelled
                else -> GoogleFitRepository.FitResult.Failure(message, exception)
            }
        }
    }

    fun weekSummaryItem(): TypedItem<*> {
        // Wraps the value in todayLiveData, which loadData fills with the seven-day fetchSessions
        // result, as view type 2.
        val weeklyItem = todayLiveData.value!!
        return TypedItem<GoogleFitRepository.FitResult>(2, weeklyItem)
    }

    /**
     * Uses the same guards and error mapping as loadTodaySessions. It reads calories for the last
     * timeCount units, for example 7 DAYS, through processCaloriesData.
     */
    suspend fun fetchRecentSessions(
        timeCount: Int,
        timeUnit: TimeUnit,
    ): GoogleFitRepository.FitResult {
        if (!AppUtils.isNetworkAvailable()) return GoogleFitRepository.FitResult.NoConnection
        if (!AppPrefs.isGoogleFitConnected()) return GoogleFitRepository.FitResult.Disabled
        if (!GoogleFitRepository.isSignedIn(LanvaBex.appContext)) return GoogleFitRepository.FitResult.Cancelled
        return try {
            GoogleFitRepository.readCaloriesSince(timeCount, timeUnit).let {
                GoogleFitRepository.processCaloriesData(it).throwIfNoData()
            }
        } catch (exception: RuntimeException) {
            val message = exception.message
            when {
                "no-data-available" == message -> GoogleFitRepository.FitResult.Success(
                    emptyList<Any>(),
                )

                "unauthorised" == message -> GoogleFitRepository.FitResult.Cancelled
                else -> GoogleFitRepository.FitResult.Failure(message, exception)
            }
        }
    }

    /**
     * Uses the same guards and error mapping, reading steps for the window through
     * processDailyStepsData; loadData passes 7 DAYS.
     */
    suspend fun fetchSessions(
        timeCount: Int,
        timeUnit: TimeUnit,
    ): GoogleFitRepository.FitResult {
        if (!AppUtils.isNetworkAvailable()) return GoogleFitRepository.FitResult.NoConnection
        if (!AppPrefs.isGoogleFitConnected()) return GoogleFitRepository.FitResult.Disabled
        if (!GoogleFitRepository.isSignedIn(LanvaBex.appContext)) return GoogleFitRepository.FitResult.Cancelled
        return try {
            GoogleFitRepository.readStepsSince(timeCount, timeUnit).let {
                GoogleFitRepository.processDailyStepsData(it).throwIfNoData()
            }
        } catch (exception: RuntimeException) {
            val message = exception.message
            when {
                "no-data-available" == message -> GoogleFitRepository.FitResult.Success(
                    emptyList<Any>(),
                )

                "unauthorised" == message -> GoogleFitRepository.FitResult.Cancelled
                else -> GoogleFitRepository.FitResult.Failure(message, exception)
            }
        }
    }

    fun loadData() {
        // Resets only the session list to Unauthorised, so on a reload the rows show as not loaded
        // while the summaries keep their last values.
        sessionsState.setValue(GoogleFitRepository.FitResult.Unauthorised)
        viewModelScope.launch {
            // The three reads start together, but their results are awaited in declaration order.
            // A slow first read therefore holds back publishing the other two, even if they have
            // finished.
            val todayTask = async { loadTodaySessions() }
            val weekTask = async { fetchSessions(7, TimeUnit.DAYS) }
            val summaryTask = async {
                fetchRecentSessions(7, TimeUnit.DAYS)
            }
            sessionsState.setValue(todayTask.await())
            // weekTask's steps result goes to todaySummaryState and summaryTask's calories result
            // goes to weekSummaryState, and the item builders read them under those names.
            todaySummaryState.setValue(weekTask.await())
            weekSummaryState.setValue(summaryTask.await())
        }
    }

    /**
     * Rebuilt on every access from the current LiveData values: the type 2 item, then the type 3
     * item, then the session rows.
     */
    val items: List<TypedItem<*>>
        get() {
            val items: MutableList<TypedItem<*>> = ArrayList()
            items.add(weekSummaryItem())
            items.add(todaySummaryItem())
            items.addAll(buildSessionItems())
            return items
        }
}
