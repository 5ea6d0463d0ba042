/*
 * Yields a map's keys by taking each entry from nextEntry, advancing, then returning its key.
 */
package app.core

public class MapKeyIterator<K, V>(
    map: MapObject,
    delegate: Iterator<Map.Entry<K, V>>
) : MapIteratorBase<K, Map.Entry<K, V>>(map, delegate), MutableIterator<K> {

    override operator fun next(): K {
        val entry = nextEntry() ?: throw IllegalStateException()
        advance()
        return entry.key
    }
}
