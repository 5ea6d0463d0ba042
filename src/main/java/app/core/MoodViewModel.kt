/*
 * navigateTo writes the step into a SingleLiveEvent; callers see it only as read-only LiveData, so
 * navigateTo is the one way to set it.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by MoodActivity and its fragments: a fragment sets the step to go to next and the
 * activity, observing navigationEvents, shows it. Each step is delivered once.
 */
class MoodViewModel : ViewModel() {

    private val navigationEvent = SingleLiveEvent<NavigationEvent>()

    val navigationEvents: LiveData<NavigationEvent>
        get() = navigationEvent

    fun navigateTo(event: NavigationEvent) {
        navigationEvent.setValue(event)
    }
}
