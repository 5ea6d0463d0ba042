/*
 * Holds the statistics screen's data in four observable holders: history, streak card, mood pie
 * chart and line chart. Each load method subscribes to a DataRepository stream, posts the result
 * with postValue and registers the subscription through addDisposable with lifecycleOwnerRef().
 * Only history loads on construction; the other three stay empty until their load method is
 * called. Errors are only logged, so a holder keeps its last value when a load fails.
 */
package app.core

import androidx.lifecycle.LiveData
import app.lanvabex.com.data.model.stats.streak.StreakCard
import app.lanvabex.com.data.model.stats.throwback.Throwback
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class StatsViewModel : BaseViewModel() {
    private val history = LiveDataValue<List<Throwback>>()
    private val streakCard = LiveDataValue<StreakCard>()
    private val moodPieChart = LiveDataValue<PieData>()
    private val stats = LiveDataValue<LineData>()

    init {
        // Runs during construction, so history starts loading as soon as the view model exists.
        init()
    }

    fun init() {
        loadHistory()
    }

    fun loadStats() {
        // The stream may emit more than once, and each emission replaces the chart data.
        addDisposable(lifecycleOwnerRef(), DataRepository.getEntries().compose(ioSchedulerTransformer())
                .subscribe(
                        { result -> stats.postValue(result) },
                        { throwable -> Timber.d(throwable) },
                        { })
        )
    }

    fun getStatsLiveData(): LiveData<LineData> = stats

    fun loadMoodPieChart() {
        // This is a single-result source, so there is no completion callback as in the other
        // loads.
        addDisposable(lifecycleOwnerRef(), DataRepository.getMoodCounts().compose(ioSingleTransformer())
                .subscribe(
                        { result -> moodPieChart.postValue(result) },
                        { throwable -> Timber.e(throwable, "Method getMoodPieChart()") })
        )
    }

    fun getMoodPieChartLiveData(): LiveData<PieData> = moodPieChart

    fun loadStreakCard() {
        // The streak days are put in time order before the counts are attached.
        addDisposable(lifecycleOwnerRef(), DataRepository.getStreakList().toSingle().map {
            it.sortedBy { streak -> streak.startTime }
        }
                .subscribeOn(Schedulers.io())
                // Combine the streak list with the current and longest streak counts
                .map { list ->
                    val currentStreak = DataRepository.getCurrentStreak()
                    // Both counts are read inside map after subscribeOn, so they run on the io
                    // thread, not the main thread.
                    val longestStreak = DataRepository.getLongestStreak()
                    // The longest streak comes before the current streak in this argument order.
                    StreakCard(list,
                            longestStreak, currentStreak)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { streakCard.postValue(it) },
                        { Timber.e(it, "method getStreakList()") })
        )
    }

    fun getStreakCardLiveData(): LiveData<StreakCard> = streakCard

    fun getHistoryLiveData(): LiveData<List<Throwback>> = history

    fun loadHistory() {
        addDisposable(lifecycleOwnerRef(), DataRepository.getThrowbackList().compose(ioSchedulerTransformer())
                .subscribe(
                        { result -> history.postValue(result) },
                        { throwable -> Timber.d(throwable) },
                        { })
        )
    }
}
