/*
 * Holds one name and value pair with value equality: two instances are equal only when both
 * strings match, and the hash combines both strings with a multiplier of 31.
 */
package app.core

class HeaderField(
    val name: String,
    val value: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderField) return false
        if (name != other.name) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String = "Header(name=$name, value=$value)"
}
