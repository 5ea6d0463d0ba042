/*
 * Ties Rx subscriptions to a view model's lifetime: subclasses add them to lifecycleOwnerRef()
 * through addDisposable, and clearing the view model disposes them all together.
 */
package app.core

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the view model's Rx subscriptions and disposes them when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel() {

    private val lifecycleOwnerRef = CompositeDisposable()

    /**
     * The subscriptions tied to this view model's lifetime.
     */
    fun lifecycleOwnerRef(): CompositeDisposable = lifecycleOwnerRef

    fun addDisposable(owner: CompositeDisposable, disposable: Disposable) {
        owner.add(disposable)
    }

    override fun onCleared() {
        // The container is disposed rather than cleared, so any subscription added to it
        // afterwards is disposed at once.
        lifecycleOwnerRef.dispose()
        super.onCleared()
    }
}
