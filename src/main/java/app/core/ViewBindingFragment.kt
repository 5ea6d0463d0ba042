/*
 * A base Fragment that builds its view through a binding inflate function passed to the
 * constructor and drops the binding when the view is destroyed. Once the view exists, subclasses
 * opt into host chrome through overridable flags: a toolbar as the action bar, the Up arrow and
 * the bottom navigation. onResume can also lock the host to portrait. observe ties LiveData to the
 * view lifecycle, so observers live no longer than the binding.
 */
package app.core

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import app.lanvabex.com.R
import timber.log.Timber

/**
 * Fragment whose view comes from a binding inflate function (XBinding::inflate). The binding lives
 * from onCreateView to onDestroyView.
 */
abstract class ViewBindingFragment<VB : ViewBinding?>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so a fragment that outlives its view does
     * not keep the old view tree.
     */
    private var viewBinding: VB? = null

    /**
     * Reading it outside the view's lifetime throws.
     */
    val binding: VB
        get() = checkNotNull(viewBinding) { "${javaClass.simpleName}: binding read without a view" }

    /**
     * The binding as a data binding; only for layouts that data binding maps.
     */
    val dataBinder: ViewDataBinding
        get() = binding as ViewDataBinding

    /**
     * The layout that the inflate function inflates.
     */
    abstract fun getLayoutId(): Int

    /**
     * When true, a toolbar (R.id.toolbar) in this fragment's layout becomes the host's action bar.
     */
    open val isToolbarEnabled: Boolean = false

    /**
     * When true, the host is held in portrait while this fragment is resumed.
     */
    open val isPortraitLocked: Boolean = false

    /**
     * When true, the host's action bar shows the Up arrow for this fragment.
     */
    open fun isBackEnabled(): Boolean = false

    /**
     * When true, the host's bottom navigation (R.id.bottom_nav) is shown with this fragment.
     */
    open fun shouldShowBottomBar(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // getLayoutId is used only for this log line; the layout actually inflated is whatever the
        // inflate function chooses.
        Timber.d("onCreateView: %s inflates layout 0x%x", javaClass.simpleName, getLayoutId())
        val created = inflate(inflater, container, false)
        viewBinding = created
        return created!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each host step is skipped when the activity is not an AppCompatActivity or the view it
        // needs is missing.
        val host = activity as? AppCompatActivity
        if (isToolbarEnabled) {
            view.findViewById<Toolbar?>(R.id.toolbar)?.let { host?.setSupportActionBar(it) }
        }
        if (isBackEnabled()) {
            host?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        if (shouldShowBottomBar()) {
            // This only shows the bar; a fragment returning false leaves its visibility as it was.
            host?.findViewById<View?>(R.id.bottom_nav)?.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPortraitLocked) {
            // Applied on every resume, so it is set again when the user returns from another
            // screen.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * Observes with the view's lifecycle, so the observer stops when the view goes.
     */
    fun <T> observe(liveData: LiveData<T>, observer: Observer<in T>) {
        liveData.observe(viewLifecycleOwner, observer)
    }
}
