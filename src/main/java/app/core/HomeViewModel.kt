/*
 * Runs the home screen's background sync and its screen events. On construction it subscribes to
 * three ObjectBox queries: one syncs unsynced journals, one uploads and syncs unsynced media, and
 * one fetches and syncs media marked deleted, each writing its results back to the store. A shared
 * pending counter rises by the size of each non-empty unsynced journal or media list and falls by
 * one for each item that comes out of those two sync streams, and it is published as live data.
 * The remaining members post refresh, sync, count, search mode, search reset and query values for
 * the screen to observe.
 */
package app.core

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData

import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.JournalEntry_
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.MediaInfo_

import io.objectbox.query.QueryBuilder
import io.objectbox.rx.RxQuery
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import app.core.MediaTypes.MediaType
import app.core.EntryModeHolder.SearchMode

import timber.log.Timber

class HomeViewModel : BaseViewModel() {

    /**
     * Seeded with 0 so observers see a count that matches pendingTotal before any adjustment.
     */
    private val _pendingCount =
        LiveDataValue<Int>().also { liveData -> liveData.post(0) }
    private val _searchMode = LiveDataValue<SearchMode>()
    private val _mediaStream = SingleLiveEvent<Unit>()
    private val _journalStream = SingleLiveEvent<Unit>()
    private val _mediaDeleteStream = SingleLiveEvent<Unit>()
    private val _mediaSyncStream = SingleLiveEvent<Unit>()
    private val _journalCountStream = SingleLiveEvent<Unit>()
    private val _mediaCountStream = SingleLiveEvent<Unit>()
    private val _journalSyncStream = SingleLiveEvent<Unit>()
    private val _journalDeleteStream = SingleLiveEvent<Unit>()
    private val _entrySyncStream = SingleLiveEvent<Unit>()
    private val _entryRefreshStream = SingleLiveEvent<Unit>()
    private val _queryStream = SingleLiveEvent<String>()
    /**
     * Running total behind _pendingCount; it is read and written only inside adjustPendingCount's
     * lock.
     */
    private var pendingTotal = 0
    var selectedPosition: Int = 0

    /**
     * How many times this home screen has checked for an app update; it checks a few times only.
     */
    var updateCheckCount: Int = 0
    private val _searchReset = LiveDataValue<Int>()

    val mediaStream: LiveData<Unit> get() = _mediaStream
    val mediaDeleteStream: LiveData<Unit> get() = _mediaDeleteStream
    val journalStream: LiveData<Unit> get() = _journalStream
    val queryStream: LiveData<String> get() = _queryStream
    val pendingCount: LiveData<Int> get() = _pendingCount
    val journalCountStream: LiveData<Unit> get() = _journalCountStream
    val mediaCountStream: LiveData<Unit> get() = _mediaCountStream
    val mediaSyncStream: LiveData<Unit> get() = _mediaSyncStream
    val searchReset: LiveData<Int> get() = _searchReset
    val searchMode: LiveData<SearchMode> get() = _searchMode
    val entryRefreshStream: LiveData<Unit> get() = _entryRefreshStream
    val journalDeleteStream: LiveData<Unit> get() = _journalDeleteStream
    val entrySyncStream: LiveData<Unit> get() = _entrySyncStream
    val journalSyncStream: LiveData<Unit> get() = _journalSyncStream

    /**
     * Counts on from 0; when increase is false, delta is subtracted.
     */
    fun adjustPendingCount(increase: Boolean, delta: Int) = synchronized(HomeViewModel::class) {
        // Counted in pendingTotal: from a worker thread the live data's value lags behind a post.
        val listSize = if (increase) {
            pendingTotal + delta
        } else {
            pendingTotal - delta
        }
        // Example: pendingTotal 3 with increase false and delta 1 gives 2, which is stored and
        // then pushed to _pendingCount; the lock is on the HomeViewModel class object and is
        // shared by every instance, so concurrent stream threads cannot interleave the read and
        // the write.
        pendingTotal = listSize
        _pendingCount.update(listSize)
    }

    fun refreshJournals() {
        // Disposes the same reference that each observe method passes to addDisposable along with
        // its subscription.
        lifecycleOwnerRef().dispose()
    }

    /**
     * Each emit method posts Unit on its own event field; observers of the matching public
     * LiveData react to the post, and the value itself carries nothing.
     */
    fun emitMediaRefresh() {
        _mediaStream.post(Unit)
    }

    fun emitJournalRefresh() {
        _journalStream.post(Unit)
    }

    fun emitJournalDelete() {
        _journalDeleteStream.post(Unit)
    }

    fun emitMediaSync() {
        _mediaSyncStream.post(Unit)
    }

    fun emitJournalSync() {
        _journalSyncStream.post(Unit)
    }

    fun emitMediaCount() {
        _mediaCountStream.post(Unit)
    }

    fun emitJournalCount() {
        _journalCountStream.post(Unit)
    }

    fun emitMediaDelete() {
        _mediaDeleteStream.post(Unit)
    }

    fun emitEntrySync() {
        _entrySyncStream.post(Unit)
    }

    private fun handleNotification(notificationQuery: Notification<*>) {
        when {
            // Each emitted result of a journal sync stands for one counted entry, so one is taken
            // off; onComplete notifications match neither branch and are ignored.
            notificationQuery.isOnNext ->
                //Decrement the pending item count by 1
                adjustPendingCount(increase = false, delta = 1)

            notificationQuery.isOnError -> {
                val message = "notificationError, error = ${notificationQuery.error}"
                val showMessage = { showShortToast(message, LanvaBex.appContext) }
                // The toast is shown on the main thread: directly when already on it, otherwise
                // posted to a Handler on the main looper.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    showMessage()
                } else {
                    Handler(Looper.getMainLooper()).post(showMessage)
                }

                // An error notification carries no value, so the class name reads null.
                val item = notificationQuery.value
                // Logged as a wrapped exception so the original error stays attached as the cause.
                Timber.d(
                    RuntimeException(
                        "Counting got messed up for class ${item?.javaClass?.name}",
                        notificationQuery.error
                    )
                )
            }
        }
    }

    /**
     * Same handling as handleNotification, applied to the media sync stream.
     */
    private fun handleMediaNotification(notificationQuery: Notification<*>) {
        when {
            notificationQuery.isOnNext -> {
                //Decrement the pending item count by 1
                adjustPendingCount(increase = false, delta = 1)

            }
            notificationQuery.isOnError -> {
                val message = "notificationError, error = ${notificationQuery.error}"
                val showMessage = { showShortToast(message, LanvaBex.appContext) }
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    showMessage()
                } else {
                    Handler(Looper.getMainLooper()).post(showMessage)
                }

                // An error notification carries no value, so the class name reads null.
                val item = notificationQuery.value
                Timber.d(
                    RuntimeException(
                        "Counting got messed up for class ${item?.javaClass?.name}",
                        notificationQuery.error
                    )
                )
            }
        }
    }

    private fun hasItems(media: List<MediaInfo>): Boolean {
        return media.isNotEmpty()
    }

    /**
     * Adds the whole list size to the pending count before the entries are streamed out, so later
     * decrements have increments to match; an empty list stops the emission here.
     */
    private fun countAndCheck(journals: List<JournalEntry>): Boolean {
        if (journals.isNotEmpty()) {
            adjustPendingCount(true, journals.size)
            return true
        }
        return false
    }

    /**
     * Media counterpart of countAndCheck; the count covers the full list, taken before the
     * visibility, local-file and distinct filters run downstream.
     */
    private fun countAndCheckMedia(media: List<MediaInfo>): Boolean {
        if (media.isNotEmpty()) {
            adjustPendingCount(true, media.size)
            return true
        }
        return false
    }

    /**
     * Unlike listToStreamAlt, this emits the items on the io scheduler.
     */
    private fun emitListItems(items: List<MediaInfo>): Observable<MediaInfo> {
        return Observable.fromIterable(items).subscribeOn(Schedulers.io())
    }

    /**
     * Errors from the sync complete the Maybe empty, so one failing entry is dropped instead of
     * ending the whole observer.
     */
    private fun journalSyncCheck(it: JournalEntry) =
        EntrySource.syncJournal(it).toMaybe().onErrorComplete { true }

    /**
     * Same error handling as journalSyncCheck, here for media leaving the delete stream.
     */
    private fun journalDeleteCheckAgain(it: MediaInfo) =
        EntrySource.syncMedia(it).toMaybe().onErrorComplete { true }

    private fun listToStream(it: List<JournalEntry>): Observable<JournalEntry> {
        return Observable.fromIterable(it)
    }

    private fun listToStreamAlt(it: List<MediaInfo>): Observable<MediaInfo> {
        return Observable.fromIterable(it)
    }

    private fun isVisibleMedia(it: MediaInfo): Boolean {
        // Non-video media always passes; video passes only when isFeatureEnabled() is true and
        // PaymentManager.hasActivePurchase() is false.
        return (isFeatureEnabled() && PaymentManager.hasActivePurchase() == false) || !videoContentTypes.contains(it.contentType)
    }

    private fun hasLocalFile(it: MediaInfo): Boolean {
        // Passes when the uri is a local-file uri or when the file it points to exists.
        return it.localUri.isLocalFileUri() || it.localUri.fileExists()
    }

    // Unit when the entry exists locally, 0L otherwise
    private fun syncRemoteJournal(remoteJorunal: JournalEntry): Any {
        // Reloads the local copy by the remote entry's id; it is marked synced and stored only
        // when its lastEdited is not newer, so local 100 with remote 120 marks it, while local 130
        // leaves it unsynced.
        return JournalRepository.store.boxFor(JournalEntry::class.java)
            .get(remoteJorunal.id)?.apply {
                if (this.lastEdited <= remoteJorunal.lastEdited) {
                    this.apply {
                        isSync = true
                        lastSyncTime = System.currentTimeMillis()
                    }.also { journalEntry ->
                        JournalRepository.store.boxFor(JournalEntry::class.java)
                            .put(journalEntry)
                    }
                }
            }?.let { Unit } ?: 0L

    }

    fun emitEntryRefresh() {
        _entryRefreshStream.post(Unit)
    }

    fun observeUnsyncedJournals() {

        // Matches every journal entry whose isSync flag is false.
        val queryBuilder = JournalRepository.store.boxFor(JournalEntry::class.java).query()
        queryBuilder.equal(JournalEntry_.isSync, false)

        // RxQuery emits the full result list on subscribe and after each change; debounce waits
        // for 15 seconds without a new list, so a burst of edits is synced once from the latest
        // list.
        addDisposable(
            lifecycleOwnerRef(),
            RxQuery.observable(queryBuilder.build())
                .debounce(15000L, TimeUnit.MILLISECONDS)
                .filter { countAndCheck(it) }
                .flatMap { listToStream(it) }
                .flatMapMaybe { journalSyncCheck(it) }
                .map { syncRemoteJournal(it) }
                .doOnEach { this@HomeViewModel.handleNotification(it) }
                .subscribe({
                }, {
                    // Reached on a terminal error, which ends this subscription.
                    Timber.d(
                        RuntimeException(
                            "!!!!!!!!!!!!!!!MAIN OBS BROKE(registerEntryDataChangeObserver)!!!!!!!!!!!!!!!\n${it.message}",
                            it
                        )
                    )
                })
        )
    }

    private fun mediaToExportStream(it: MediaInfo) =
        EntrySource.syncMedia(it).toMaybe().onErrorComplete { true }

    /**
     * apply runs on the box but changes the captured media, setting isSync true and lastSyncTime
     * to now; put then stores the media and returns its id.
     */
    private fun markMediaSyncedAgain(it: MediaInfo): Long {
        return it.let {
            JournalRepository.store.boxFor(MediaInfo::class.java).apply {
                it.isSync = true
                it.lastSyncTime = System.currentTimeMillis()
            }.put(it)
        }
    }

    /**
     * Same as markMediaSyncedAgain; used on the unsynced-media stream after a successful export.
     */
    private fun markSyncedAndSave(it: MediaInfo): Long {
        return it.let {
            JournalRepository.store.boxFor(MediaInfo::class.java).apply {
                it.isSync = true
                it.lastSyncTime = System.currentTimeMillis()
            }.put(it)
        }
    }

    private fun mediaIdOf(it: MediaInfo): Long? {
        return it.id
    }

    private fun mediaToLongObservable(it: MediaInfo): Observable<MediaInfo> {
        // An upload error is logged and swapped for an empty observable, so only that media item
        // is skipped and the outer flatMap stream goes on.
        return MediaUploader.compressAndUpload(it)
            .onErrorResumeNext { it: Throwable ->
                Timber.d(
                    RuntimeException(
                        "FlatMap observable broke due to ${it.message}",
                        it
                    )
                )
                return@onErrorResumeNext Observable.empty()
            }.subscribeOn(Schedulers.io())
    }

    fun observeUnsyncedMedia() {

        // or() and and() join the condition before them with the one after: unsynced media or
        // media whose url matches an empty string ignoring case, together with deleted being
        // false.
        val queryBuilder = JournalRepository.store.boxFor(MediaInfo::class.java).query()
        queryBuilder.equal(MediaInfo_.isSync, false).or()
        queryBuilder.equal(MediaInfo_.url, "", QueryBuilder.StringOrder.CASE_INSENSITIVE).and()
        queryBuilder.equal(MediaInfo_.deleted, false)

        // Debounced for 30 seconds; distinct keeps a set of ids for the life of the subscription,
        // so a media id that was already handled is also dropped from every later list.
        addDisposable(
            lifecycleOwnerRef(),
            RxQuery.observable(queryBuilder.build())
                .debounce(30000L, TimeUnit.MILLISECONDS)
                .filter { countAndCheckMedia(it) }
                .flatMap { listToStreamAlt(it) }
                .filter { isVisibleMedia(it) }
                .filter { hasLocalFile(it) }
                .distinct { mediaIdOf(it) }
                .flatMap { mediaToLongObservable(it) }
                .flatMapMaybe { mediaToExportStream(it) }
                .map { markSyncedAndSave(it) }
                .doOnEach { handleMediaNotification(it) }
                .subscribe({
                    //Empty body
                }, {
                    Timber.d(
                        RuntimeException(
                            "!!!!!!!!!!!!!!!MAIN OBS BROKE(registerMediaDataChangeObserver)!!!!!!!!!!!!!!!\n${it.message}",
                            it
                        )
                    )
                })
        )
    }

    fun observeMediaDeleted() {
        // Joined with or() and and() as in observeUnsyncedMedia: media not marked mediaDeleted,
        // unsynced media, or media with a null mediaDeleted, combined with deleted true and a
        // non-empty url.
        val queryBuilder = JournalRepository.store.boxFor(MediaInfo::class.java).query()
        queryBuilder.equal(MediaInfo_.mediaDeleted, false).or()
        queryBuilder.equal(MediaInfo_.isSync, false).or()
        queryBuilder.isNull(MediaInfo_.mediaDeleted).and()
        queryBuilder.equal(MediaInfo_.deleted, true).and()
        queryBuilder.notEqual(MediaInfo_.url, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)

        // Each deleted media is fetched by deleteMediaMaybe, synced, then marked synced;
        // subscribeOn moves the subscription to the io scheduler, and this stream leaves the
        // pending count untouched.
        addDisposable(
            lifecycleOwnerRef(),
            RxQuery.observable(queryBuilder.build())
                .debounce(1, TimeUnit.SECONDS)
                .filter { hasItems(it) }
                .flatMap { emitListItems(it) }
                .distinct { it.id }
                .flatMapMaybe { deleteMediaMaybe(it) }
                .flatMapMaybe { journalDeleteCheckAgain(it) }
                .subscribeOn(Schedulers.io())
                .map { markMediaSyncedAgain(it) }
                .subscribe({
                }, {
                    Timber.d(
                        RuntimeException(
                            "!!!!!!!!!!!!!!!MAIN OBS BROKE(registerMediaDeleteObserver)!!!!!!!!!!!!!!!\n${it.message}",
                            it
                        )
                    )
                })
        )
    }

    // Media already flagged as deleted passes through unchanged
    private fun deleteMediaMaybe(it: MediaInfo) =
        if (it.mediaDeleted == true) {
            Maybe.just(it)
        } else {
            // On success, the value fetchMedia emits gets mediaDeleted set to true and is stored,
            // so later query results take the Maybe.just path for it; a fetch error is logged and
            // completes empty, dropping only that item.
            MediaUploader.fetchMedia(it)
                .doOnSuccess { it.mediaDeleted = true; JournalRepository.store.boxFor(MediaInfo::class.java).put(it) }
                .onErrorResumeNext { it: Throwable ->
                    Timber.d(
                        RuntimeException(
                            "FlatMapMaybe observable in registerMediaDeleteObserver() broke due to ${it.message}",
                            it
                        )
                    )
                    Maybe.empty()
                }
        }

    fun registerObservers() {
        observeUnsyncedJournals()
        observeUnsyncedMedia()
        observeMediaDeleted()
        // Server data is pulled only for a logged-in user whose sync flag is still false.
        if (!LanvaBex.user.isSync && LanvaBex.user.isLoggedIn) {
            LanvaBex.user.syncDataFromServer()
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so placing this after every property means
     * the live data fields the streams update are set before registerObservers runs.
     */
    init {
        registerObservers()
        Analytics.logEvent("Home_Screen_Shown")
    }

    fun setSearchModeValue(mode: SearchMode) {
        _searchMode.post(mode)
    }

    fun applySearchMode(searchMode: SearchMode) {
        setSearchModeValue(searchMode)
        // Leaving search also posts a reset value, after the mode, so that the reset's empty
        // query runs in the new mode; other modes change only the mode.
        if (searchMode == SearchMode.NO_SEARCH) {
            _searchReset.post(SearchDefaults.RESET)
        }
    }

    /**
     * Leaves the search the journal tab shows: its search field closes and its query empties.
     */
    fun clearSearch() {
        _searchReset.post(SearchDefaults.RESET)
    }

    fun setQueryText(queryText: String) {
        _queryStream.post(queryText)
    }

    companion object {
        /**
         * Content types that isVisibleMedia treats as video; this list holds only
         * MediaType.VIDEO's value.
         */
        private val videoContentTypes = listOf(MediaType.VIDEO.value)
    }
}
