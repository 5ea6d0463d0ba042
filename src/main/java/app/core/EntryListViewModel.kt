package app.core

import app.lanvabex.com.R.string as StringIds
import androidx.lifecycle.LiveData
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.util.Moods
import app.core.Qc1
import app.core.XZ0
import app.core.hM0
import app.core.lg1
import app.core.n7
import timber.log.Timber

class EntryListViewModel(
    val entryIds: LongArray? = null,
    val listTitle: String = ""
) : BaseViewModel() {

    var searchMode: EntryModeHolder.SearchMode = EntryModeHolder.SearchMode.NO_SEARCH
        private set

    /**
     * Each emission is a list of entry lists, e.g. text matches and tag matches.
     */
    private val searchQueryRelay = XZ0.m0<List<List<Any>>>()

    private val entriesData = LiveDataValue<List<HeaderItem<JournalEntry>>>()
    private val searchResultsData = LiveDataValue<List<Any>>()
    private var searchFilters = emptyList<Any>()

    val entries: LiveData<List<HeaderItem<JournalEntry>>>
        get() = entriesData

    val searchResults: LiveData<List<Any>>
        get() = searchResultsData

    init {
        setUpListeners()
    }

    private fun setUpListeners() {
        Timber.a("[EntryListFragVM] in setUpListeners")
        // Without ids the list follows the repository and search relay; with ids it is built once.
        if (entryIds == null) {
            // The searchMode gates let only one source through: all entries in NO_SEARCH, the
            // relay otherwise. Wrapping in listOf gives both the same shape.
            hM0.T(
                Qc1.i(JournalRepository.getAllEntries())
                    .A { searchMode == EntryModeHolder.SearchMode.NO_SEARCH }
                    .S { listOf(it) },
                searchQueryRelay.A { searchMode != EntryModeHolder.SearchMode.NO_SEARCH }
            )
                .S {
                    // searchFilters is read at emission time, so filters set before a relay push
                    // apply to it.
                    AppUtils.instance.toHeaderItems(
                        searchMode,
                        it,
                        searchFilters
                    )
                }
                .U(n7.a())
                .a0(
                    {
                        Timber.a("[EntryListFragVM] setting value while searchMode = $searchMode")
                        entriesData.update(it)
                    },
                    { e -> Timber.d(e) }
                ).also { addDisposable(disposables(), it) }
        } else {
            // Excluded entries are dropped and a header with listTitle goes first, e.g. three ids
            // with one excluded give a header and two items.
            entriesData.update(
                JournalRepository.getStore()
                    .boxFor(JournalEntry::class.java)
                    .get(entryIds)
                    .filter { !JournalEntryMapper.isExcluded(it) }
                    .map { HeaderItem(HeaderItem.ItemType.ITEM, it, null) }
                    .toMutableList()
                    .apply { add(0, HeaderItem(HeaderItem.ItemType.HEADER, null, listTitle)) }
            )
        }
    }

    fun refreshRecentResults() {
        // With no tags the previous results stay in place.
        if(JournalRepository.getAllPresentTags().isNotEmpty()){
            searchResultsData.update(JournalRepository.getAllPresentTags())
        }
    }

    fun doSearch(query: String, mode: EntryModeHolder.SearchMode? = null) {
        // A null mode keeps the current searchMode.
        mode?.let { searchMode = it }
        Timber.a("[SearchMode] Query = $query")
        when (mode ?: searchMode) {
            EntryModeHolder.SearchMode.NO_SEARCH -> {
                Timber.a("[SearchMode] No Search")
                entriesData.update(
                    AppUtils.instance.toHeaderItems(
                        EntryModeHolder.SearchMode.NO_SEARCH,
                        listOf(
                            JournalRepository.getAllEntries().G()
                        )
                    )
                )
                searchResultsData.update(emptyList())
            }
            EntryModeHolder.SearchMode.SEARCH -> {
                Timber.a("[SearchMode] Search")
                // Text matches and tag matches are paired as [text, tag] before reaching the
                // relay.
                hM0.i(
                    Qc1.i(JournalRepository.searchEntries(query)).e0(lg1.a()),
                    Qc1.i(JournalRepository.queryByTag(query)).e0(lg1.a())
                ) { t1, t2 -> listOf(t1, t2) }
                    .g0(1L)
                    .e0(lg1.a())
                    .b0(
                        { searchQueryRelay.e(it) },
                        { e -> Timber.d(wrapError("[SearchMode] Obs broke", e)) },
                        {}
                    ).also { addDisposable(disposables(), it) }
            }
            EntryModeHolder.SearchMode.STARRED -> {
                Timber.a("[SearchMode] Starred")
                JournalRepository.observeStarredEntries()
                    .S { listOf(it) }
                    .e0(lg1.a())
                    .b0(
                        { searchQueryRelay.e(it) },
                        { e -> Timber.d(wrapError("[SearchMode] Obs broke", e)) },
                        {}
                    )

                searchResultsData.update(emptyList())
            }
            EntryModeHolder.SearchMode.TAG -> {
                Timber.a("[SearchMode] Tag")
                Qc1.i(JournalRepository.queryByTag(query))
                    .S { listOf(it) }
                    .e0(lg1.a())
                    .b0(
                        { searchQueryRelay.e(it) },
                        { e -> Timber.d(wrapError("[SearchMode] Obs broke", e)) },
                        {}
                    )

                searchResultsData.update(
                    JournalRepository.getTagsBasedOnQuery(query)
                )
            }
        }
    }

    fun filterByMood(model: Moods) {
        // Set before pushing so this emission is built with the mood filter.
        searchFilters = listOf(LanvaBex.instance().getString(StringIds.moodFilter))
        // The empty first slot puts mood matches second, the same shape as a search result.
        searchQueryRelay.e(
            listOf(
                emptyList(),
                JournalRepository.getEntryFromMood(model)
            )
        )
    }

    fun filterByTag(model: Tag) {
        searchFilters = listOf(LanvaBex.instance().getString(StringIds.tagFilter))
        // TAG mode takes a single list; other modes get an empty first slot to keep the two-part
        // shape.
        searchQueryRelay.e(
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
