/*
 * Holds a mutable integer total that callers shift by signed deltas.
 */
package app.core

data class DeltaCounter(
  var count: Int = 0,
) {
  fun addDelta(delta: Int) {
    count += delta
  }
}
