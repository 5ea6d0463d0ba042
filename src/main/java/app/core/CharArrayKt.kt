package app.core

/**
 * Returns the index of the first character in the specified
 * range of this array that is not a whitespace, or null if all characters in this range are whitespaces.
 */
internal inline fun CharArray.firstNonWhitespaceIndex(off: Int, len: Int): Int? {
	// off + len must stay within the array size, or indexing throws.
	for (i in off until off + len) {
		if (!this[i].isWhitespace()) {
			return i
		}
	}
	return null
}

/**
 * Counts the whitespace characters at the end of the specified range of this array,
 * returning [len] if the range is empty or made of whitespace only.
 */
internal inline fun CharArray.countTrailingWhitespace(off: Int, len: Int): Int {
    var cnt = 0
    // Scans from the end: "ab  " with off 0 and len 4 gives 2.
    for (i in (off until off + len).reversed()) {
        if (this[i].isWhitespace()) {
            cnt++
        } else {
            return cnt
        }
    }
    return len
}
