/*
 * Walks the list in order and returns the first non-null predicate result, or null if there is
 * none.
 */
package app.core

import java.util.LinkedList

internal fun <T> linkedListFirstNotNull(
    linkedList: LinkedList<T>,
    predicate: Predicate<T?>
): T? {
    for (value in elementsOf(linkedList)) {
        val result = predicate(value)
        if (result != null) {
            return result
        }
    }
    return null
}
