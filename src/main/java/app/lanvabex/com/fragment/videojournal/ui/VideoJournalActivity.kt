/*
 * Hosts the video journal screen in a full-screen window and offers a subscription prompt for the
 * feature. On setup it registers with the paywall, takes the navigation controller from the
 * layout's host fragment and may show the prompt at once. The prompt can also be reopened whenever
 * the view model's promo state emits. The last created dialog is kept in a field so that it can be
 * closed when the activity is destroyed.
 */
package app.lanvabex.com.fragment.videojournal.ui

import app.lanvabex.com.R
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.core.Analytics
import app.core.AppPrefs
import app.core.BaseThemedActivity
import app.core.CameraPermissionChecker
import app.core.PaywallManager
import app.core.SavedIdViewModel
import app.core.VideoJournalBinding
import app.core.isFeatureEnabled
import app.core.openPaymentUi
import app.core.setDialogButtonColorsOnShow
import com.galravan.payment.data.FeaturePromos

class VideoJournalActivity : BaseThemedActivity<VideoJournalBinding>() {

    private val viewModel: SavedIdViewModel by viewModels()
    private var navController: NavController? = null
    /**
     * Holds only the most recently created prompt, so that onDestroy can close it.
     */
    private var alertDialog: AlertDialog? = null

    override fun initUI(savedInstanceState: Bundle?) {
        PaywallManager.registerPaywallActivity(this)
        setupNavController()
        // The prompt shows at startup only if the feature is off, the user has not opted out, and
        // camera permission is already granted.
        if (!isFeatureEnabled() && !AppPrefs.isDontShowPromo() && CameraPermissionChecker.hasCameraPermissions()) {
            showSubscribeDialog()
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // Each emission shows a fresh prompt, whatever the value is and whatever the startup
        // checks found.
        viewModel.promoState.observe(this) {
            showSubscribeDialog()
        }
    }

    override fun onDestroy() {
        // Dismissing a dialog that is still showing before the activity ends keeps its window from
        // leaking.
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        super.onDestroy()
    }

    override fun createBinding() = VideoJournalBinding.inflate(layoutInflater)

    private fun setupNavController() {
        // The cast throws if the layout has no NavHostFragment under this id.
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = fragment.navController
    }

    private fun showSubscribeDialog() {

        val custom = View.inflate(this, R.layout.dialog_custom_reminder, null)
        // The opt-out is saved as soon as the box is toggled, whichever button then closes the
        // dialog.
        custom.findViewById<CheckBox>(R.id.cb_dont_show)!!.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.setDontShowPromo(isChecked)
        }
        val builder = AlertDialog.Builder(this)
            .apply {
                setTitle(R.string.video_journal)
                setMessage(R.string.we_save_video_diary_upto_15_seconds_each_entry_subscribe)
                setView(custom)
                setNegativeButton(R.string.cancel) { _, _ ->
                }
                setPositiveButton(R.string.subscribe) { _, _ ->
                    openPaymentUi(this@VideoJournalActivity, FeaturePromos.VIDEO_JOURNAL_PROMO)
                    Analytics.logEvent("Video_Journal_Dialog_Subscribe_Clicked")
                }
        }
        alertDialog = builder.create().apply {
            setDialogButtonColorsOnShow(this@VideoJournalActivity)
        }
        alertDialog?.show()
    }
}
