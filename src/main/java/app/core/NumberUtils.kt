/*
 * Example: "2.5" gives 2.5, while "abc" and null give null.
 */
package app.core

object NumberUtils {
    /**
     * The number in text, or null when text is null or not a number.
     */
    fun parseDouble(text: String?): Double? = text?.toDoubleOrNull()
}
