/*
 * Shows a BackingMap as a live set of its entries, so every size, clear, remove and membership
 * call reads or changes the map itself. Adding is not supported.
 */
package app.core

internal class MapEntrySetView<K, V>(
    private val map: BackingMap<K, V>
) : AbstractEntrySet<K, V>() {
    override val size: Int
        get() = map.size

    override fun clear() = map.clear()

    override fun add(element: Map.Entry<K, V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun remove(element: Map.Entry<K, V>): Boolean = map.remove(element.key, element.value)

    override fun contains(element: Map.Entry<K, V>): Boolean {
        val value = map.get(element.key)
        // A null from get can mean either a missing key or a null value. containsKey tells these
        // apart, so an entry with a null value matches only when its key is present.
        return if (value != null) {
            value == element.value
        } else {
            element.value == null && map.containsKey(element.key)
        }
    }

    override fun iterator(): MutableIterator<Map.Entry<K, V>> = EntrySetIterator(map)
}
