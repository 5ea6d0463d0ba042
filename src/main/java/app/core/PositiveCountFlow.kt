/*
 * Maps every upstream count to count > 0, so 3 gives true and 0 or -2 give false, with one output
 * per input.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each upstream count into whether it exceeds zero.
 */
internal class PositiveCountFlow(private val flow: Flow<Int>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    flow.collect {
      collector.emit(it > 0)
    }
  }
}
