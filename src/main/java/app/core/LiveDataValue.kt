/*
 * Wraps MutableLiveData so callers can set a value from any thread without checking which thread
 * they are on.
 */
package app.core

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * MutableLiveData with two ways in: post from any thread, or update, which sets at once on the
 * main thread and posts from others.
 */
open class LiveDataValue<T> : MutableLiveData<T> {

    constructor() : super()

    constructor(value: T) : super(value)

    fun post(value: T) {
        postValue(value)
    }

    fun update(value: T) {
        // setValue is only allowed on the main thread; on any other thread the value is posted and
        // reaches observers later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            postValue(value)
        }
    }
}
