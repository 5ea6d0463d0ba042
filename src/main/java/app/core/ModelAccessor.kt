/*
 * Lets generic code read any model's string id and store the numeric id its database assigned.
 */
package app.core

/**
 * Reads a model's unique (server) id and writes back the id the database gave it; BoxHelper uses
 * it to find and merge entries that clash on the unique id.
 */
interface ModelAccessor<M> {
    fun getId(model: M): String

    fun setDbId(model: M, dbId: Long)
}
