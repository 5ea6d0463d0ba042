/*
 * Wraps FragmentGoogleFitListBinding.inflate as a function value of type (LayoutInflater,
 * ViewGroup?, Boolean) -> binding, shared through one companion instance for ViewBindingFragment.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import app.core.FragmentGoogleFitListBinding

class GoogleFitInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentGoogleFitListBinding {
    companion object {
        val instance = GoogleFitInflater()
    }

    fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): FragmentGoogleFitListBinding =
        FragmentGoogleFitListBinding.inflate(inflater, parent, attachToParent)

    /**
     * Calling the instance as a function forwards to inflateBinding with the same three arguments.
     */
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): FragmentGoogleFitListBinding =
        inflateBinding(inflater, parent, attachToParent)
}
