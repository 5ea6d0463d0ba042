/*
 * Writes message as a debug-level Timber entry under a fixed tag.
 */
package app.core

import timber.log.Timber

/**
 * Logs which method of the app runs (a trace line under the tag "[Method]").
 */
object MethodLogger {
    fun log(message: String) {
        Timber.tag("[Method]").d(message)
    }
}
