/*
 * Gives ViewModelProvider a new IntroViewModel, whatever class is requested.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class IntroViewModelFactory : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return IntroViewModel() as T
    }
}
