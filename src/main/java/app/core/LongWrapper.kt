/*
 * Wraps a single Long value as an Interaction.
 */
package app.core

class LongWrapper(
    val value: Long
) : Interaction
