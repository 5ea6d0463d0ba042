package app.core

import java.util.NoSuchElementException
import kotlin.collections.FloatIterator

/**
 * An iterator over a sequence of the values from a [FloatArray].
 */
class FloatArrayIterator(private val array: FloatArray) : FloatIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    /**
     * index++ has already advanced when the access throws. Decrementing restores index to
     * array.size, so hasNext() stays false and repeated calls keep throwing.
     */
    override fun nextFloat() = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        index--
        throw NoSuchElementException(e.message)
    }
}
