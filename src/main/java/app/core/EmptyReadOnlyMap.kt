package app.core

import java.io.Serializable

object EmptyReadOnlyMap : Map<Any?, Void>, Serializable {
    private const val serialVersionUID: Long = 8246714829545688274L

    private fun readResolve(): Any = EmptyReadOnlyMap // Instance preservation for deserialization.

    /**
     * Equal to any empty map, and hashCode is 0, which is the hash of a map with no entries. This
     * keeps to the Map contract.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()

    override fun hashCode(): Int = 0

    override fun toString(): String = "{}"

    override val size: Int
        get() = 0

    override fun isEmpty(): Boolean = true

    override fun containsKey(key: Any?): Boolean = false

    override fun containsValue(value: Void): Boolean = false
    override fun get(key: Any?): Void? = null

    override val entries: Set<Map.Entry<Any?, Void>>
        get() = emptySet<Map.Entry<Any?, Void>>()

    override val keys: Set<Any?>
        get() = emptySet<Any?>()

    override val values: Collection<Void>
        get() = emptyList<Void>()

}
