/*
 * Wraps keyed items in a list that rejects duplicate keys with an IllegalArgumentException naming
 * the key and its items. Accepted items keep their input order. closed is true when any item is
 * closed and false for an empty list, and equality compares only the items.
 */
package app.core

class UniqueKeyList(vararg items: KeyedItem) {

  val items: List<KeyedItem>

  private val closed: Boolean

  init {
    val grouped = items.groupBy { it.key }
    val result = mutableListOf<KeyedItem>()
    grouped.forEach {
      if (1 != it.value.size) {
        throw IllegalArgumentException(
            "'" +
                it.key +
                "' must be unique. " +
                "Actual [" +
                " [${it.value.joinToString()}]")
      }

      result.addAll(it.value)
    }

    this.items = ArrayList(result)

    closed = this.items.any { it.closed }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UniqueKeyList) return false
    if (items != other.items) return false

    return true
  }

  override fun hashCode(): Int {
    return items.hashCode()
  }
}
