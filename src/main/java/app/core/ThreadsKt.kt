/*
 * Threading helpers built around a shared main-thread Handler. They start named background
 * threads, run a batch of tasks on a fixed pool, and run code on the UI thread either
 * asynchronously or while the caller waits.
 */
package app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors

val mainHandler = Handler(Looper.getMainLooper())

fun startThread(
    name: String = "BackgroundWorker",
    uncaughtHandler: Thread.UncaughtExceptionHandler? = null,
    block: () -> Unit,
): Thread = Thread(block, name).also {
    // The handler is set before start so that an exception thrown by block already reaches it.
    it.uncaughtExceptionHandler = uncaughtHandler
    it.start()
}

fun invokeAll(tasks: List<() -> Any?>, maxThreads: Int): List<Any?> {
    val executor = Executors.newFixedThreadPool(maxThreads)
    return try {
        ExecutorUtil
            .invokeAllTasks(executor, tasks.map { task -> Callable { task() } })
            .map { it.get() }
    } finally {
        // The pool is shut down after all results are read, or when reading one of them throws.
        executor.shutdown()
    }
}

fun runOnUiThread(block: () -> Unit) {
    // On the main thread the block runs at once and synchronously; from any other thread it is
    // queued and this call returns immediately.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainHandler.post(block)
    }
}

/**
 * Runs [block] on the main thread; from any other thread, waits until it has finished.
 */
fun runOnUiThreadAndWait(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        val latch = Completion(1)
        mainHandler.post {
            block()
            latch.signal()
        }
        latch.await()
    }
}
