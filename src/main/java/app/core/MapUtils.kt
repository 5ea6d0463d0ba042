/*
 * Makes a mutable HashMap copy of a string map, without keeping the source's order.
 */
package app.core

object MapUtils {
    /** A new map with the same pairs, so later changes to either map do not reach the other. */
    fun copyMap(map: Map<String, String>): MutableMap<String, String> = HashMap(map)
}
