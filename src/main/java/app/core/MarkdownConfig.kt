package app.core

import android.content.Context
import android.view.View

/**
 * Called when a to-do box of a rendered entry is tapped: gets the tapped view, the to-do's line
 * and its number among the entry's to-dos, and gives back the text the view shows next.
 */
fun interface TodoRenderer {
    /**
     * As a fun interface, it can be given as a lambda taking the view, the line and the number.
     */
    fun render(view: View?, line: String?, lineNumber: Int): CharSequence
}

/**
 * A to-do renderer that also hears when a text holding to-dos has been drawn into a view.
 */
interface TodoSpanHandler {
    fun afterRender(view: View?, text: android.text.SpannableStringBuilder?)
}

/**
 * How Markdown is drawn: heading sizes, colours, link handling, to-dos and images.
 */
class MarkdownConfig private constructor(builder: Builder) {
    val context: Context = builder.context
    /**
     * The array is copied so that changing the builder after build, or building twice, leaves this
     * config unchanged. The other properties are single values or shared references, such as
     * spanFactory.
     */
    val headingScales: FloatArray = builder.headingScales.copyOf()
    val primaryColor: Int = builder.primaryColor
    val secondaryColor: Int = builder.secondaryColor
    val textScale: Float = builder.textScale
    val textSize: Int = builder.textSize
    val quoteColor: Int = builder.quoteColor
    val dividerColor: Int = builder.dividerColor
    val borderColor: Int = builder.borderColor
    val spanFactory: MarkdownSpanFactory = builder.spanFactory
    val linkColor: Int = builder.linkColor
    val linkPressedColor: Int = builder.linkPressedColor
    val todoRenderer: TodoRenderer = builder.todoRenderer
    val codeBackgroundColor: Int = builder.codeBackgroundColor
    val linksEnabled: Boolean = builder.linksEnabled
    val onLinkClick: ((View?, String?) -> Unit)? = builder.onLinkClick
    val resourceLoader: MarkdownResourceLoader? = builder.resourceLoader
    val imageWidth: Int = builder.imageWidth
    val imageHeight: Int = builder.imageHeight

    /** The size factor of a heading of the given level (1 to 6). */
    fun headingScale(level: Int): Float = headingScales[(level.coerceIn(1, 6)) - 1]

    /**
     * Holds the settings until build; all of them are optional and start from the defaults below.
     */
    class Builder(internal val context: Context) {
        /**
         * Index 0 holds level 1, so the sizes shrink from 1.6 for a top heading to 1.05 for level
         * 6. headingScale clamps the level, so level 0 reads 1.6 and level 9 reads 1.05 with these
         * defaults.
         */
        internal val headingScales = floatArrayOf(1.6f, 1.3f, 1.2f, 1.1f, 1.08f, 1.05f)
        internal var primaryColor = android.graphics.Color.BLACK
        internal var secondaryColor = android.graphics.Color.DKGRAY
        internal var textScale = 1f
        internal var textSize = 0
        internal var quoteColor = android.graphics.Color.LTGRAY
        internal var dividerColor = android.graphics.Color.LTGRAY
        internal var borderColor = android.graphics.Color.LTGRAY
        internal var spanFactory = MarkdownSpanFactory()
        internal var linkColor = android.graphics.Color.BLUE
        internal var linkPressedColor = android.graphics.Color.BLUE
        internal var todoRenderer: TodoRenderer = TodoTextProvider()
        internal var codeBackgroundColor = android.graphics.Color.LTGRAY
        internal var linksEnabled = true
        /**
         * Null by default, meaning no link callback is set.
         */
        internal var onLinkClick: ((View?, String?) -> Unit)? = null
        internal var resourceLoader: MarkdownResourceLoader? = null
        internal var imageWidth = 0
        internal var imageHeight = 0

        /**
         * Each headingScaleN writes index N minus 1 of the array, matching the lookup in
         * headingScale.
         */
        fun headingScale1(scale: Float) = apply { headingScales[0] = scale }
        fun headingScale2(scale: Float) = apply { headingScales[1] = scale }
        fun headingScale3(scale: Float) = apply { headingScales[2] = scale }
        fun headingScale4(scale: Float) = apply { headingScales[3] = scale }
        fun headingScale5(scale: Float) = apply { headingScales[4] = scale }
        fun headingScale6(scale: Float) = apply { headingScales[5] = scale }
        fun primaryColor(color: Int) = apply { primaryColor = color }
        fun secondaryColor(color: Int) = apply { secondaryColor = color }
        fun textScale(scale: Float) = apply { textScale = scale }
        fun textSize(size: Int) = apply { textSize = size }
        fun quoteColor(color: Int) = apply { quoteColor = color }
        fun dividerColor(color: Int) = apply { dividerColor = color }
        fun borderColor(color: Int) = apply { borderColor = color }
        fun spanFactory(factory: MarkdownSpanFactory) = apply { spanFactory = factory }
        fun linkColor(color: Int) = apply { linkColor = color }
        fun linkPressedColor(color: Int) = apply { linkPressedColor = color }
        fun todoRenderer(renderer: TodoRenderer) = apply { todoRenderer = renderer }
        fun codeBackgroundColor(color: Int) = apply { codeBackgroundColor = color }
        fun linksEnabled(enabled: Boolean) = apply { linksEnabled = enabled }
        fun onLinkClick(callback: (View?, String?) -> Unit) = apply { onLinkClick = callback }
        fun resourceLoader(loader: MarkdownResourceLoader) = apply { resourceLoader = loader }
        /**
         * Width and height are only ever set together.
         */
        fun imageSize(width: Int, height: Int) = apply {
            imageWidth = width
            imageHeight = height
        }

        /**
         * Reads the builder at the moment of the call, so the builder may be changed and built
         * again for a second config.
         */
        fun build(): MarkdownConfig = MarkdownConfig(this)
    }
}
