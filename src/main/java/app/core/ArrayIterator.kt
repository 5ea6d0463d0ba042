/*
 * Iterates an array in order and reports the end of the array as a NoSuchElementException.
 */
package app.core

import java.util.NoSuchElementException

class ArrayIterator<T>(private val array: Array<T>) : Iterator<T>
{
    private var index = 0

    override fun hasNext() = this.index < this.array.size
    override fun next(): T
    {
        try
        {
            return this.array[this.index++]
        }
        catch (e : ArrayIndexOutOfBoundsException)
        {
            // Undoes the increment so index stays at size after a failed read.
            this.index--
            throw NoSuchElementException(e.message)
        }
    }
}
