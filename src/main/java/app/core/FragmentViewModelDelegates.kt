/*
 * Creates a lazily resolved view-model holder for a fragment and reads its value on demand. When
 * no factory producer is given, it falls back to the fragment's default view-model factory.
 */
package app.core

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

@Suppress("NOTHING_TO_INLINE")
internal object FragmentViewModelDelegates {
    inline fun resolveViewModel(lazy: Lazy<app.core.ViewModelInstance>) = lazyValue(lazy)

    fun fragmentViewModels(
        fragment: Fragment,
        viewModelClass: KClass<*>,
        storeProducer: () -> ViewModelStore,
        extrasProducer: () -> CreationExtras,
        factoryProducer: (() -> androidx.lifecycle.B.c)?,
    ): Lazy<app.core.ViewModelInstance> {
        // A null factoryProducer is replaced by a lambda, so the fragment's
        // defaultViewModelProviderFactory is read only when the lambda is invoked.
        val factoryPromise = factoryProducer ?: {
            fragment.defaultViewModelProviderFactory
        }

        return androidx.lifecycle.A(viewModelClass, storeProducer, factoryPromise, extrasProducer)
    }

    /**
     * Reading value on the returned Lazy resolves the instance; resolveViewModel forwards here.
     */
    fun lazyValue(lazy: Lazy<app.core.ViewModelInstance>) = lazy.value
}
