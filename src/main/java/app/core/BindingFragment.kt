/*
 * A base fragment that shows one data-binding variable. onCreateView inflates through the
 * superclass and then makes this fragment the binding's lifecycle owner. onViewCreated sets the
 * host's title when a resource is given and passes the initial value through setItem. The binding
 * must be a ViewDataBinding, or the casts throw ClassCastException.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding

abstract class BindingFragment<VB : ViewBinding?>(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB)
    : ViewBindingFragment<VB>(inflate) {





    @JvmField
    var item:Any? = null

    protected abstract fun getVariableId():Int
    protected abstract fun getInitialValue():Any?

    /**
     * A string resource for the host's title; 0 leaves the title alone.
     */
    open fun getTitleId(): Int = 0

    /**
     * Stores the item, sets it on the layout variable named by getVariableId and then calls
     * executePendingBindings, so the views update at once rather than on the next frame.
     */
    fun setItem(item:Any?) {
        this.item = item
        (binding as ViewDataBinding).setVariable(getVariableId(), item)
        (binding as ViewDataBinding).executePendingBindings()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getTitleId() != 0) activity?.setTitle(getTitleId())
        // A null initial value skips setItem, so the layout variable keeps its default.
        getInitialValue()?.let { setItem(it)}
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val result = super.onCreateView(inflater, container, savedInstanceState)

        (binding as ViewDataBinding).setLifecycleOwner(this)

        return result
    }


}
