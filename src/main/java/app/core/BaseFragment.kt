/*
 * Base fragment that inflates getLayoutId either plainly or through data binding, depending on
 * isDataBindingEnabled. It sets up an optional toolbar on a BaseActivity host and holds a
 * FragmentStack helper only between onAttach and onDetach. Cleanup is split across two
 * CompositeDisposables: viewCleanupTasks is cleared when the view is destroyed and can then be
 * reused, while destroyTasks is disposed for good in onDestroy. Subclasses must supply getLayoutId
 * and may override hasToolbar and isDataBindingEnabled.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.lanvabex.com.R
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    /**
     * Assigned only by the data-binding inflate path or by setViewBinding; calling
     * getViewOptionalDataBinding before either has run throws, since this is lateinit.
     */
    private lateinit var viewOptionalDataBinding: ViewDataBinding
    /**
     * Cleared rather than disposed in onDestroyView, so it keeps accepting disposables when the
     * view is recreated.
     */
    private val viewCleanupTasks = CompositeDisposable()
    val destroyTasks = CompositeDisposable()
    var activityHelper: FragmentStack? = null
    private var dataBindingEnabled = false

    /**
     * True if this should be set up with data binding.
     */
    open fun isDataBindingEnabled(): Boolean {
        // The backing flag is never set to true here, so this returns false unless a subclass
        // overrides it.
        return dataBindingEnabled
    }


    abstract fun getLayoutId(): Int

    open fun hasToolbar(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            activityHelper = FragmentStack(it)
        }
    }

    override fun onDetach() {
        activityHelper = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return if (!isDataBindingEnabled()) {
            inflater.inflate(getLayoutId(), container, false)
        } else {
            // Pending bindings are executed at once, so the returned root is already bound.
            DataBindingUtil.inflate<ViewDataBinding>(inflater, getLayoutId(), container, false).also {
                viewOptionalDataBinding = it
            }.apply {
                executePendingBindings()
            }.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a toolbar, the view with id toolbar becomes the action bar, but only on a
        // BaseActivity host; without one, the toolbar_section view is hidden if it exists.
        if (hasToolbar()) {
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

            if (toolbar != null && activity is BaseActivity) {
                (activity as BaseActivity).setSupportActionBar(toolbar)
            }
        } else {
            val toolbar = view.findViewById<View>(R.id.toolbar_section)

            if (toolbar != null) {
                toolbar.visibility = View.GONE
            }
        }

    }

    override fun onDestroy() {
        // Disposing is final, so anything added to destroyTasks after this is disposed
        // immediately.
        destroyTasks.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        viewCleanupTasks.clear()
        super.onDestroyView()
    }

    fun setHomeIcon(iconId: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            context?.let { context -> it.setHomeAsUpIndicator(ContextCompat.getDrawable(context, iconId)) }
        }
    }

    fun setActivityTitle(title: String) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).setToolbarTitle(title)
        }
    }

    fun setViewBinding(viewBinding: ViewDataBinding) {
        this.viewOptionalDataBinding = viewBinding
    }

    fun getViewOptionalDataBinding(): ViewDataBinding {
        return viewOptionalDataBinding
    }

    fun getViewCleanupTasks(): CompositeDisposable {
        return viewCleanupTasks
    }

    /**
     * Binds to viewLifecycleOwner, so it must be called only while the view exists, and the
     * observer is removed when the view is destroyed.
     */
    fun LiveData<*>.observe(observer: Observer<Any?>) {
        observe(viewLifecycleOwner, observer)
    }
}
