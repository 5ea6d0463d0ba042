/*
 * Declares a Collection<Any> subtype that adds no members of its own.
 */
package app.core

interface MutableItemCollection : Collection<Any>
