/*
 * Formatting actions for an EditText: small extensions find the ordered selection and the whole
 * lines it touches, then either wrap the selection in a marker or prefix each line, and the
 * formatter classes call them for bold, italic, headings, numbered lists, quotes and links. Every
 * action edits the Editable in place and then moves the selection, reading the selection afresh at
 * each call.
 */
package app.core

import android.widget.EditText

/**
 * The Markdown formatting actions of the editor's format popup. Each acts on the selection of the
 * editor (or the cursor's line), writing Markdown syntax into the text.
 */
private fun EditText.selectionRange(): Pair<Int, Int> {
    // With no selection the values are negative and are treated as 0, and a backward selection is
    // swapped so start <= end.
    val start = selectionStart.coerceAtLeast(0)
    val end = selectionEnd.coerceAtLeast(0)
    return if (start <= end) start to end else end to start
}

/** The start and end of the lines that the selection touches. */
private fun EditText.selectedLines(): Pair<Int, Int> {
    val content = text.toString()
    val (start, end) = selectionRange()
    // Searches back from start - 1 so a cursor right after a '\n' stays on its own line; in
    // "ab\ncd" with the cursor at 4, the newline at 2 gives a line start of 3, and the line end is
    // 5 because no '\n' follows.
    val lineStart = content.lastIndexOf('\n', (start - 1).coerceAtLeast(0)).let {
        if (start == 0 || it < 0) 0 else it + 1
    }
    val lineEnd = content.indexOf('\n', end).let { if (it < 0) content.length else it }
    return lineStart to lineEnd
}

/** Wraps the selection in the marker, or unwraps it when it is already wrapped. */
private fun EditText.toggleWrap(marker: String) {
    val editable = text
    val (start, end) = selectionRange()
    val content = editable.toString()
    val before = start - marker.length
    val after = end + marker.length
    // Unwraps only when the marker sits right outside the selection on both sides: for "x**ab**"
    // with "ab" selected (3..5) and "**", it deletes 5..7, then 1..3, and selects 1..3.
    if (before >= 0 && after <= content.length &&
        content.substring(before, start) == marker && content.substring(end, after) == marker
    ) {
        // The end side is changed before the start side, here and in the insert branch, so start
        // and before still point at the same characters.
        editable.delete(end, after)
        editable.delete(before, start)
        setSelection(before, end - marker.length)
    } else {
        editable.insert(end, marker)
        editable.insert(start, marker)
        setSelection(start + marker.length, end + marker.length)
    }
}

/** Puts the prefix (made for each line by its number among the lines) before every selected line. */
private fun EditText.prefixLines(prefixFor: (Int) -> String) {
    val editable = text
    val (lineStart, lineEnd) = selectedLines()
    val lines = editable.substring(lineStart, lineEnd).split('\n')
    // Each line gets the prefix for its index, so orderedList numbers from 1: lines "a" and "b"
    // become "1. a\n2. b", and the cursor lands at the end of the result.
    val replaced = lines.mapIndexed { index, line -> prefixFor(index) + line }.joinToString("\n")
    editable.replace(lineStart, lineEnd, replaced)
    setSelection(lineStart + replaced.length)
}

class StyleFormatter(private val editText: EditText) {
    fun bold() = editText.toggleWrap("**")

    fun italic() = editText.toggleWrap("*")
}

class HeaderFormatter(private val editText: EditText, private val config: MarkdownConfig) {
    /** Makes the cursor's line a heading of the level (1 to 6), replacing any heading marks it had. */
    fun setHeader(level: Int) {
        val editable = editText.text
        val (lineStart, lineEnd) = editText.selectedLines()
        // Only a heading mark at the very start of the range is dropped, so "## Title" set to
        // level 3 gives "### Title"; levels outside 1..6 are clamped.
        val line = editable.substring(lineStart, lineEnd).replaceFirst(HEADING, "")
        val marked = "#".repeat(level.coerceIn(1, 6)) + " " + line
        editable.replace(lineStart, lineEnd, marked)
        editText.setSelection(lineStart + marked.length)
    }

    companion object {
        private val HEADING = Regex("^#{1,6} ")
    }
}

class ListFormatter(private val editText: EditText) {
    fun orderedList() = editText.prefixLines { index -> "${index + 1}. " }
}

class QuoteFormatter(private val editText: EditText) {
    fun quote() = editText.prefixLines { "> " }
}

class LinkFormatter(private val editText: EditText) {
    /** Makes the selection the text of a link, leaving the cursor where the address goes. */
    fun createLink() {
        val editable = editText.text
        val (start, end) = editText.selectionRange()
        val label = editable.substring(start, end)
        val link = "[$label]()"
        editable.replace(start, end, link)
        // link.length - 1 puts the cursor between the parentheses: "site" becomes "[site]()" and
        // the cursor sits before the ')'.
        editText.setSelection(start + link.length - 1)
    }
}
