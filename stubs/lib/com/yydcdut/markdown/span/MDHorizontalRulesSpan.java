// Stand-in for RxMarkdown's horizontal rule span (RxMarkdown is not served): marks a line of three
// or more '-', '*' or '_' in the editor, drawn as a thin rule under the text.
package com.yydcdut.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class MDHorizontalRulesSpan implements LeadingMarginSpan {
    private final int color;
    private final int height;

    public MDHorizontalRulesSpan(int color, int height) {
        this.color = color;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        int oldColor = p.getColor();
        Paint.Style oldStyle = p.getStyle();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        int middle = (top + bottom) / 2;
        c.drawRect(x, middle - height / 2f, c.getWidth(), middle + height / 2f, p);
        p.setColor(oldColor);
        p.setStyle(oldStyle);
    }
}
