/*
 * Shows a full-screen pager of the images belonging to the entry whose id arrives as the objId
 * extra, opening on the page given by the index extra. SliderActivityVM supplies the image list
 * and the save and share progress as observed streams. Each status swaps the matching button
 * between a loading spinner and its icon, and a successful share hands the result to
 * AppUtils.shareImageWithText. The toolbar, bottom bar, overlay and system bars are hidden and
 * shown together through setChromeVisible, which is driven by a coroutine timeout, by taps on the
 * media and by the system UI visibility listener. The view model is created in initUI before
 * startTimeout runs, and the timeout loop polls that view model.
 */
package app.lanvabex.com.fragment.entryFrag.ui

import app.lanvabex.com.R
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.ActivitySliderBinding
import app.core.AppUtils
import app.core.BaseThemedActivity
import app.core.EntryModeHolder
import app.core.FullscreenCallback
import app.core.PermissionHelper
import app.core.SliderActivityVM
import app.core.SliderPagerAdapter
import app.core.hasPermission
import app.core.loadLoadingSpinner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SliderActivity : BaseThemedActivity<ActivitySliderBinding>(), View.OnClickListener, FullscreenCallback {

    private lateinit var sliderActivityVM: SliderActivityVM
    /**
     * Read on first use inside the image-list observer, and defaults to page 0 when the extra is
     * absent.
     */
    private val index by lazy(LazyThreadSafetyMode.NONE) {
        intent.getIntExtra("index", 0)
    }
    /**
     * Starts with an empty list, and the imageList observer replaces its items each time the list
     * changes.
     */
    private val adapter = SliderPagerAdapter(supportFragmentManager, emptyList())
    /**
     * Makes the jump to the starting page happen only on the first list delivery, so later updates
     * leave the user's current page alone.
     */
    private var listLoaded = false
    // Job that hides the chrome once the delay has passed.
    private var timeoutJob: Job? = null

    // Visibility changes arriving within 200 ms of the previous one are ignored.
    private var lastToggleTime = 0L

    // Whether the chrome is currently shown.
    private var uiVisible = true

    override val isTranslucentStatus: Boolean
        get() = true

    override val hasTimeout: Boolean
        get() = true

    override val componentNightMode: Int
        get() = AppCompatDelegate.MODE_NIGHT_NO

    override fun initUI(savedInstanceState: Bundle?) {

        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The objId extra goes to the view model's constructor and falls back to 0 when it
                // is missing.
                return SliderActivityVM(intent.getLongExtra("objId", 0)) as T
            }
        }

        sliderActivityVM = ViewModelProvider(this, factory).get(SliderActivityVM::class.java)
        sliderActivityVM.imageList().observe(this, Observer { list ->
            adapter.setItems(list)

            if (!listLoaded) {
                listLoaded = true
                binding.viewPager.setCurrentItem(index, false)
            }
        })
        sliderActivityVM.saveStatus().observe(this, Observer { status ->
            when (status) {
                // A null status is treated as an error and crashes, while NOT_STARTED leaves the
                // save button as it is.
                null -> throw IllegalArgumentException("Wrong value passed!")
                EntryModeHolder.Status.NOT_STARTED -> {
                }
                EntryModeHolder.Status.RUNNING -> {
                    binding.saveButton.loadLoadingSpinner(this)
                }
                // Success and failure both restore the save icon, so the spinner never outlives a
                // finished save.
                EntryModeHolder.Status.SUCCESS,EntryModeHolder.Status.FAILED -> showSaveIcon()
            }
        })

        // The first element of the pair is the status, and the second is handed on as the image to
        // share once the status is SUCCESS.
        sliderActivityVM.shareStatus().observe(this, Observer { ist ->
            when(ist.first){
                EntryModeHolder.Status.NOT_STARTED ->{}
                EntryModeHolder.Status.RUNNING -> binding.shareButton.loadLoadingSpinner(this)
                EntryModeHolder.Status.SUCCESS ->{
                    AppUtils.shareImageWithText(this,ist.second,getString(R.string.share_title),null)
                    showShareIcon()
                }
                EntryModeHolder.Status.FAILED -> showShareIcon()
            }
        })

        binding.viewPager.setAdapter(adapter)

        binding.toolbarLayout.backButton.setOnClickListener(this)
        binding.shareButton.setOnClickListener(this)
        binding.saveButton.setOnClickListener(this)

        // Shows the chrome at launch and hides it after 2 s, or later if the view model is still
        // busy.
        startTimeout(2000)

        // Keep the in-app chrome in sync with the system bars.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            val systemBarsShown =
                visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0
            // The in-app chrome is toggled only when it disagrees with the bars, which stops the
            // listener from echoing changes that setChromeVisible itself caused.
            if (systemBarsShown) {
                if (!uiVisible) {
                    setChromeVisible(true)
                }
            } else if (uiVisible) {
                setChromeVisible(false)
            }
        }
    }

    private fun showSaveIcon() {
        Glide.with(this).load(R.drawable.ic_save).apply(RequestOptions()).into(binding.saveButton)
    }

    private fun showShareIcon() {
        Glide.with(this).load(R.drawable.ic_share).apply(RequestOptions()).into(binding.shareButton)
    }

    private fun showSystemUi() {
        // The LAYOUT flags stay set in both states, so the content keeps its full-screen layout
        // while the bars come and go.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    private fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    // IMMERSIVE keeps the bars hidden through ordinary touches, and only an edge
                    // swipe brings them back.
                    View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    private fun startTimeout(delay: Long) {
        // The cancel step keeps only one timeout alive at a time. For example, with delay 2000 and
        // the view model busy for 3 s, the chrome is checked at 2 s while still busy and is then
        // hidden at 4 s.
        timeoutJob?.cancel()
        timeoutJob = lifecycleScope.launch {
            // Show the chrome, then hide it once the view model is no longer busy.
            setChromeVisible(true)
            kotlinx.coroutines.delay(delay)
            while (sliderActivityVM.isBusy()) {
                kotlinx.coroutines.delay(delay)
            }
            setChromeVisible(false)
        }
    }

    private fun setChromeVisible(toShow: Boolean) {
        val now = System.currentTimeMillis()
        // A call arriving within 200 ms of the last accepted one is dropped, state included. For
        // example, a hide at t=1000 followed by a show at t=1150 leaves uiVisible false.
        if (now - lastToggleTime < 200L) return
        lastToggleTime = now
        uiVisible = toShow
        if (toShow) {
            showSystemUi()
            // overlayView is nullable in the binding, so it is toggled only when it is present.
            binding.overlayView?.visibility = View.VISIBLE
            binding.toolbarLayout.backButton.visibility = View.VISIBLE
            binding.bottomBar.visibility = View.VISIBLE
        } else {
            hideSystemUi()
            binding.overlayView?.visibility = View.GONE
            binding.toolbarLayout.backButton.visibility = View.GONE
            binding.bottomBar.visibility = View.GONE
        }
    }

    override fun onMediaClick(): Boolean {
        // Hidden chrome is shown again with a longer 5 s timeout. Visible chrome is hidden at
        // once, and the pending timeout is cancelled first so it cannot act afterwards.
        if (!uiVisible) {
            startTimeout(5000)
        } else {
            timeoutJob?.cancel()
            setChromeVisible(false)
        }
        return false
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back->{
                finish()
            }
            R.id.btn_save->{
                // Saving needs write-storage permission. Without it, the permission is requested
                // and the save runs in onGranted, using the page that is current at that moment.
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.hasPermission(this)){
                    sliderActivityVM.saveImage(binding.viewPager.currentItem)
                } else {
                    PermissionHelper.requestStorage(this,binding.rootLayout,object : PermissionHelper.SinglePermissionCallback{
                        override fun onGranted() {
                            sliderActivityVM.saveImage(binding.viewPager.currentItem)
                        }
                    })
                }
            }
            R.id.btn_share->{
               sliderActivityVM.shareImage(binding.viewPager.currentItem)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the bars again each time the window regains focus. uiVisible is not changed here,
        // and the visibility listener from initUI reacts to the change instead.
        if(hasFocus)
            hideSystemUi()
    }

    override fun createBinding(): ActivitySliderBinding {
        return ActivitySliderBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Pages the media of the entry objId, starting at the media at index.
         */
        fun start(context: Context, objId: Long, index: Int) {
            val intent = Intent(context, SliderActivity::class.java)
                .putExtra("objId", objId)
                .putExtra("index", index)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
