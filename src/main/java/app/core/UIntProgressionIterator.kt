/*
 * Iterates unsigned values from first toward last by a signed step, yielding last itself before
 * stopping.
 */
package app.core

public class UIntProgressionIterator(first: UInt, last: UInt, step: Int) : Iterator<UInt> {
    private val finalElement = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * Negative steps wrap to large unsigned values, so adding one subtracts modulo 2^32; step -1
     * takes 5 to 4.
     */
    private val step = step.toUInt()
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun next(): UInt {
        val value = next
        // Once last has been returned, hasNext turns false and any further call throws.
        if (value == finalElement) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
