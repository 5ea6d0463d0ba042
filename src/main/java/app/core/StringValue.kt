/*
 * Wraps a single String as a Value through an inline value class.
 */
package app.core

@JvmInline
value class StringValue(val value: String) : Value
