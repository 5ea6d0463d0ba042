package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

object FlowExtensions {

    /**
     * Returns a flow that skips values while [predicate] holds and, from the
     * first value that fails it on, emits every value.
     */
    fun <T> Flow<T>.takeWhileFlow(predicate: suspend (T) -> Boolean): Flow<T> =
        object : Flow<T> {
            override suspend fun collect(collector: FlowCollector<T>) {
                // The state is local to each collect call, so every collector starts in the
                // skipping phase.
                var done = false
                this@takeWhileFlow.collect(object : FlowCollector<T> {
                    override suspend fun emit(value: T) {
                        // Once the first failing value has passed, the predicate is not called
                        // again.
                        if (done) collector.emit(value) else
                            if (predicate(value).not()) {
                                done = true
                                collector.emit(value)
                            }
                    }
                })
            }
        }
}
