/*
 * Finds a matching element from either end of a LinkedList by passing a forward or descending
 * iterator to IteratorFinder.
 */
package app.core

import java.util.LinkedList

fun LinkedList<*>.findFirst(predicate: (Any?) -> Boolean): Any? {
    return IteratorFinder.find(this.iterator(), predicate)
}

fun LinkedList<*>.findLast(predicate: (Any?) -> Boolean): Any? {
    return IteratorFinder.find(this.descendingIterator(), predicate)
}
