/*
 * Returns a new SessionListViewModel whatever class is requested, cast to T without a check.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GoogleFitViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SessionListViewModel() as T
    }
}
