/*
 * Shows journal media in a grid and routes taps and stream events to entry screens. The list from
 * MediaViewModel passes through updateMediaList into the adapter, which also toggles the empty
 * view. bindRecyclerView sizes the grid columns from the window width before any observer is
 * registered. Item taps arrive through onItemSelected and open the owning entry for editing. Three
 * HomeViewModel streams launch adding an entry, the mood tracker and the entry editor. Both view
 * models are activity-scoped, so their state is shared with anything else in the host activity.
 */
package app.lanvabex.com.fragment.homeFrag.mediaList.ui

import app.lanvabex.com.R
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.core.AddEntryFragment
import app.core.Analytics
import app.core.ViewBindingFragment
import app.core.EntryModeHolder
import app.core.ContainerLauncher
import app.core.FragmentMediaListBinding
import app.core.HomeViewModel
import app.core.JournalRepository
import app.core.MediaAdapter
import app.core.MediaViewModel
import app.core.SelectableAdapter
import app.core.showLongToast
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.fragment.moodjournal.ui.MoodActivity
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import timber.log.Timber

class MediaListFragment : ViewBindingFragment<FragmentMediaListBinding>(
  FragmentMediaListBinding::inflate
), SelectableAdapter.SelectionListener, ContainerLauncher {

  val viewModel by activityViewModels<MediaViewModel>()
  private val listViewModel by activityViewModels<HomeViewModel>()

  /**
   * Built once per fragment instance with this fragment as its selection listener, so it outlives
   * each view; onDestroyView detaches it from the RecyclerView.
   */
  val adapter = MediaAdapter(this)

  /**
   * The empty view is visible only when the submitted list has no items.
   */
  private fun updateMediaList(list: List<MediaInfo>) {
    adapter.submitList(list)
    if (list.isNotEmpty())
      binding.emptyView.visibility = View.GONE
    else
      binding.emptyView.visibility = View.VISIBLE
  }


  fun onAddEntryClicked() {
    val bundle = Bundle()
    bundle.putString("From", "Media List")
    Analytics.logEventWithBundle("Add_Entry_Clicked", bundle)

    AddEntryFragment.start(context)
  }

  fun onMoodTrackerClicked() {
    val bundle = Bundle()
    bundle.putString("From", "Media List")
    Analytics.logEventWithBundle("Mood_Tracker_Clicked", bundle)

    startActivity(Intent(requireContext(), MoodActivity::class.java))
  }

  /**
   * Analytics is logged even when context is null, in which case nothing opens. The entry's
   * numeric id is looked up from entryUid. A result of -1 means no match: it is logged, a toast is
   * shown, and nothing opens. Otherwise AddEntryFragment opens in ContainerActivity in EDIT mode
   * for that id.
   */
  fun openMedia(position: Int, model: MediaInfo) {
    Analytics.logEvent("Media_Photo_Opened")
    context?.let {
      val id = JournalRepository.getEntryIdFromUid(model.entryUid)
      if (id == -1L) {
        Timber.i("Entry ID is -1 when uid = ${model.entryUid}")
        Timber.d(RuntimeException("Invalid entry id in mediaListFrag"))
        showLongToast(getString(R.string.entryOpenError), context)
        return
      }

      val bundle = Bundle()

      bundle.putInt("itemOpType", EntryModeHolder.OpType.EDIT.id)
      bundle.putLong("objId", id)

      ContainerActivity.start(it, AddEntryFragment::class.java.name, bundle)
    }

  }

  fun openEntryEditor() {
    ContainerLauncher.launch(context)
  }

  override fun onItemSelected(position: Int, item: Any) {
    // A smart cast that throws ClassCastException if the adapter passes anything other than
    // MediaInfo.
    item as MediaInfo
    openMedia(position, item)
  }

  override fun onDestroyView() {
    // Runs before super while the binding is still reachable, so the RecyclerView drops its link
    // to the longer-lived adapter.
    binding.recyclerView.adapter = null
    super.onDestroyView()
  }

  override fun getLayoutId(): Int = R.layout.fragment_media_list

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindRecyclerView()
    viewModel.mediaList.observe(viewLifecycleOwner) {
      // Throws if the LiveData ever emits null.
      updateMediaList(it!!)
    }
    observe(listViewModel.journalStream) {
      onAddEntryClicked()
    }
    observe(listViewModel.mediaSyncStream) {
      onMoodTrackerClicked()
    }
    observe(listViewModel.entryRefreshStream) {
      openEntryEditor()
    }
  }

  private fun bindRecyclerView() {
    binding.recyclerView.adapter = adapter
    binding.recyclerView.setHasFixedSize(true)

    val activity = requireActivity()
    val webWidth: Int

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // In Android 11 (R) and above, use the new API
      val windowMetrics = activity.windowManager.currentWindowMetrics
      val insets = windowMetrics.windowInsets
        .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

      // Usable width excludes the left and right system bar insets. The older branch uses the raw
      // widthPixels without subtracting insets.
      webWidth = windowMetrics.bounds.width() - insets.left - insets.right

    } else {
      // Below Android 11, use the old deprecated API
      val metrics = DisplayMetrics()
      activity.windowManager.defaultDisplay.getMetrics(metrics)
      webWidth = metrics.widthPixels
    }

    val gridSpan = R.dimen.gridSpacing
    // Integer division gives the column count. For example, 1080 px of width and a 120 px
    // gridSpacing give 9 columns. A width smaller than one gridSpacing yields 0.
    val mSpanCount = webWidth / LanvaBex.appContext.resources.getDimensionPixelOffset(gridSpan)

    // Header items take the full row, media items one cell
    val mSpanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        // With 9 columns, a header row takes all 9 cells and each media item takes 1 cell.
        return if (adapter.getItemViewType(position) == R.layout.item_media_header) mSpanCount else 1
      }
    }

    val layoutManager = GridLayoutManager(binding.recyclerView.context, mSpanCount)
    layoutManager.spanSizeLookup = mSpanSizeLookup

    binding.recyclerView.layoutManager = layoutManager
  }

}
