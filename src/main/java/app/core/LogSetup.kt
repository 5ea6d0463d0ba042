/*
 * Installs a Timber debug tree once so that log calls reach Logcat.
 */
package app.core

import timber.log.Timber

/**
 * Sends the app's Timber logging to Logcat. Planted once per process; a later call adds no
 * second tree.
 */
object LogSetup {
    fun init() {
        if (Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
