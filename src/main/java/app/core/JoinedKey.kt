package app.core

data class JoinedKey(
    val left: Any?,
    val right: Any?,
) {
    // Enums hash by ordinal, null hashes to 0
    fun hashPart(value: Any?): Int =
        if (value is Enum<*>) {
            value.ordinal
        } else {
            value?.hashCode() ?: 0
        }

    override fun hashCode(): Int {
        // Ordinals are stable across processes, unlike Enum identity hashes. For example, (null,
        // ordinal 2) hashes to 2.
        return hashPart(left) * 31 + hashPart(right)
    }
}
