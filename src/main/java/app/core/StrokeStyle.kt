/*
 * Holds fill, stroke, shadow, offset and blur settings for a list of glyphs. The class gives
 * itself value equality by hand: equals and hashCode both cover all fourteen constructor
 * properties, so two styles built from equal arguments compare and hash alike.
 */
package app.core

class StrokeStyle(
  val label: String,
  val items: List<Glyph>,
  val alignment: AlignmentKind,
  val fill: Brush?,
  val size: Float,
  val stroke: Brush?,
  val strokeWidth: Float,
  val shadowRadius: Float,
  val fillType: FillKind,
  val strokeCap: CapKind,
  val miter: Float,
  val offsetX: Float,
  val offsetY: Float,
  val blur: Float
) : BaseSpec() {
  /**
   * Identity is checked first as a shortcut. The scalar fields are compared before the list
   * comparison of items, which is the costliest check.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StrokeStyle) return false

    if (label != other.label) return false
    if (fill != other.fill) return false
    if (size != other.size) return false
    if (stroke != other.stroke) return false
    if (strokeWidth != other.strokeWidth) return false
    if (shadowRadius != other.shadowRadius) return false
    if (fillType != other.fillType) return false
    if (strokeCap != other.strokeCap) return false
    if (miter != other.miter) return false
    if (offsetX != other.offsetX) return false
    if (offsetY != other.offsetY) return false
    if (blur != other.blur) return false
    if (alignment != other.alignment) return false
    // List equality compares items element by element, so the same glyphs in a different order are
    // not equal.
    if (items != other.items) return false
    return true
  }

  /**
   * Combines the same fourteen properties that equals uses, so equal styles produce equal hashes.
   * A null brush contributes 0.
   */
  override fun hashCode(): Int {
    // Each step multiplies by 31 before adding the next field's hash, so the order of the fields
    // changes the result.
    var result = label.hashCode()
    result = 31 * result + items.hashCode()
    result = 31 * result + (fill?.hashCode() ?: 0)
    result = 31 * result + size.hashCode()
    result = 31 * result + (stroke?.hashCode() ?: 0)
    result = 31 * result + strokeWidth.hashCode()
    result = 31 * result + shadowRadius.hashCode()
    result = 31 * result + fillType.hashCode()
    result = 31 * result + strokeCap.hashCode()
    result = 31 * result + miter.hashCode()
    result = 31 * result + offsetX.hashCode()
    result = 31 * result + offsetY.hashCode()
    result = 31 * result + blur.hashCode()
    result = 31 * result + alignment.hashCode()
    return result
  }
}
