/*
 * Converts font sizes between sp and dp through two paired tables of equal length, where the entry
 * at each index in one table matches the entry at that index in the other. Both directions share
 * convert and differ only in which table is searched. Exact matches return the paired entry.
 * Values between entries are worked out from the two entries around them, and values past the last
 * entry are scaled by the ratio of the last pair.
 */
package app.core

import java.util.Arrays
import kotlin.math.abs
import kotlin.math.sign
import app.core.Gz0
import app.core.K00

/** Conversion table for font scales through sp/dp value maps. */
class FontScaleConverter(
  fromSpValues: FloatArray,
  toDpValues: FloatArray
) : K00 {

  private val fromSpValues: FloatArray

  private val toDpValues: FloatArray

  init {
    // Rejecting empty tables keeps the last-index reads in convert in bounds.
    require(fromSpValues.size == toDpValues.size && fromSpValues.size != 0) {
      "Array lengths must match and be nonzero"
    }
    this.fromSpValues = fromSpValues;
    this.toDpValues = toDpValues;
  }

  // Converts a dp value to sp.
  override fun a(dpValue: Float): Float {
    return convert(dpValue, toDpValues, fromSpValues)
  }

  // Converts an sp value to dp.
  override fun b(spValue: Float): Float {
    return convert(spValue, fromSpValues, toDpValues)
  }

  /**
   * Equality and hashing compare table contents, not array identity.
   */
  override fun equals(o: Any?): Boolean {
    if (this === o) return true;
    if (o == null) return false;
    if (o !is FontScaleConverter) return false;
    val other = o as FontScaleConverter;
    return fromSpValues.contentEquals(other.fromSpValues) &&
           toDpValues.contentEquals(other.toDpValues);
  }

  override fun hashCode(): Int {
    var result = fromSpValues.contentHashCode();
    result = 31 * result + toDpValues.contentHashCode();
    return result;
  }

  override fun toString(): String {
    return "FontScaleConverter{" +
      "fromSpValues=" + Arrays.toString(fromSpValues) +
      ", toDpValues=" + Arrays.toString(toDpValues) +
      '}';
  }

  companion object {
    private fun convert(value: Float, fromValues: FloatArray, toValues: FloatArray): Float {
      val asPositive: Float = abs(value)
      val sign = sign(value);
      var convertedPositive: Float;
      // The binary search needs the searched table in ascending order. Each direction searches a
      // different table, so both tables must ascend.
      val index = Arrays.binarySearch(fromValues, asPositive);
      if (index >= 0) {
        // We found a value in the array
        convertedPositive = toValues[index];
      } else {
        // (-(insertion point) - 1) = index
        val insertionPoint = -index - 1;
        // An insertion point equal to the size means the value is above the last entry. For
        // example, a last pair of 100 and 200 turns 150 into 300. The signed value is used here,
        // so the sign is kept.
        if (insertionPoint - 1 >= fromValues.size - 1) {
          // Extrapolate above range
          val maxFrom = fromValues[fromValues.size - 1];
          val maxTo = toValues[fromValues.size - 1];
          // A last entry of zero returns 0 instead of dividing by zero.
          return if (maxFrom == 0F) {
            0F
          } else value * (maxTo / maxFrom)
        }
        // We have a value between two indices in the array, so we want to interpolate
        val fromLowerIndex: Float;
        val fromUpperIndex: Float;
        val toLowerIndex: Float;
        val toUpperIndex: Float;
        when (insertionPoint - 1) {
          -1 -> {
            // Extrapolate below range
            fromLowerIndex = 0F;
            fromUpperIndex = fromValues[0];
            toLowerIndex = 0F;
            toUpperIndex = toValues[0];
          }
          else -> {
            fromLowerIndex = fromValues[insertionPoint - 1];
            fromUpperIndex = fromValues[insertionPoint]
            toLowerIndex = toValues[insertionPoint - 1];
            toUpperIndex = toValues[insertionPoint];
          }
        }
        convertedPositive = Gz0.a.a(
          toLowerIndex, toUpperIndex, fromLowerIndex, fromUpperIndex, asPositive)
      }
      // Negative inputs are looked up by their size and the sign is put back afterwards. Since
      // sign(0) is 0, zero stays zero.
      return sign * convertedPositive;
    }
  }
}
