/*
 * Pairs a non-null model with an integer type code.
 */
package app.lanvabex.com.data.model

data class TypedItem<M : Any>(val type: Int, val model: M)
