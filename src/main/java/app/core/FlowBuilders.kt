package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

object FlowBuilders {

    /**
     * Returns a flow that emits each and every element of this iterable
     * and completes after that.
     */
    @JvmStatic
    fun <T> Iterable<T>.asFlow(): Flow<T> = object : Flow<T> {
        // Each collection iterates the source anew, emitting every element in order and suspending
        // on each emit.
        override suspend fun collect(collector: FlowCollector<T>) {
            for (element in this@asFlow) {
                collector.emit(element)
            }
        }
    }

    @JvmStatic
    fun <T> flowFromBlock(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = flow(block)

    @JvmStatic
    fun <T> collectorFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = flow(block)

    /**
     * Returns a flow that emits only [value].
     */
    @JvmStatic
    fun <T> flowOf(value: T): Flow<T> = object : Flow<T> {
        // Completes right after its one emission; a null value is emitted like any other.
        override suspend fun collect(collector: FlowCollector<T>) {
            collector.emit(value)
        }
    }

}
