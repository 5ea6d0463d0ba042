/*
 * Holds a horizontal text scale and skew as a value type, with equality and hash using both
 * floats. IDENTITY, with scale 1 and no skew, leaves text unchanged.
 */
package app.core

class TextGeometricTransform(val scaleX: Float, val skewX: Float) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextGeometricTransform) return false
    if (scaleX != other.scaleX) return false
    if (skewX != other.skewX) return false
    return true
  }
  override fun hashCode(): Int {
    var result = scaleX.hashCode()
    result = 31 * result + skewX.hashCode()
    return result
  }
  override fun toString(): String {
    return "TextGeometricTransform(scaleX=$scaleX, skewX=$skewX)"
  }
  companion object {
    val IDENTITY: TextGeometricTransform = TextGeometricTransform(1.0F, 0.0F)
  }
}
