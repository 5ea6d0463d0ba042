/*
 * Keeps a navigation back stack and a set of entries in transition as StateFlows for observers.
 * Back-stack changes run under a lock and always assign a new list, so collectors see each change;
 * the transition set is updated without the lock. Pushing marks the old top and the new entry as
 * transitioning. Popping marks the popped entry and the one that comes back. Swapping removes the
 * old and new entries from the set and puts the new one on the stack. Subclasses create the
 * entries.
 */
package app.core

import android.os.Bundle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import java.util.NoSuchElementException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class StackNavigator {

    var transitionInProgress = false

    /**
     * A fair lock: waiting threads get it in the order they asked.
     */
    private val backStackLock = ReentrantLock(true)

    private val backStack = MutableStateFlow<List<NavBackStackEntry>>(listOf())
    private val transitioning = MutableStateFlow<Set<NavBackStackEntry>>(setOf())

    val backStackState: StateFlow<List<NavBackStackEntry>> = backStack.asStateFlow()
    val transitioningState: StateFlow<Set<NavBackStackEntry>> = transitioning.asStateFlow()

    abstract fun createBackStackEntry(
        destination: NavDestination,
        arguments: Bundle?
    ): NavBackStackEntry

    open fun addTransition(entry: NavBackStackEntry) {
        transitioning.value = transitioning.value + entry
    }

    open fun replaceEntry(backStackEntry: NavBackStackEntry) {
        backStackLock.withLock {
            // An entry for the same destination must already be on the stack (navigation 2.3 gives
            // entries no public id); otherwise indexOfLast yields -1 and set throws.
            backStack.value = backStack.value.toMutableList()
                .apply { set(indexOfLast { it.destination.id == backStackEntry.destination.id }, backStackEntry) }
        }
    }

    /**
     * Throws before touching the transition set when no entry on the stack has that destination.
     */
    open fun swapTransitionEntry(backStackEntry: NavBackStackEntry) {
        // When several entries share the destination, the last one is the one replaced.
        val oldEntry = backStackState.value.lastOrNull { it.destination.id == backStackEntry.destination.id }
            ?: throw NoSuchElementException("List contains no element matching the predicate.")

        // Both the old entry and its replacement leave the transition set, so neither stays marked
        // after the swap.
        transitioning.value = transitioning.value
            .minus(oldEntry)
            .minus(backStackEntry)
        replaceEntry(backStackEntry)
    }

    /**
     * Keeps only the entries before the first one equal to popUpTo. For example, [A, B, C] popped
     * to B leaves [A], and a popUpTo not on the stack leaves the stack unchanged.
     */
    open fun popBackStackUntil(popUpTo: NavBackStackEntry, inclusive: Boolean) {
        backStackLock.withLock {
            backStack.value = backStack.value.takeWhile { it != popUpTo }
        }
    }

    open fun popUpToWithTransitions(popUpTo: NavBackStackEntry, inclusive: Boolean) {
        // Identity checks: an entry already transitioning and already gone from the stack is not
        // popped again.
        if (transitioning.value.any { it === popUpTo }) {
            if (backStackState.value.none { it === popUpTo }) {
                return
            }
        }

        transitioning.value = transitioning.value.plus(popUpTo)

        // The last entry below popUpTo, which comes back in, transitions as well
        val lastUntouched = backStackState.value.findLast { entry ->
            if (entry == popUpTo) false else backStackState.value.lastIndexOf(entry) < backStackState.value.lastIndexOf(
                popUpTo
            )
        }

        // For [A, B, C] popped to C this is B. It is null when popUpTo is the bottom entry or not
        // on the stack, since lastIndexOf then gives -1 and no entry qualifies.
        if (lastUntouched != null) {
            transitioning.value = transitioning.value.plus(lastUntouched)
        }

        popBackStackUntil(popUpTo, inclusive)
    }

    open fun markTransitionPending(entry: NavBackStackEntry){
        transitioning.value = transitioning.value.minus(entry)
    }

    open fun addToBackStack(backStackEntry: NavBackStackEntry) {
        // += builds a new list, so the StateFlow emits rather than mutating the list in place.
        backStackLock.withLock { backStack.value += backStackEntry }
    }

    open fun popBackStackEntry(backStackEntry: NavBackStackEntry) {
        // An entry that is already both transitioning and on the stack is ignored, so a repeated
        // push does not add it twice.
        if (transitioning.value.any { it === backStackEntry } &&
            backStackState.value.any { it === backStackEntry }
        ) {
            return
        }

        // The current top transitions out while the new entry transitions in above it.
        val last = backStackState.value.lastOrNull()
        if (last != null)
            transitioning.value = transitioning.value.plus(last)

        transitioning.value = transitioning.value.plus(backStackEntry)
        addToBackStack(backStackEntry)
    }
}
