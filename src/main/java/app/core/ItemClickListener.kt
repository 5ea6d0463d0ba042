/*
 * A generic callback that lets a list adapter report a row tap to its owner.
 */
package app.core

/**
 * Receives a tap on a list row with the row's position and model.
 */
interface ItemClickListener<T> {
    fun onItemClick(position: Int, model: T)
}
