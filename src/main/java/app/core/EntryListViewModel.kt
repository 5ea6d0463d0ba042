/*
 * Supplies a journal list screen with entry rows and search suggestions as LiveData. Without
 * entryIds it merges the live all-entries query with a relay that the search and filter methods
 * feed. Each emission is turned into header and item rows by AppUtils.buildListItems and posted on
 * the main thread. With entryIds it loads those entries once, drops excluded ones and puts a
 * header carrying listTitle first. The merged stream reads searchMode at each emission, so
 * doSearch sets the mode before anything reaches the relay.
 */
package app.core

import app.lanvabex.com.R
import androidx.lifecycle.LiveData
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.util.Moods
import io.objectbox.rx.RxQuery
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class EntryListViewModel(
    val entryIds: LongArray? = null,
    val listTitle: String = ""
) : BaseViewModel() {

    /**
     * The filters in the merged stream read this on every emission, so changing it decides whether
     * the database query or the relay reaches entries.
     */
    var searchMode: EntryModeHolder.SearchMode = EntryModeHolder.SearchMode.NO_SEARCH
        private set

    /**
     * Each emission is a list of result lists passed unchanged to buildListItems; searches put
     * text hits first and tag hits second, and filters usually leave the first slot empty.
     */
    private val searchQueryRelay = PublishSubject.create<List<List<Any>>>()

    private val entriesData = LiveDataValue<List<HeaderItem<JournalEntry?>>>()
    private val searchResultsData = LiveDataValue<List<Any>>()
    /**
     * Passed to buildListItems with every relay emission; only filterByMood and filterByTag assign
     * it.
     */
    private var searchFilters = emptyList<String>()

    /** The live query of the STARRED or TAG search shown now; the next search disposes it. */
    private val searchSubscription = SerialDisposable().also { addDisposable(lifecycleOwnerRef(), it) }

    val entries: LiveData<List<HeaderItem<JournalEntry?>>>
        get() = entriesData

    val searchResults: LiveData<List<Any>>
        get() = searchResultsData

    init {
        setUpListeners()
    }

    private fun setUpListeners() {
        Timber.d("[EntryListFragVM] in setUpListeners")
        // With no ids the list follows the database and searches; with ids it is built once and
        // never refreshed here.
        if (entryIds == null) {
            // Both sources end up as List<List<Any>>. The database side is wrapped in a
            // one-element list, and each side is gated on searchMode so only one of them drives
            // the list at a time.
            Observable.merge(
                RxQuery.observable(JournalRepository.getAllEntries())
                    .filter { searchMode == EntryModeHolder.SearchMode.NO_SEARCH }
                    .map { listOf(it) },
                searchQueryRelay.filter { searchMode != EntryModeHolder.SearchMode.NO_SEARCH }
            )
                .map {
                    AppUtils.buildListItems(
                        searchMode,
                        it,
                        searchFilters
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Timber.d("[EntryListFragVM] setting value while searchMode = $searchMode")
                        entriesData.update(it)
                    },
                    { e -> Timber.d(e) }
                ).also { addDisposable(lifecycleOwnerRef(), it) }
        } else {
            // Ids that no longer resolve come back as nulls and are dropped, and the header row
            // goes in at index 0 ahead of the entries.
            entriesData.update(
                JournalRepository.store
                    .boxFor(JournalEntry::class.java)
                    .get(entryIds)
                    .filterNotNull()
                    .filter { !JournalEntryMapper.isExcluded(it) }
                    .map { HeaderItem<JournalEntry?>(HeaderItem.ItemType.ITEM, it, null) }
                    .toMutableList()
                    .apply { add(0, HeaderItem(HeaderItem.ItemType.HEADER, null, listTitle)) }
            )
        }
    }

    /**
     * When no tags are present the previous suggestions stay as they are instead of being cleared.
     */
    fun refreshRecentResults() {
        if(JournalRepository.getAllPresentTags().isNotEmpty()){
            searchResultsData.update(JournalRepository.getAllPresentTags())
        }
    }

    /**
     * A non-null mode replaces searchMode before the switch; with null the current mode is
     * searched again.
     */
    fun doSearch(query: String, mode: EntryModeHolder.SearchMode? = null) {
        mode?.let { searchMode = it }
        // Disposes the STARRED or TAG query still running, so its later emissions no longer reach
        // the relay.
        searchSubscription.set(null)
        Timber.d("[SearchMode] Query = $query")
        when (mode ?: searchMode) {
            // Rebuilds the full list right away from a one-time find of all entries, without
            // waiting for the live query, and clears the suggestions.
            EntryModeHolder.SearchMode.NO_SEARCH -> {
                Timber.d("[SearchMode] No Search")
                entriesData.update(
                    AppUtils.buildListItems(
                        EntryModeHolder.SearchMode.NO_SEARCH,
                        listOf(
                            JournalRepository.getAllEntries().find()
                        )
                    )
                )
                searchResultsData.update(emptyList())
            }
            EntryModeHolder.SearchMode.SEARCH -> {
                Timber.d("[SearchMode] Search")
                // Emits the text matches and the tag matches for the query as two lists in that
                // order. take(1) keeps only the first pair, so later database changes do not
                // update these results. Its disposable is tied to the lifecycle, not to
                // searchSubscription.
                Observable.combineLatest(
                    RxQuery.observable(JournalRepository.searchEntries(query)).subscribeOn(Schedulers.io()),
                    RxQuery.observable(JournalRepository.queryByTag(query)).subscribeOn(Schedulers.io())
                ) { t1, t2 -> listOf<List<Any>>(t1, t2) }
                    .take(1L)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { searchQueryRelay.onNext(it) },
                        { e -> Timber.d("[SearchMode] Obs broke".toRuntimeException(e)) },
                        {}
                    ).also { addDisposable(lifecycleOwnerRef(), it) }
            }
            EntryModeHolder.SearchMode.STARRED -> {
                Timber.d("[SearchMode] Starred")
                // Stays live and keeps pushing starred entries into the relay until the next
                // doSearch disposes it through searchSubscription.
                JournalRepository.observeStarredEntries()
                    .map { listOf<List<Any>>(it) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { searchQueryRelay.onNext(it) },
                        { e -> Timber.d("[SearchMode] Obs broke".toRuntimeException(e)) },
                        {}
                    ).also { searchSubscription.set(it) }

                searchResultsData.update(emptyList())
            }
            EntryModeHolder.SearchMode.TAG -> {
                Timber.d("[SearchMode] Tag")
                // Stays live like the starred query, and the suggestions switch to the tags that
                // match the query text.
                RxQuery.observable(JournalRepository.queryByTag(query))
                    .map { listOf<List<Any>>(it) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { searchQueryRelay.onNext(it) },
                        { e -> Timber.d("[SearchMode] Obs broke".toRuntimeException(e)) },
                        {}
                    ).also { searchSubscription.set(it) }

                searchResultsData.update(
                    JournalRepository.getTagsBasedOnQuery(query)
                )
            }
        }
    }

    /**
     * Puts the mood matches in the second slot behind an empty first list. They only reach entries
     * while searchMode is not NO_SEARCH.
     */
    fun filterByMood(model: Moods) {
        searchFilters = listOf(LanvaBex.appContext.getString(R.string.moodFilter))
        searchQueryRelay.onNext(
            listOf(
                emptyList(),
                JournalRepository.getEntryFromMood(model)
            )
        )
    }

    /**
     * In TAG mode the tag's entries are the only list; in other modes they go in the second slot
     * behind an empty first list.
     */
    fun filterByTag(model: Tag) {
        searchFilters = listOf(LanvaBex.appContext.getString(R.string.tagFilter))
        searchQueryRelay.onNext(
            if (searchMode == EntryModeHolder.SearchMode.TAG) {
                listOf(JournalRepository.getEntriesForTag(model))
            } else {
                listOf(
                    emptyList(),
                    JournalRepository.getEntriesForTag(model)
                )
            }
        )
    }
}
