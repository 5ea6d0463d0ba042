/*
 * Tracks which fragments are currently started. All four lifecycle overrides hand processEvent to
 * FragmentTransactionObserver.observe, which feeds events back into it. The listener's
 * onFirstFragmentStarted is called when the set reaches one entry, and onLastFragmentStopped when
 * the set empties. Other events are ignored.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.FragmentTransactionObserver.Event

class FragmentStartStopTracker(val callbacks: ActivityHost) : FragmentManager.FragmentLifecycleCallbacks() {

    val startedFragments: HashSet<Fragment> = HashSet()

    fun processEvent(event: Event, fragment: Fragment) {
        when (event) {
            Event.START -> {
                startedFragments.add(fragment)
                // This also fires again when the sole fragment already in the set starts again,
                // because the set's size stays at 1.
                if (startedFragments.size == 1) {
                    callbacks.listener?.onFirstFragmentStarted()
                }
            }

            Event.END -> {
                startedFragments.remove(fragment)
                // This fires even when the removed fragment was never added, as long as the set
                // ends up empty.
                if (startedFragments.isEmpty()) {
                    callbacks.listener?.onLastFragmentStopped()
                }
            }

            else -> {}
        }
    }

    override fun onFragmentResumed(manager: FragmentManager, fragment: Fragment) {
        FragmentTransactionObserver.observe(fragment, ::processEvent)
    }

    override fun onFragmentStarted(manager: FragmentManager, fragment: Fragment) {
        FragmentTransactionObserver.observe(fragment, ::processEvent)
    }

    override fun onFragmentStopped(fm: FragmentManager, fragment: Fragment) {
        FragmentTransactionObserver.observe(fragment, ::processEvent)
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
        FragmentTransactionObserver.observe(fragment, ::processEvent)
    }
}
