/*
 * Shows an activity-scoped view model's meditation list as a grid with a horizontal category
 * strip, and opens a chosen meditation either in a container activity or, for paid items without
 * the feature, in the payment screen. The list-state observer switches between loading, error and
 * success layouts, and on success it refills the category strip from the view model. A category
 * tap goes to the view model, and the selected-category state that comes back then filters the
 * category adapter. Both adapters live only between onViewCreated and onDestroyView, so the
 * handlers that touch them assume a live view. An id passed in arguments goes to the view model
 * once, and its open event goes through the same paid check as a tap.
 */
package app.lanvabex.com.fragment.homeFrag.meditate.ui

import app.lanvabex.com.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.core.ViewBindingFragment
import app.core.CategoryAdapter
import app.core.ClickEvents
import app.core.MeditationAdapter
import app.core.MeditationMediaFragment
import app.core.NetworkReceiver
import app.core.UiState
import androidx.lifecycle.Observer
import app.core.isFeatureEnabled
import app.core.openPaymentUi
import app.core.setHorizontalAdapter
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.meditation.Meditation
import app.core.FragmentMeditateHomeBinding
import app.lanvabex.com.fragment.homeFrag.meditate.vm.MeditationVM
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import com.galravan.payment.data.FeaturePromos

class MeditationHomeFrag : ViewBindingFragment<FragmentMeditateHomeBinding>(
    FragmentMeditateHomeBinding::inflate
) {

    // Shared with the hosting activity
    private val viewModel: MeditationVM by activityViewModels()
    /**
     * Nullable because it is built in onViewCreated and cleared in onDestroyView, so a recreated
     * view never keeps an old adapter.
     */
    private var meditationAdapter: MeditationAdapter? = null
    private var categoryAdapter: CategoryAdapter? = null
    override fun getLayoutId(): Int = R.layout.meditationHome

    /**
     * Loading and Error both empty the grid and pass an empty list to showCategories, which hides
     * the strip; only Error shows the retry button.
     */
    private val uiStateObserver = Observer<UiState<List<Meditation>>> { uiState ->
        when (uiState) {
            is UiState.Success -> {
                meditationAdapter?.submitList(uiState.data)
                // Categories come from the view model rather than from uiState.data, and they are
                // refreshed on every Success.
                val categories = viewModel.getCategories()
                showCategories(categories)
                binding.messageText.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                binding.retryButton.visibility = View.GONE
            }
            is UiState.Loading -> {
                meditationAdapter?.submitList(emptyList())
                showCategories(emptyList())
                binding.messageText.visibility = View.VISIBLE
                binding.progressBar.visibility = View.VISIBLE
                binding.retryButton.visibility = View.GONE
                binding.messageText.text = getString(R.string.loadingMeditations)
            }
            is UiState.Error -> {
                meditationAdapter?.submitList(emptyList())
                showCategories(emptyList())
                binding.progressBar.visibility = View.GONE
                binding.messageText.visibility = View.VISIBLE
                binding.retryButton.visibility = View.VISIBLE
                binding.messageText.text = getString(R.string.loadError)
            }
        }
    }

    private fun onMeditationClicked(meditation: Meditation) {
        openMeditation(meditation)
    }

    private fun applySearchQuery(query: String) {
        // Requires categoryAdapter to be set, that is between onViewCreated and onDestroyView; the
        // !! throws outside that window.
        categoryAdapter!!.filter(query)
    }

    private fun refreshContent() {
        // Clears the pull-to-refresh spinner at once and leaves the progress display to the list
        // state the view model emits.
        binding.swipeRefresh.isRefreshing = false
        viewModel.fetchMeditationList()
    }

    private fun retryLoad(v: View) {
        viewModel.fetchMeditationList()
    }

    private fun onNetworkChanged(context: Context, intent: Intent) {
        // Redraws every bound row so items can re-render for the new connectivity; the list
        // contents stay the same.
        meditationAdapter?.notifyDataSetChanged()
    }

    private fun onMeditationSelected(meditation: Meditation) {
        openMeditation(meditation)
    }

    // Reads the id passed in once, then drops it so it isn't handled again
    private fun readMeditationIdArg(): String? {
        // The arguments bundle stays with the fragment across view recreation, so if "id" held
        // "abc", the first call returns "abc" and every later call returns null.
        return arguments?.let { args -> args.getString("id").also { args.remove("id") } }
    }

    private fun openMeditation(meditation: Meditation) {
        // A paid meditation opens only when the feature is enabled; otherwise the payment UI opens
        // with the meditation promo. Free meditations always open the media fragment.
        if (meditation.isPaid && !isFeatureEnabled()) {
            openPaymentUi(requireContext(), FeaturePromos.MEDITATION_PROMO)
        } else {
            ContainerActivity.start(
                requireContext(),
                MeditationMediaFragment::class.java.name,
                bundleOf("objParceled" to meditation, "is_translucent_set" to true)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the view lifecycle scope, so any work it launches ends with the view
        // and not with the fragment.
        meditationAdapter = MeditationAdapter(viewLifecycleOwner.lifecycleScope) { meditation ->
            onMeditationClicked(meditation)
        }
        binding.meditationList.apply {
            // The column count comes from an integer resource, so it can differ by configuration.
            layoutManager =
                GridLayoutManager(
                    context,
                    resources.getInteger(R.integer.spanCount)
                )
            adapter = meditationAdapter
        }

        categoryAdapter = CategoryAdapter(object : ClickEvents.Listener {
            override fun onItemClick(position: Int, model: Any) {
                // The cast throws ClassCastException if the adapter ever reports a non-String
                // model.
                model as String
                viewModel.selectCategory(model)
            }
        })
        binding.categoryList.setHorizontalAdapter(categoryAdapter!!)
        observe(viewModel.selectedCategoryState, ::applySearchQuery)
        observe(viewModel.meditationListState, uiStateObserver)
        binding.swipeRefresh.setOnRefreshListener {
            this.refreshContent()
        }

        binding.retryButton.setOnClickListener(::retryLoad)

        // The receiver gets the application context, while the view lifecycle owner sets how long
        // it stays active.
        val context = LanvaBex.appContext
        NetworkReceiver(context, viewLifecycleOwner, ::onNetworkChanged)

        // The id, which may be null, is handed over before the open event is observed, and the
        // event then goes through onMeditationSelected.
        viewModel.requestOpenMeditation(readMeditationIdArg())
        observe(viewModel.openMeditationEvent, ::onMeditationSelected)
    }

    private fun showCategories(categories: List<String>) {
        if (categories.isNotEmpty()) {
            binding.categoryList.visibility = View.VISIBLE
            // The !! requires selectedCategoryState to hold a value whenever a non-empty category
            // list arrives.
            categoryAdapter?.setCategories(categories, viewModel.selectedCategoryState.value!!)
        } else {
            binding.categoryList.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Detaches each adapter from its RecyclerView before dropping the reference, so neither
        // outlives the view.
        binding.meditationList.adapter = null
        meditationAdapter = null
        binding.categoryList.adapter = null
        categoryAdapter = null
        super.onDestroyView()
    }
}
