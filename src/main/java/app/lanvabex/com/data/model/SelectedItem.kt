/*
 * Wraps an item with a mutable selected flag, while the item itself stays fixed.
 */
package app.lanvabex.com.data.model

data class SelectedItem<M>(var selected: Boolean, val item: M)
