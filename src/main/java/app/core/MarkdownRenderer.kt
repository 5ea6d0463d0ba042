/*
 * Renders Markdown to styled text: render parses the source with commonmark and walks the tree
 * with SpanVisitor, which appends plain text to a SpannableStringBuilder and wraps each element's
 * output in spans from the config's MarkdownSpanFactory. Pictures come through the config's
 * resource loader, and to-do items are paired in order with the source lines that hold them, so a
 * tap can hand that line and its number to the config's to-do renderer. TaskListCompat only turns
 * that pairing on through usePlugin.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.yydcdut.markdown.span.MDHorizontalRulesSpan
import org.commonmark.node.AbstractVisitor
import org.commonmark.node.BlockQuote
import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.Emphasis
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Image
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.Text
import org.commonmark.node.ThematicBreak
import org.commonmark.parser.Parser
import timber.log.Timber

/**
 * Makes the spans that Markdown elements are drawn with, following a MarkdownConfig.
 */
open class MarkdownSpanFactory {

    open fun heading(config: MarkdownConfig, level: Int): List<Any> =
        listOf(RelativeSizeSpan(config.headingScale(level)), StyleSpan(Typeface.BOLD))

    open fun emphasis(config: MarkdownConfig): List<Any> = listOf(StyleSpan(Typeface.ITALIC))

    open fun strong(config: MarkdownConfig): List<Any> = listOf(StyleSpan(Typeface.BOLD))

    open fun quote(config: MarkdownConfig): List<Any> =
        listOf(QuoteSpan(config.quoteColor), ForegroundColorSpan(config.secondaryColor))

    open fun code(config: MarkdownConfig): List<Any> =
        listOf(BackgroundColorSpan(config.codeBackgroundColor), TypefaceSpan("monospace"))

    open fun divider(config: MarkdownConfig): List<Any> = listOf(MDHorizontalRulesSpan(config.dividerColor, 2))

    open fun doneTodo(config: MarkdownConfig): List<Any> =
        listOf(StrikethroughSpan(), ForegroundColorSpan(config.secondaryColor))

    /** A link drawn in the link colour; a tap goes to the config's link callback when links are on. */
    open fun link(config: MarkdownConfig, url: String): List<Any> = listOf(object : ClickableSpan() {
        override fun onClick(widget: View) {
            // linksEnabled is read at tap time, so changing it on the config affects spans already
            // drawn.
            if (config.linksEnabled) {
                config.onLinkClick?.invoke(widget, url)
            }
        }

        // super.updateDrawState applies the standard link look, including the underline; the
        // colour is then replaced with the config's link colour.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = config.linkColor
        }
    })

    /** The box of a to-do: a tap hands the to-do's source line to the config's to-do renderer. */
    open fun todo(config: MarkdownConfig, line: String, lineNumber: Int): List<Any> = listOf(object : ClickableSpan() {
        override fun onClick(widget: View) {
            // The to-do renderer gets the source line and its zero-based number from render; what
            // it returns replaces the whole text when the widget is a TextView.
            val shown = config.todoRenderer.render(widget, line, lineNumber)
            (widget as? TextView)?.text = shown
        }
    })
}

/**
 * Loads the pictures that Markdown image elements name, sized to the config's image size.
 */
open class MarkdownResourceLoader(private val context: Context) {

    /** The picture at url, or null when it can't be loaded. Blocks: call it off the main thread. */
    open fun load(url: String, width: Int, height: Int): Drawable? = try {
        // submit(width, height).get() waits for Glide to finish, which is why this blocks; any
        // exception is logged and turned into null, so the image falls back to its text.
        Glide.with(context).asDrawable().load(url).submit(width, height).get()
    } catch (e: Exception) {
        Timber.d(e, "Markdown image not loaded: %s", url)
        null
    }
}

/**
 * Turns on the drawing of list items that start with "[ ]" or "[x]" as tappable to-dos.
 */
class TaskListCompat private constructor() {
    companion object {
        fun create(): TaskListCompat = TaskListCompat()
    }
}

/**
 * Draws Markdown text as styled text: the commonmark parser reads it, and the spans come from the
 * config's span factory.
 */
class MarkdownRenderer(private val context: Context) {

    private var config: MarkdownConfig? = null
    private var taskLists = false
    private val parser: Parser = Parser.builder().build()

    /**
     * The plugin carries nothing; passing one only turns on to-do pairing for later renders.
     */
    fun usePlugin(plugin: TaskListCompat): MarkdownRenderer {
        taskLists = true
        return this
    }

    fun setConfig(config: MarkdownConfig?) {
        this.config = config
    }

    fun render(text: CharSequence): CharSequence {
        // Without a set config a fresh one from MarkdownConfigFactory is made on each render.
        val usedConfig = config ?: MarkdownConfigFactory.createConfig(context)
        val source = text.toString()
        // Lines such as "- [ ] milk" or "  * [x] done" are recorded as (zero-based index, text);
        // their order is the order in which the visitor meets to-do items.
        val todoLines = source.lines().withIndex()
            .filter { TODO_LINE.containsMatchIn(it.value) }
            .map { it.index to it.value }
        val builder = SpannableStringBuilder()
        parser.parse(source).accept(SpanVisitor(builder, usedConfig, if (taskLists) todoLines else emptyList()))
        // Blocks end with a line break; the last one is not part of the text.
        while (builder.isNotEmpty() && builder[builder.length - 1] == '\n') {
            builder.delete(builder.length - 1, builder.length)
        }
        return builder
    }

    private inner class SpanVisitor(
        private val out: SpannableStringBuilder,
        private val config: MarkdownConfig,
        private val todoLines: List<Pair<Int, String>>
    ) : AbstractVisitor() {
        private val factory = config.spanFactory
        private var todoCount = 0

        private fun spanned(spans: List<Any>, block: () -> Unit) {
            // Spans cover everything the block appended, nested output included, and are set after
            // it, so inner spans are added first; EXCLUSIVE_EXCLUSIVE keeps later appends from
            // joining the span.
            val start = out.length
            block()
            spans.forEach { out.setSpan(it, start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }

        private fun endBlock(node: Node) {
            // A paragraph ends with its own line break except when it is the last block of a list
            // item, whose closing break comes from the list code; without this a tight list would
            // show blank lines between items.
            if (node.next != null || node.parent !is ListItem) {
                out.append('\n')
            }
        }

        override fun visit(heading: Heading) {
            spanned(factory.heading(config, heading.level)) { visitChildren(heading) }
            out.append('\n')
        }

        override fun visit(paragraph: Paragraph) {
            visitChildren(paragraph)
            endBlock(paragraph)
        }

        override fun visit(text: Text) {
            val literal = text.literal
            // The box is looked for only in the first text of a list item's paragraph and while
            // unpaired to-do lines remain; each box found takes the next line in order.
            val inItem = text.parent is Paragraph && text.parent.parent is ListItem &&
                text.parent.firstChild === text && todoCount < todoLines.size
            val box = if (inItem) TODO_MARK.find(literal) else null
            if (box != null) {
                // Group 1 is the character inside the brackets, so "x" or "X" means done and a
                // space means open.
                val done = box.groupValues[1].isNotBlank()
                val (lineNumber, line) = todoLines[todoCount++]
                // Only the box character carries the to-do's tappable span; the item's words get
                // separate styling.
                spanned(factory.todo(config, line, lineNumber)) { out.append(if (done) "\u2611 " else "\u2610 ") }
                // box.range.last + 1 skips the brackets and one following space: "[x] buy milk"
                // leaves "buy milk", which then gets the done styling.
                val rest = literal.substring(box.range.last + 1)
                if (done) spanned(factory.doneTodo(config)) { out.append(rest) } else out.append(rest)
            } else {
                out.append(literal)
            }
        }

        override fun visit(emphasis: Emphasis) {
            spanned(factory.emphasis(config)) { visitChildren(emphasis) }
        }

        override fun visit(strongEmphasis: StrongEmphasis) {
            spanned(factory.strong(config)) { visitChildren(strongEmphasis) }
        }

        override fun visit(link: Link) {
            spanned(factory.link(config, link.destination)) { visitChildren(link) }
        }

        override fun visit(image: Image) {
            // The picture is loaded right here, so render waits for each one; with no loader or a
            // failed load, the alt text from the children is written instead.
            val drawable = config.resourceLoader?.load(image.destination, config.imageWidth, config.imageHeight)
            if (drawable != null) {
                // ImageSpan draws the drawable at its bounds, so they are set to the config's
                // size; one placeholder character carries the span.
                drawable.setBounds(0, 0, config.imageWidth, config.imageHeight)
                spanned(listOf(ImageSpan(drawable))) { out.append("\uFFFC") }
            } else {
                visitChildren(image)
            }
        }

        override fun visit(code: Code) {
            spanned(factory.code(config)) { out.append(code.literal) }
        }

        override fun visit(fencedCodeBlock: FencedCodeBlock) {
            // Trailing line breaks are trimmed and one break is appended outside the span, so the
            // code background stops at the last line of code.
            spanned(factory.code(config)) { out.append(fencedCodeBlock.literal.trimEnd('\n')) }
            out.append('\n')
        }

        override fun visit(indentedCodeBlock: IndentedCodeBlock) {
            spanned(factory.code(config)) { out.append(indentedCodeBlock.literal.trimEnd('\n')) }
            out.append('\n')
        }

        override fun visit(blockQuote: BlockQuote) {
            spanned(factory.quote(config)) { visitChildren(blockQuote) }
        }

        override fun visit(thematicBreak: ThematicBreak) {
            // The divider needs a character to draw on, so a single space carries it.
            spanned(factory.divider(config)) { out.append(' ') }
            out.append('\n')
        }

        override fun visit(bulletList: BulletList) {
            visitChildren(bulletList)
        }

        override fun visit(orderedList: OrderedList) {
            // Ordered items are numbered here from the list's start number and their children
            // visited directly, so visit(listItem) and its bullet never run for them, and this
            // loop adds each item's line break; a list starting at 3 numbers its items 3., 4. and
            // so on.
            var number = orderedList.startNumber
            var item = orderedList.firstChild
            while (item != null) {
                out.append("$number. ")
                number++
                visitChildren(item)
                out.append('\n')
                item = item.next
            }
        }

        override fun visit(listItem: ListItem) {
            // Mirrors the test in visit(text) for the item's first paragraph, so such an item
            // shows the box in place of the bullet.
            val paragraph = listItem.firstChild as? Paragraph
            val firstText = paragraph?.firstChild as? Text
            // To-dos draw their own box instead of a bullet.
            if (firstText == null || todoCount >= todoLines.size || TODO_MARK.find(firstText.literal) == null) {
                out.append("\u2022 ")
            }
            visitChildren(listItem)
            out.append('\n')
        }

        override fun visit(softLineBreak: SoftLineBreak) {
            // A soft break keeps the source's line break rather than becoming a space.
            out.append('\n')
        }

        override fun visit(hardLineBreak: HardLineBreak) {
            out.append('\n')
        }
    }

    companion object {
        private val TODO_LINE = Regex("^\\s*[-*+] \\[( |x|X)]")
        private val TODO_MARK = Regex("^\\[( |x|X)]\\s?")
    }
}
