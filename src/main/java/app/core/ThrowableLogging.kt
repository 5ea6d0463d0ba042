/*
 * An extension that sends any throwable to Timber at error level.
 */
package app.core

import timber.log.Timber

/**
 * Logs the throwable as an error; a null throwable logs nothing.
 */
fun Throwable?.log() {
    if (this == null) return
    Timber.e(this)
}
