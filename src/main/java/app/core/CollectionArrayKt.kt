/*
 * Maps each element through transform into an IntArray, truncating with toInt, in iteration order.
 */
package app.core

fun Collection<*>.mapToIntArray(transform: (Any?) -> Number): IntArray {
    var index = 0
    val out = IntArray(this.size)
    for (elem in this) {
        out[index] = transform.invoke(elem).toInt()
        index++
    }
    return out
}
