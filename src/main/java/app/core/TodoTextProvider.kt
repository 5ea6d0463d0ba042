package app.core

import android.text.SpannableStringBuilder
import android.view.View

class TodoTextProvider : TodoSpanHandler, TodoRenderer
{
    // Ignores its arguments and always returns the same fixed text.
    override fun render(view: View?, text: String?, position: Int): CharSequence
    {
        return "- [x] todo"
    }

    override fun afterRender(view: View?, text: SpannableStringBuilder?)
    {
    }
}
