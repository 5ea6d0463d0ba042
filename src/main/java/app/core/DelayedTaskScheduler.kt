/*
 * Stops work for a token after a fixed delay, 90 minutes by default, unless that token is
 * cancelled first. schedule stores the timeout runnable per token under a lock, then hands it to
 * the RunnableScheduler; cancel removes it under that lock and unschedules it.
 */
package app.core

import java.util.concurrent.TimeUnit

class DelayedTaskScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkCallbacks,
    private val delayMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val pendingRunnables = mutableMapOf<WorkToken, Runnable>()

    fun cancel(token: WorkToken) {
        val pending: Runnable?

        synchronized(lock) {
            pending = pendingRunnables.remove(token)
        }

        // Unscheduling runs outside the lock; a token with no pending runnable is ignored.
        if (pending != null) runnableScheduler.cancel(pending)
    }

    fun schedule(token: WorkToken) {
        // Once the delay has passed, the work is stopped with reason code 3
        val runnable = Runnable {
            launcher.cancelWorkWithReason(
                workSpecId = token,
                reason = 3
            )
        }

        synchronized(lock) {
            pendingRunnables.put(token, runnable)
        }

        runnableScheduler.schedule(delayMillis, runnable)
    }
}
