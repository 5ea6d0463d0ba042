/*
 * Holds the state of the meditation list screen: meditations parsed from a remote-config JSON
 * string, the selected category, and a one-shot event that opens a single meditation. A fetch runs
 * on construction and on each category change. An open request made before any list is shown is
 * parked and then resolved by the next fetch.
 */
package app.lanvabex.com.fragment.homeFrag.meditate.vm

import app.lanvabex.com.R
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.core.BaseViewModel
import com.google.gson.Gson
import app.core.LiveDataValue
import app.core.SingleLiveEvent
import app.core.UiState
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.meditation.Meditation
import app.lanvabex.com.remote.config.RemoteConfigUtil
import kotlinx.coroutines.launch
import timber.log.Timber

class MeditationVM : BaseViewModel() {

    /**
     * Set only while no non-empty list is shown; the next fetch tries it and then clears it,
     * whether or not it matched.
     */
    private var pendingMeditationId: String? = null
    private val _meditationListState = LiveDataValue<UiState<List<Meditation>>>()
    /**
     * Starts at the all-categories label, so it is never null and the `!!` in
     * fetchMeditationList's default argument holds.
     */
    private val _selectedCategoryState = LiveDataValue(LanvaBex.appContext.getString(R.string.allCategories))
    private var categories: List<String> = emptyList()
    private val _openMeditationEvent = SingleLiveEvent<Meditation>()

    /**
     * Runs after the property initializers above, which the fetch reads; placed above them, it
     * would find them still null.
     */
    init {
        fetchMeditationList()
    }

    // Opens the meditation right away if the list is loaded, otherwise keeps the id for the next fetch
    fun requestOpenMeditation(id: String?) {
        val state = _meditationListState.value
        if (state !is UiState.Success<*> || (state.data as Collection<*>?).isNullOrEmpty()) {
            pendingMeditationId = id
            return
        }

        @Suppress("UNCHECKED_CAST")
        val meditationList = state.data as List<Meditation>

        // The search here uses the list on screen, which is already filtered by category, so an id
        // from another category is only logged.
        openMeditation(id, meditationList)
    }

    private fun openMeditation(id: String?, meditationList: List<Meditation>) {
        val meditation = meditationList.firstOrNull { it.id == id }
        if (meditation != null) {
            _openMeditationEvent.setValue(meditation)
        } else {
            Timber.d("Failed to open meditationId")
        }
    }

    fun selectCategory(category: String) {
        _selectedCategoryState.value = category
        fetchMeditationList(category)
    }

    fun fetchMeditationList(category: String = _selectedCategoryState.value!!) {
        val allCurrentMeditationList =
            (_meditationListState.value as? UiState.Success<*>)
                ?.data as? Collection<*>

        // Loading is published only when no non-empty list is shown, so a category change keeps
        // the old list visible until the new one arrives.
        if (_meditationListState.value !is UiState.Success<*>
            || allCurrentMeditationList.isNullOrEmpty()
        ) {
            _meditationListState.value = UiState.Loading()
        }

        viewModelScope.launch {
            val resMeditationList = RemoteConfigUtil.meditationData
            val meditationList: List<Meditation> =
                Gson()
                    .fromJson(
                        resMeditationList,
                        MeditationListTypeToken().type,
                    )

            // Resolves a parked request against the full parsed list, before any filtering.
            openMeditation(pendingMeditationId, meditationList)
            pendingMeditationId = null

            // The all-categories label keeps every item; any other value keeps only the
            // meditations whose type equals it.
            val filteredList =
                if (category == LanvaBex.appContext.getString(R.string.allCategories)) {
                    meditationList
                } else {
                    meditationList
                        .filter {
                            it.type == category
                        }
                }

            _meditationListState.value = UiState.Success(filteredList)
        }
    }

    // Keeps the longest category list seen so far, so a filtered list does not shrink it
    fun getCategories(): List<String> {
        // For example, with all 5 meditations loaded this yields 5 entries; after filtering to 2
        // it yields 2, so the stored 5 stay.
        val newCategories = buildCategories()

        if (newCategories.size > categories.size) {
            categories = newCategories
        }

        return categories
    }

    private fun buildCategories(): List<String> {
        val currentList =
            _meditationListState.value ?: return emptyList()

        // Gives one type string per meditation, duplicates included; a null, Loading or other
        // non-Success state gives an empty list.
        return when (currentList) {
            is UiState.Success<*> ->
                @Suppress("UNCHECKED_CAST")
                (currentList.data as List<Meditation>)
                    .map {
                        it.type
                    }
                    .toList()
            else -> emptyList()
        }
    }

    val selectedCategoryState: LiveData<String>
        get() = _selectedCategoryState

    val meditationListState: LiveData<UiState<List<Meditation>>>
        get() = _meditationListState

    val openMeditationEvent: LiveData<Meditation>
        get() = _openMeditationEvent
}
