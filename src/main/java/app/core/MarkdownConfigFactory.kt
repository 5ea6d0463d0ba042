package app.core

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import app.lanvabex.com.R

object MarkdownConfigFactory {
    /**
     * Creates the markdown configuration with custom settings.
     */
    fun createConfig(
        context: Context,
        textProvider: TodoRenderer? = null,
        accentColor: Int? = null
    ): MarkdownConfig {
        val res: Resources = context.getResources()
        // getDimensionPixelOffset truncates the dimension to a whole number of pixels.
        val textSize: Int = res.getDimensionPixelOffset(R.dimen.markdown_text_size)
        return MarkdownConfig.Builder(context)
            .headingScale1(1.6f)
            .headingScale2(1.3f)
            .headingScale3(1.2f)
            .headingScale4(1.1f)
            .headingScale5(1.08f)
            .headingScale6(1.05f)
            .primaryColor(context.resolveThemeAttr(R.attr.markdownColor))
            .textScale(1.3f)
            .quoteColor(Color.LTGRAY)
            .textSize(textSize)
            .dividerColor(Color.LTGRAY)
            .borderColor(Color.LTGRAY)
            .spanFactory(MarkdownSpanFactory())
            .linkColor(accentColor ?: Color.DKGRAY)
            .linkPressedColor(accentColor ?: Color.DKGRAY)
            .todoRenderer(textProvider ?: TodoTextProvider())
            .secondaryColor(context.resolveThemeAttr(R.attr.markdownColor))
            .codeBackgroundColor(ContextCompat.getColor(context, R.color.markdown_code_background))
            .linksEnabled(true)
            .onLinkClick({ view1: View?, s: String? -> openLink(context, view1, s) })
            .resourceLoader(
                MarkdownResourceLoader(context)
            )
            .imageSize(100, 100)
            .build()
    }

    /**
     * Opens a clicked link.
     */
    private fun openLink(context: Context, view: View?, url: String?) {
        // Requires a non-null URL; if the click handler receives null, the !! operator throws a
        // NullPointerException.
        AppUtils.openUrl(context, url!!)
    }

    /**
     * Creates a configured MarkdownRenderer instance.
     */
    fun createRenderer(context: Context): MarkdownRenderer {
        val renderer = MarkdownRenderer(context)
        renderer.setConfig(createConfig(context))
        return renderer
    }
}
