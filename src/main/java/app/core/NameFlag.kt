/*
 * Holds a name with an enabled switch that defaults to true. An empty name makes construction
 * throw IllegalArgumentException.
 */
package app.core

class NameFlag(
    val name: String,
    val enabled: Boolean = true
) {
    init {
        require(name.isNotEmpty()) { "name cannot be empty" }
    }

    data class Spec(
        val title: String,
        val subtitle: String,
        val items: List<*>?,
        val count: Int
    ) {
        constructor(title: String, subtitle: String, count: Int) : this(title, subtitle, null, count)
    }
}
