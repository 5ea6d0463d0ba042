/*
 * Immutable hash map that delegates each lookup and update to a root node, passing the key's
 * hashCode and a starting shift of 0. Updates return a new map around the new root, or this same
 * instance when nothing changed. Key, value and entry views are built fresh on each access.
 */
package app.core

import kotlin.collections.AbstractMap

internal class PersistentHashMap<K, V>(
    internal val root: HashMapNode<K, V>,
    override val size: Int
) : AbstractMap<K, V>(), PersistentMap<K, V> {
    override val entries: PersistentSet<Map.Entry<K, V>> get() = EntriesView<K, V>(this)

    override val keys: PersistentSet<K> get() = KeysSet<K, V>(this)

    override val values: PersistentCollection<V> get() = ValuesCollection<K, V>(this)

    override fun get(key: K): V? = root.get(key.hashCode(), key, shift = 0)

    override fun containsKey(key: K): Boolean = root.containsKey(key.hashCode(), key, shift = 0)

    override fun put(key: K, value: V): PersistentHashMap<K, V> {
        // A null result from the node means the put changed nothing, so this map is returned;
        // otherwise the size is adjusted by the node's sizeDelta.
        val newRoot: HashMapResult<K, V> = root.put(key.hashCode(), key, value, shift = 0)
            ?: return this
        return PersistentHashMap<K, V>(newRoot.node, size + newRoot.sizeDelta)
    }

    override fun remove(key: K): PersistentHashMap<K, V> {
        val newRoot: HashMapNode<K, V>? = root.remove(key.hashCode(), key, shift = 0)
        // An identical root means the key was absent. A null root means the last entry is gone, so
        // the shared empty map is returned; otherwise the size drops by one.
        if (root === newRoot) {
            return this
        } else if (newRoot == null) {
            return empty()
        }
        return PersistentHashMap<K, V>(newRoot, size - 1)
    }

    override fun mapIterator(): PersistentMapIterator<K, V> {
        return PersistentMapIterator<K, V>(this)
    }

    companion object {
        /**
         * One empty instance serves every key and value type through the unchecked cast in
         * empty().
         */
        private val EMPTY = PersistentHashMap<Any?, Any?>(
            root = HashMapNode.empty<Any?, Any?>(),
            size = 0
        )

        @Suppress("UNCHECKED_CAST")
        fun <K, V> empty(): PersistentHashMap<K, V> {
            return EMPTY as PersistentHashMap<K, V>
        }
    }
}
