/*
 * List-like serial descriptor whose serial name reports kotlin.Array.
 */
package app.core

internal class ArrayDescriptor(elementDesc: SerialDescriptor) : ListLikeDescriptor(elementDesc, null) {
    override val serialName: String
        get() = "kotlin.Array"
}
