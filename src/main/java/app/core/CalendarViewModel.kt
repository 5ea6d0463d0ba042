/*
 * Keeps the calendar tab's selected day and its entries. Selecting a day stores its midnight start
 * and replaces the previous query subscription with a new one. The new subscription filters all
 * journal entries to that day on the io scheduler and publishes them on the main thread. getEvents
 * reads all entries once, synchronously.
 */
package app.core

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import com.github.sundeepk.compactcalendarview.domain.Event
import io.objectbox.rx.RxQuery
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import timber.log.Timber

/**
 * The calendar tab's chosen day (midnight, epoch milliseconds) and the entries written on it,
 * newest first. The day starts as today; the entries follow every change to the journal.
 */
class CalendarViewModel : BaseViewModel() {

    private val selectedDate = LiveDataValue<Long>()

    private val dayEntries = LiveDataValue<List<JournalEntry>>()

    private var entriesSubscription: Disposable? = null

    val currentDate: LiveData<Long>
        get() = selectedDate

    val entries: LiveData<List<JournalEntry>>
        get() = dayEntries

    init {
        // Runs at construction so both LiveData hold values before any view observes them.
        selectDate(Calendar.getInstance())
    }

    /**
     * Chooses the day of calendar and lists its entries.
     */
    fun selectDate(calendar: Calendar) {
        val dayStart = DateHelper.startOfDay(calendar.timeInMillis)
        selectedDate.update(dayStart)
        // The end is one calendar day later, not a fixed 24 hours, so a day spanning a clock
        // change still ends at the next midnight. until excludes that end from the range.
        val dayEnd = Calendar.getInstance().apply {
            timeInMillis = dayStart
            add(Calendar.DAY_OF_YEAR, 1)
        }.timeInMillis

        // The old day's subscription is disposed first, so only the latest day's results reach
        // dayEntries.
        entriesSubscription?.dispose()
        entriesSubscription = RxQuery.observable(JournalRepository.getAllEntries())
            .map { list -> list.filter { it.creationTime in dayStart until dayEnd } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { dayEntries.setValue(it) },
                { Timber.e(it, "Entries of day $dayStart") })
            .also { addDisposable(lifecycleOwnerRef(), it) }
    }

    /**
     * One calendar dot for each entry, at the entry's time; its data is the entry id.
     */
    fun getEvents(): List<Event> {
        val color = ContextCompat.getColor(LanvaBex.appContext, R.color.calendarEventDot)
        return JournalRepository.getAllEntries().find().map { Event(color, it.creationTime, it.id) }
    }
}
