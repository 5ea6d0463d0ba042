// Stand-in for RxMarkdown's MarkdownEditText (RxMarkdown is not served): the entry body's editor,
// an EditText whose text holds Markdown. The formatting buttons edit its text and selection.
package com.yydcdut.markdown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MarkdownEditText extends EditText {

    public MarkdownEditText(Context context) {
        super(context);
    }

    public MarkdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkdownEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
