/*
 * start creates a Trace that reads the elapsed-realtime clock at once. Each stop logs the time
 * since then in ms under "[Perf]", so stop can be called more than once.
 */
package app.core

import android.os.SystemClock
import timber.log.Timber

/**
 * Times a named piece of start-up or screen work; stop() logs how long it took.
 */
object PerformanceTracer {

    class Trace(private val name: String) {
        private val startedAt = SystemClock.elapsedRealtime()

        fun stop() {
            Timber.tag("[Perf]").d("$name took ${SystemClock.elapsedRealtime() - startedAt} ms")
        }
    }

    fun start(name: String): Trace = Trace(name)
}
