/*
 * Wraps a model with a row type and optional header text.
 */
package app.lanvabex.com.data.model

class HeaderItem<M>(
  val itemType: ItemType,
  val model: M,
  val header: String?
) {
  enum class ItemType {
    HEADER, ITEM
  }
}
