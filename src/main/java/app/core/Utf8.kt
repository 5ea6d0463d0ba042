/*
 * Counts the UTF-8 bytes needed for the chars from beginIndex up to endIndex. Each char below 128
 * counts 1, below 2048 counts 2, and any other non-surrogate counts 3. A surrogate pair counts 4
 * and skips both chars.
 */
package app.core

fun String.utf8Length(beginIndex: Int = 0, endIndex: Int = length): Long {
    require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
    require(endIndex >= beginIndex) { "endIndex < beginIndex: $endIndex < $beginIndex" }
    require(endIndex <= length) { "endIndex > string.length: $endIndex > $length" }

    var result = 0L
    var i = beginIndex
    while (i < endIndex) {
        val c = get(i).code

        when {
            c < 128 -> {
                result++
            }
            c < 2048 -> {
                result += 2
            }
            c < 55296 || c > 57343 -> {
                result += 3
            }
            else -> {
                val low = if (i + 1 < endIndex) get(i + 1).code else 0

                // An unpaired surrogate counts as one byte, including a high surrogate at
                // endIndex, where low is 0.
                if (c > 56319 || low < 56320 || low > 57343) {
                    ++result
                    ++i
                    continue
                }

                result += 4
                i += 2
                continue
            }
        }

        ++i
    }

    return result
}
