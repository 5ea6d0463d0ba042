package app.core

import kotlinx.coroutines.flow.Flow as IY
import kotlinx.coroutines.flow.FlowCollector as JY
import kotlinx.coroutines.flow.flow as cn_2
import kotlinx.coroutines.flow.flow as Ue1

object FlowBuilders {

    /**
     * Returns a flow that emits each and every element of this iterable
     * and completes after that.
     */
    @JvmStatic
    fun <T> Iterable<T>.asFlow(): IY<T> = object : IY<T> {
        // Each collection iterates the source anew, emitting every element in order and suspending
        // on each emit.
        override suspend fun collect(collector: JY<T>) {
            for (element in this@asFlow) {
                collector.emit(element)
            }
        }
    }

    @JvmStatic
    fun <T> flowFromBlock(block: suspend JY<T>.() -> Unit): IY<T> = cn_2(block)

    @JvmStatic
    fun <T> collectorFlow(block: suspend JY<T>.() -> Unit): IY<T> = Ue1(block)

    /**
     * Returns a flow that emits only [value].
     */
    @JvmStatic
    fun <T> flowOf(value: T): IY<T> = object : IY<T> {
        // Completes right after its one emission; a null value is emitted like any other.
        override suspend fun collect(collector: JY<T>) {
            collector.emit(value)
        }
    }

}
