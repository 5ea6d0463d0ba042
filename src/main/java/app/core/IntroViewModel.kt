/*
 * Carries one screen name at a time from fragments to IntroActivity through LiveData. navigateTo
 * sets the value, so it must run on the main thread, and a newly attached observer gets the last
 * name again.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by IntroActivity and the fragments it hosts: a fragment names the screen to open next
 * (a class name) and IntroActivity, observing getScreenEvent, routes to it.
 */
class IntroViewModel : ViewModel() {

    private val screenEvent = MutableLiveData<String>()

    fun navigateTo(screen: String) {
        screenEvent.value = screen
    }

    fun getScreenEvent(): LiveData<String> = screenEvent
}
