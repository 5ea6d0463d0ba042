package app.core

import app.core.IY
import app.core.JY
import app.core.Ue1
import app.core.cn_2

object FlowBuilders {

    /**
     * Returns a flow that emits each and every element of this iterable
     * and completes after that.
     */
    @JvmStatic
    fun <T> Iterable<T>.asFlow(): IY<T> = object : IY<T> {
        // Each collection iterates the source anew, emitting every element in order and suspending
        // on each emit.
        override suspend fun a(collector: JY<T>) {
            for (element in this@asFlow) {
                collector.d(element)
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
        override suspend fun a(collector: JY<T>) {
            collector.d(value)
        }
    }

}
