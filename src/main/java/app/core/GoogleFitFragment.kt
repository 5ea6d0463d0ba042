/*
 * Shows Google Fit sessions in a list under a status card, and lets the user connect, open a
 * session as a new entry, upgrade, or share a screenshot of the view the adapter passes. The view
 * model is created in onCreate and its three LiveData streams are observed in onViewCreated; each
 * change resubmits googleFitVm.items to fitAdapter, and sessionsLiveData also redraws the status
 * card. Both sign-in paths, runIfSignedIn and onActivityResult, end in onFitAuthorized, which
 * stores the connected flag and reloads data, as does each broadcast the receiver delivers.
 */
package app.core

import app.lanvabex.com.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.GoogleFitAdapter.FitnessActionType
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.TypedItem
import app.core.FragmentGoogleFitListBinding
import app.lanvabex.com.util.fitness.googleFitness.data.FitSessionData
import com.galravan.payment.data.FeaturePromos
import timber.log.Timber

class GoogleFitFragment : ViewBindingFragment<FragmentGoogleFitListBinding>(GoogleFitInflater.instance) {

    override fun getLayoutId() = R.layout.fragmentGoogleFitList

    /**
     * Set in onCreate; the observers, the adapter callback and refreshSessions all read it, so
     * none of them may run before onCreate or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var googleFitVm : SessionListViewModel
    override fun shouldShowBottomBar() = true


    private fun requestFitPermission() {
        GoogleFitRepository.runIfSignedIn(this) {
            onFitReady()
        }
    }

    private fun onFitReady() {
        onFitAuthorized()
    }

    /**
     * Adapter callback: obj is only used by OPEN_ENTRY and view only by SHARE; since this when is
     * a statement, an action with no branch does nothing.
     */
    private val fitAdapter = GoogleFitAdapter { action, obj, view ->
        when (action) {
            FitnessActionType.OPEN_ENTRY -> openSession(obj)
            FitnessActionType.ENABLE_GOOGLE_FIT -> requestFitPermission()
            FitnessActionType.LAUNCH_PAYMENT ->  openPaymentUi(requireContext(), FeaturePromos.GOOGLE_FIT)
            FitnessActionType.SHARE -> {
                val text = getString(R.string.shareMessage) + "\nhttps://share-link.example/Diary"
                val subject = getString(R.string.shareSubject)
                val context = context ?: return@GoogleFitAdapter
                val sharePhotoLayoutBinding = ShareCardBinding.inflate(LayoutInflater.from(context))
                val shareLayout = sharePhotoLayoutBinding.root
                // Hides the hideOnShare view before the capture so it is left out of the
                // screenshot. It is shown again once the view is captured.
                view.findViewById<View>(R.id.hideOnShare)?.visibility = View.GONE
                // also runs even when the capture returns null, so hideOnShare is made visible
                // again before the elvis leaves the callback.
                val screenShot = AppUtils.captureViewBitmap(view)
                    .also { view.findViewById<View>(R.id.hideOnShare)?.visibility = View.VISIBLE } ?: return@GoogleFitAdapter
                val targetHeight = screenShot.height
                val layoutParams = sharePhotoLayoutBinding.shareImage.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = targetHeight
                sharePhotoLayoutBinding.shareImage.layoutParams = layoutParams
                sharePhotoLayoutBinding.shareImage.setImageBitmap(screenShot)
                // applyDimension turns 44dp into 44 × density pixels, 88f at density 2.0, which
                // DimensionConverter.toPixels converts before it is added to the screenshot
                // height.
                val preferredHeight = targetHeight + DimensionConverter.toPixels(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,44.0f,LanvaBex.appContext.resources.displayMetrics))
                // The share card is inflated with no parent and never attached, so it is measured
                // and laid out here at the screenshot width plus 16dp and the height above before
                // it is captured.
                shareLayout.measureAndLayout(screenShot.width + DimensionConverter.toPixels(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16.0f,LanvaBex.appContext.resources.displayMetrics)),preferredHeight)
                val shareBitmap = AppUtils.captureViewBitmap(shareLayout) ?: return@GoogleFitAdapter
                val shareImagePath = AppUtils.saveShareImage(shareBitmap)
                AppUtils.shareImageWithText(context,shareImagePath,text,subject)
            }
        }
    }

    private fun openSession(entry: TypedItem<*>) {
        // Only rows whose model is a HeaderItem open an entry; the HeaderItem's inner model must
        // be FitSessionData or the cast throws ClassCastException.
        if (entry.model is HeaderItem<*>) {
            val session = (entry.model as HeaderItem<*>).model as FitSessionData
            NewEntryActivity.startNewEntry(context,session.name,session.description,session.startTimeInMillis, AppUtils.toMotionActivity(session.fitnessActivity), null)
        }
    }

    private fun onFitAuthorized() {
        // The connected flag is stored only while the fragment has a context, but the reload below
        // runs either way.
        context?.let { AppPrefs.setGoogleFitConnected(GoogleFitRepository.isSignedIn(it)) }
        refreshSessions()
    }

    private fun refreshSessions() {
        googleFitVm.loadData()
    }

    private fun noOp() {

    }

    private fun showMessage(displayMsg: String) {
        showShortToast(displayMsg,context)
    }

    /**
     * Both parameters are ignored: any broadcast the receiver from onViewCreated delivers triggers
     * a reload.
     */
    private fun onFitBroadcast(context: Context, intent: Intent) {
        refreshSessions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // Scoped to this fragment, so the same SessionListViewModel is returned when the view is
         // recreated; the factory builds it.
         googleFitVm = ViewModelProvider(
            this,
            GoogleFitViewModelFactory()
        )[SessionListViewModel::class.java]
    }

    private val stateRenderer = Observer<GoogleFitRepository.FitResult> { result ->
        renderFitState(result)
    }

    private val statusUpdater = Observer<GoogleFitRepository.FitResult> { result ->
        pushFitState(result)
    }

    private val dataUpdater = Observer<GoogleFitRepository.FitResult> { result ->
        pushFitSessions(result)
    }

    /**
     * The result is ignored; items always come from googleFitVm, as in pushFitSessions, so both
     * observers only resubmit the current list.
     */
    private fun pushFitState(it: GoogleFitRepository.FitResult) {
        fitAdapter.submit(googleFitVm.items)
    }

    private fun pushFitSessions(it: GoogleFitRepository.FitResult) {
        fitAdapter.submit(googleFitVm.items)
    }

    private fun renderFitState(it: GoogleFitRepository.FitResult) {
        binding.statusCard.titleText.text = getString(R.string.googleFitTitle)
        // The Unauthorised, NoConnection and Failure states set no click listener, so the card keeps whatever
        // listener an earlier state set.
        when (it) {
            is GoogleFitRepository.FitResult.Unavailable -> {
                // Unavailable is the only state that shows the indicator and routes card clicks to
                // the payment promo.
                binding.statusCard.statusText.text = getString(R.string.googleFitUpgrade)
                binding.statusCard.root.setOnClickListener(this::openFitPromo)
                binding.statusCard.indicator.visibility = View.VISIBLE
            }
            is GoogleFitRepository.FitResult.Idle, is GoogleFitRepository.FitResult.Cancelled, is GoogleFitRepository.FitResult.Disabled -> {
                // Idle, Cancelled and Disabled all offer to connect; a click restarts sign-in
                // through requestFitPermission.
                binding.statusCard.statusText.text = getString(R.string.googleFitConnect)
                binding.statusCard.root.setOnClickListener(this::onConnectClicked)
                binding.statusCard.indicator.visibility = View.INVISIBLE
            }
            is GoogleFitRepository.FitResult.Unauthorised -> {
                binding.statusCard.statusText.text = getString(R.string.googleFitPermissionDenied)
                binding.statusCard.indicator.visibility = View.INVISIBLE
            }
            is GoogleFitRepository.FitResult.NoConnection -> {
                binding.statusCard.statusText.text = getString(R.string.googleFitError)
                binding.statusCard.indicator.visibility = View.INVISIBLE
            }
            is GoogleFitRepository.FitResult.Failure -> {
                Timber.e(it.exception, it.message ?: "null msg")
                binding.statusCard.statusText.text = getString(R.string.googleFitError)
                binding.statusCard.indicator.visibility = View.INVISIBLE
            }
            is GoogleFitRepository.FitResult.Success<*> -> {
                fitAdapter.submit(googleFitVm.items)
                // data is read as a Collection: a non-empty one shows the synced text, while null
                // or empty shows the error text with the no-sessions text on a second line; a
                // non-collection value makes the cast throw.
                binding.statusCard.statusText.text = if ((it.data as Collection<*>?)?.isNotEmpty() == true) {
                    getString(R.string.googleFitSynced)
                } else {
                    getString(R.string.googleFitError ) + "\n" + getString(R.string.googleFitNoSessions)
                }
                binding.statusCard.indicator.visibility = View.INVISIBLE
            }
        }
    }

    private fun openFitPromo(view: View) {
        openPaymentUi(requireContext(), FeaturePromos.GOOGLE_FIT)
    }

    private fun onConnectClicked(view: View) {
        requestFitPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(googleFitVm.sessionsLiveData,stateRenderer)
        observe(googleFitVm.weekLiveData,statusUpdater)
        observe(googleFitVm.todayLiveData,dataUpdater)
        binding.recyclerView.setVerticalAdapter(fitAdapter)
        // The receiver gets the application context and viewLifecycleOwner; each broadcast it
        // delivers calls onFitBroadcast.
        LifecycleBroadcastReceiver(LanvaBex.appContext, viewLifecycleOwner, ::onFitBroadcast)
        showShortToast(getString(R.string.googleFitScreenTitle), context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handleSignInResult gets showMessage and noOp as callbacks; a true return means it
        // handled the result and leads to onFitAuthorized, otherwise the default fragment handling
        // runs.
        if (GoogleFitRepository.handleSignInResult(requestCode, resultCode, data, ::showMessage, ::noOp)) {
            onFitAuthorized()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
