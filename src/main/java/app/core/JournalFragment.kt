/*
 * The journal tab's list screen: a HeaderItemAdapter list fed by EntryListViewModel, plus a
 * horizontal row of matching tags. When its arguments carry entry ids, it shows only those entries
 * and sets up nothing else. Otherwise the activity-wide HomeViewModel drives it: its mode, query,
 * reset and button streams feed doSearch or start other screens. The options-menu SearchView sends
 * typed text back through onQuery. currentQuery is the only search state the fragment keeps, and
 * it is reused when the mode changes or a reload is due.
 */
package app.core

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.fragment.moodjournal.ui.MoodActivity
import app.core.EntryModeHolder.SearchMode

/**
 * The value HomeViewModel's searchReset carries when the journal's search is left.
 */
object SearchDefaults {
    const val RESET = 1
}

/**
 * The journal tab: every entry newest first, or what a search, the starred filter or a tag gives;
 * with entry ids in its arguments, just those entries under a title.
 */
class JournalFragment : ViewBindingFragment<FragmentJournalBinding>(FragmentJournalBinding::inflate),
    HeaderItemListener, SelectionListener {

    /**
     * Set when the stored entries may have changed under the list (as after an app update), so
     * that the list is read again when it shows next.
     */
    object ReloadState {
        /**
         * Volatile, so that a flag set on another thread is seen by onResume on the main thread.
         */
        @Volatile
        private var reloadRequired = false

        fun setReloadRequired(required: Boolean) {
            reloadRequired = required
        }

        /** Whether a reload was asked for; asking clears it. */
        fun consume(): Boolean {
            // Read, then cleared, so one request triggers a single reload and later resumes skip
            // it.
            val required = reloadRequired
            reloadRequired = false
            return required
        }
    }

    /**
     * Read from the arguments on each use; non-null means the fixed-list form of the screen.
     */
    private val fixedEntryIds: LongArray? get() = arguments?.getLongArray(KEY_ENTRY_IDS)

    private val listViewModel: EntryListViewModel by viewModels {
        object : ViewModelProvider.Factory {
            /**
             * The cast is unchecked because the factory builds EntryListViewModel whatever class
             * is asked for. A missing title becomes an empty string.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                EntryListViewModel(fixedEntryIds, arguments?.getString(KEY_LIST_TITLE).orEmpty()) as T
        }
    }
    private val homeViewModel: HomeViewModel by activityViewModels()

    private val adapter = HeaderItemAdapter(this)
    private val tagAdapter by lazy { TagAdapter(this, showAccent = false) }
    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null
    private var currentQuery = ""

    override fun getLayoutId(): Int = R.layout.fragment_journal

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.searchResults.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.searchResults.adapter = tagAdapter

        observe(listViewModel.entries) { items ->
            adapter.items = items.toMutableList()
            // Header rows alone don't count, so a list holding only headers still shows the empty
            // view.
            val empty = items.none { it.itemType == app.lanvabex.com.data.model.HeaderItem.ItemType.ITEM }
            binding.emptyView.root.visibility = if (empty) View.VISIBLE else View.GONE
            // The message tells an empty journal apart from a search that found nothing.
            binding.emptyView.messageText.setText(
                if (listViewModel.searchMode == SearchMode.NO_SEARCH) R.string.journal_empty else R.string.journal_no_match
            )
        }
        observe(listViewModel.searchResults) { results ->
            tagAdapter.itemList = results.filterIsInstance<Tag>().toMutableList()
            // The row is hidden whenever no Tag results remain after filtering.
            binding.searchResults.visibility = if (tagAdapter.itemList.isEmpty()) View.GONE else View.VISIBLE
        }

        // The home screen's lists of entries only: a fixed list has no search and no buttons.
        if (fixedEntryIds != null) return
        setHasOptionsMenu(true)

        // Re-runs the kept query under the new mode; TAG mode also refreshes the recent results.
        observe(homeViewModel.searchMode) { mode ->
            listViewModel.doSearch(currentQuery, mode)
            if (mode == SearchMode.TAG) listViewModel.refreshRecentResults()
        }
        observe(homeViewModel.queryStream) { query ->
            currentQuery = query
            // false only sets the text, without submitting it.
            searchView?.setQuery(query, false)
            // A query pushed from the home model always runs as a text search, whatever mode is
            // current.
            listViewModel.doSearch(query, SearchMode.SEARCH)
        }
        observe(homeViewModel.searchReset) {
            currentQuery = ""
            searchView?.setQuery("", false)
            // Collapsing closes the field without its close listener, which would post a reset again.
            searchItem?.collapseActionView()
        }
        // The floating buttons while this tab shows.
        observe(homeViewModel.journalSyncStream) { EntryNavigator.openEntry(requireContext(), 0L) }
        // Opens the mood screen. journalSyncStream above opens the editor with id 0, the id an
        // unsaved entry has.
        observe(homeViewModel.journalCountStream) {
            startActivity(Intent(requireContext(), MoodActivity::class.java))
        }
        observe(homeViewModel.entrySyncStream) {
            EntryEditorActivity.startNewEntryWithMediaPane(requireContext(), null, null)
        }
    }

    override fun onResume() {
        super.onResume()
        // A pending reload re-runs the current query; because the flag is consumed here, only the
        // first resume after the request reloads.
        if (ReloadState.consume()) {
            listViewModel.doSearch(currentQuery)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_journal, menu)
        searchItem = menu.findItem(R.id.action_search)
        // menu_journal must hold action_search with a SearchView as its action view, or this line
        // throws.
        val search = searchItem!!.actionView as SearchView
        searchView = search
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                onQuery(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                onQuery(newText)
                return true
            }
        })
        // Returning false lets SearchView carry out its usual close as well as resetting the mode.
        search.setOnCloseListener {
            homeViewModel.applySearchMode(SearchMode.NO_SEARCH)
            false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Text typed in the search field: in the tag view it looks for tags, otherwise for entries;
     * an empty field in a text search goes back to every entry.
     */
    private fun onQuery(query: String) {
        currentQuery = query
        val mode = homeViewModel.searchMode.value ?: SearchMode.NO_SEARCH
        // Tag and starred searches keep their mode even for an empty query; only a text search
        // falls back to the full list. Typing tr in TAG mode runs doSearch(tr, TAG), while
        // clearing the field during a text search runs doSearch with NO_SEARCH. If no mode has
        // been posted yet, it counts as no search.
        when {
            mode == SearchMode.TAG -> listViewModel.doSearch(query, SearchMode.TAG)
            mode == SearchMode.STARRED -> listViewModel.doSearch(query, SearchMode.STARRED)
            query.isEmpty() -> listViewModel.doSearch(query, SearchMode.NO_SEARCH)
            else -> listViewModel.doSearch(query, SearchMode.SEARCH)
        }
    }

    override fun onItemClicked(position: Int, entry: JournalEntry) {
        EntryNavigator.openEntry(requireContext(), entry.id)
    }

    override fun onTagSelected(position: Int, tag: Tag) {
        listViewModel.filterByTag(tag)
    }

    companion object {
        /**
         * Argument key for the LongArray of ids that switches the screen to a fixed list;
         * KEY_LIST_TITLE carries that list's title.
         */
        const val KEY_ENTRY_IDS = "entryIds"
        const val KEY_LIST_TITLE = "listTitle"
    }
}
