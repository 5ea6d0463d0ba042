/*
 * Supports live styling in a Markdown editor: a TextWatcher base whose subclasses restyle ranges,
 * a syntax that finds horizontal-rule lines and returns spans with their positions, and helpers
 * that put those spans on the Editable. The placements a syntax returns fit SpanUtils: removeSpans
 * clears old spans of a type from a position, selectSpans keeps the placements from that position
 * that still fit the text, and setSpans applies them.
 */
package app.core

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import com.yydcdut.markdown.span.MDHorizontalRulesSpan

/**
 * A watcher of a Markdown editor's text that keeps its spans in step with the syntax. Subclasses
 * set needsFormat in beforeTextChanged when an edit removes syntax, and restyle a range on demand.
 */
abstract class SpanWatcherBase : TextWatcher {

    /** The drawing settings; the watcher does nothing until they are set. */
    @JvmField
    var markdownConfiguration: MarkdownConfig? = null

    /** True when the current edit removed syntax, so the text is formatted again in onTextChanged. */
    @JvmField
    protected var needsFormat = false

    abstract fun restyleRange(start: Int, end: Int)

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        // Cleared at the start of every edit, so a flag left by the previous edit never carries
        // into the next; a subclass that sets it must do so after this reset runs.
        needsFormat = false
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) = Unit
}

/**
 * A span to set on a range of an editor's text.
 */
class SpanPlacement(val span: Any, val start: Int, val end: Int)

/**
 * Finds syntax in an editor's text.
 */
interface EditSyntax {
    fun format(editable: Editable): List<SpanPlacement>
}

/**
 * Horizontal rules: lines of three or more '-', '*' or '_', spaces between them allowed.
 */
class HorizontalRulesSyntax(private val config: MarkdownConfig?) : EditSyntax {
    /**
     * Walks the text line by line, keeping lineStart as the offset of each line in the whole text;
     * the '\n' that split removes is counted back by the + 1. For "a\n---" the rule line starts at
     * 2 and gets a span over 2..5.
     */
    override fun format(editable: Editable): List<SpanPlacement> {
        val result = ArrayList<SpanPlacement>()
        var lineStart = 0
        val text = editable.toString()
        for (line in text.split('\n')) {
            if (RULE.matches(line)) {
                // Without a config the rule is drawn in light grey.
                result.add(
                    SpanPlacement(
                        MDHorizontalRulesSpan(config?.dividerColor ?: android.graphics.Color.LTGRAY, 2),
                        lineStart,
                        lineStart + line.length
                    )
                )
            }
            lineStart += line.length + 1
        }
        return result
    }

    companion object {
        /**
         * Up to three leading spaces, then a first mark captured as group 2, then at least two
         * more of that same mark through the backreference, with spaces allowed after each; so "-
         * - -" matches but mixed marks such as "-*-" don't.
         */
        private val RULE = Regex("^ {0,3}(([-*_]) *)(\\2 *){2,}$")
    }
}

/**
 * The editor's syntaxes, by the configuration they draw with.
 */
class EditSyntaxes private constructor() {
    /**
     * Always a new HorizontalRulesSyntax, so each call draws with the config passed that time.
     */
    fun getSyntax(config: MarkdownConfig?): EditSyntax = HorizontalRulesSyntax(config)

    companion object {
        private val instance = EditSyntaxes()

        @JvmStatic
        fun getInstance(): EditSyntaxes = instance
    }
}

object SpanUtils {

    /** Removes the spans of the given type that lie at or after position from. */
    @JvmStatic
    fun <T> removeSpans(editable: Editable, from: Int, type: Class<T>) {
        // Spans are gathered over the whole text and tested only by their end, so a span that
        // starts before from but reaches it is removed too.
        editable.getSpans(0, editable.length, type).forEach {
            if (editable.getSpanEnd(it) >= from) {
                editable.removeSpan(it)
            }
        }
    }

    /** The placements that end at or after position from. */
    @JvmStatic
    fun selectSpans(editable: Editable, placements: List<SpanPlacement>, from: Int): List<SpanPlacement> =
        placements.filter { it.end >= from && it.end <= editable.length }

    /**
     * Each placement is set EXCLUSIVE_EXCLUSIVE, so typing at either edge doesn't stretch its
     * span; setSpan throws when a range passes the text's end, which selectSpans guards against by
     * dropping placements that end past it.
     */
    @JvmStatic
    fun setSpans(editable: Editable, placements: List<SpanPlacement>) {
        placements.forEach {
            editable.setSpan(it.span, it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * For affectsKey with key "*": typing "a" right after a "*" gives before == "*" and so true, while
 * typing "a" between two letters gives false.
 */
object CharSeqUtils {

    /** position held within 0..text.length. */
    @JvmStatic
    fun safePosition(position: Int, text: CharSequence): Int = position.coerceIn(0, text.length)

    /**
     * True when the changed text holds the key, or when the key stands right before or right after
     * the change, so that the edit may make or break syntax made of it.
     */
    @JvmStatic
    fun affectsKey(key: String, change: String?, before: String?, after: String?): Boolean =
        change?.contains(key) == true || before == key || after == key
}
