/*
 * Wraps an activity's support fragment manager with four operations: add, replace, navigate and
 * popTo. Each of the first three sets the arguments, then builds and commits one transaction.
 * commit is asynchronous, so the new fragment is not yet attached when the call returns. navigate
 * is the only one that records a back-stack entry, and popTo can unwind to such an entry by its
 * name.
 */
package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Fragment transactions on an activity's fragment manager. A non-null args bundle becomes the
 * fragment's arguments before the fragment is committed.
 */
class FragmentStack(private val activity: FragmentActivity) {

    /**
     * Read on every call rather than cached, so it always reflects the activity's current manager.
     */
    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    /**
     * Adds the fragment on top of whatever the container already shows.
     */
    fun add(containerId: Int, fragment: Fragment, tag: String? = null, args: Bundle? = null) {
        // Set before the transaction so the fragment can read its arguments once it is created. A
        // null args keeps any arguments already set on the fragment.
        args?.let { fragment.arguments = it }
        fragmentManager.beginTransaction()
            .add(containerId, fragment, tag)
            .commit()
    }

    /**
     * Replaces the container's content without keeping the old fragment on the back stack.
     */
    fun replace(containerId: Int, fragment: Fragment, tag: String? = null, args: Bundle? = null) {
        args?.let { fragment.arguments = it }
        fragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .commit()
    }

    /**
     * Replaces the container's content and records the change on the back stack under
     * backStackName, so back (or popTo with that name) returns to the previous fragment.
     */
    fun navigate(
        containerId: Int,
        fragment: Fragment,
        tag: String? = null,
        args: Bundle? = null,
        backStackName: String? = null
    ) {
        args?.let { fragment.arguments = it }
        fragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .addToBackStack(backStackName)
            .commit()
    }

    /**
     * Pops the back stack down to and including the entry named name. A name that is not on the
     * back stack leaves it unchanged.
     */
    fun popTo(name: String) {
        fragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
