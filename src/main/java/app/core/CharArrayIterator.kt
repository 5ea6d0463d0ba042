/*
 * Yields each Char of the array in order, throwing NoSuchElementException once past the end.
 */
package app.core

import kotlin.collections.CharIterator

/**
 * An iterator over an array of Chars.
 */
class CharArrayIterator(private val array: CharArray) : CharIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun nextChar(): Char {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so that later calls fail the same way.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
