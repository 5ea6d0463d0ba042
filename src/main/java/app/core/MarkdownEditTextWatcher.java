/*
 * Watches edits in a MarkdownEditText for changes that touch the "_" or "*" markers and reformats
 * the markdown spans when they do. beforeTextChanged checks the deleted text with its neighbouring
 * characters and sets the inherited needsFormat flag. onTextChanged then reformats if that flag is
 * set or if the inserted text or its neighbours involve a marker. Separately, horizontal-rule
 * spans are tinted with a faint copy of the current text colour, and that tint can be stripped
 * within a range.
 */
package app.core;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.yydcdut.markdown.MarkdownEditText;
import com.yydcdut.markdown.span.MDHorizontalRulesSpan;

public class MarkdownEditTextWatcher extends SpanWatcherBase {
    public MarkdownEditText editText;

    public MarkdownEditTextWatcher(MarkdownEditText editText) {
        this.editText = editText;
    }

    /**
     * Clears horizontal-rule spans through SpanUtils at offset i. It then formats the whole
     * editable with the syntax for markdownConfiguration and sets the spans that selectSpans picks
     * for that offset.
     */
    private void updateSpans(Editable editable, int i) {
        SpanUtils.removeSpans(editable, i, MDHorizontalRulesSpan.class);
        SpanUtils.setSpans(editable, SpanUtils.selectSpans(editable,
                EditSyntaxes.getInstance().getSyntax(markdownConfiguration).format(editable), i));
    }

    @Override
    public void restyleRange(int start, int end) {
        // The order matters: every rule is tinted first, then rules overlapping start..end lose
        // their colour spans, so only rules outside the range keep the tint.
        applyRuleColors();
        removeRuleColorSpans(start, end);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        super.beforeTextChanged(text, start, count, after);
        // A count of 0 means nothing is being removed, and inserted text is checked in
        // onTextChanged instead.
        if (count == 0) {
            return;
        }
        if (markdownConfiguration == null) {
            return;
        }
        // Example: deleting 2 characters at start 5 gives changeString from chars 5 to 7,
        // beforeText as char 4, and endText as char 7 if the text has at least 8 characters.
        int startOffset = CharSeqUtils.safePosition(start, text);
        int changeLength = start + count;
        int endOffset = CharSeqUtils.safePosition(changeLength, text);
        String changeString = text.subSequence(startOffset, endOffset).toString();
        String beforeText = null;
        if (start > 0) {
            int beforeStartOffset = CharSeqUtils.safePosition(start - 1, text);
            int beforeEndOffset = CharSeqUtils.safePosition(start, text);
            beforeText = text.subSequence(beforeStartOffset, beforeEndOffset).toString();
        }
        String endText = null;
        // This guarantees a character exists at index changeLength.
        if (changeLength + 1 <= text.length()) {
            int endStartOffset = CharSeqUtils.safePosition(changeLength, text);
            int endEndOffset = CharSeqUtils.safePosition(changeLength + 1, text);
            endText = text.subSequence(endStartOffset, endEndOffset).toString();
        }
        if (CharSeqUtils.affectsKey("_", changeString, beforeText, endText) ||
                CharSeqUtils.affectsKey("*", changeString, beforeText, endText)) {
            // onTextChanged reads this flag and reformats even when nothing is inserted.
            needsFormat = true;
        }
    }

    public final boolean hasForegroundSpan(int start, int end) {
        ForegroundColorSpan[] spans = editText.getText().getSpans(start, end, ForegroundColorSpan.class);
        // A null array and an empty array both mean no colour span.
        return !(spans == null || spans.length == 0);
    }

    public final void removeRuleColorSpans(int start, int end) {
        Editable editable = editText.getText();
        MDHorizontalRulesSpan[] spans = editable.getSpans(start, end, MDHorizontalRulesSpan.class);
        if (spans == null || spans.length == 0) {
            return;
        }
        for (MDHorizontalRulesSpan span : spans) {
            int textStart = editable.getSpanStart(span);
            int textEnd = editable.getSpanEnd(span);
            // Every ForegroundColorSpan across the rule's full extent is removed, not only the
            // tint added by applyRuleColors.
            ForegroundColorSpan[] foregroundSpans = editable.getSpans(textStart, textEnd, ForegroundColorSpan.class);
            for (ForegroundColorSpan colorSpan : foregroundSpans) {
                editable.removeSpan(colorSpan);
            }
        }
    }

    public final void applyRuleColors() {
        Editable editable = editText.getText();
        int length = editable.length();
        MDHorizontalRulesSpan[] spans = editable.getSpans(0, length, MDHorizontalRulesSpan.class);
        if (spans.length <= 0) {
            return;
        }
        for (MDHorizontalRulesSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // This check stops a new tint from stacking on each call.
            if (!hasForegroundSpan(start, end)) {
                int ruleColor = editText.getCurrentTextColor();
                // Alpha 51 out of 255 gives the rule 20% opacity over the current text colour's
                // RGB.
                editable.setSpan(new ForegroundColorSpan(Color.argb(51, Color.red(ruleColor),
                        Color.green(ruleColor), Color.blue(ruleColor))), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (markdownConfiguration == null) {
            return;
        }
        // updateSpans needs an Editable to set spans on.
        if (!(s instanceof Editable)) {
            return;
        }
        if (needsFormat) {
            // A flag set in beforeTextChanged forces a reformat even for a pure deletion, where
            // count is 0.
            updateSpans((Editable) s, start);
            return;
        }
        // Nothing was inserted, so there is no new text to check.
        if (count == 0) {
            return;
        }
        String changeString = s.subSequence(CharSeqUtils.safePosition(start, s),
                CharSeqUtils.safePosition(start + count, s)).toString();
        // The character after the insertion is checked, so typing before a marker is caught.
        String endText = null;
        if (start + count + 1 <= s.length()) {
            endText = s.subSequence(CharSeqUtils.safePosition(start + count, s),
                    CharSeqUtils.safePosition(start + count + 1, s)).toString();
        }
        // The character before the insertion is checked too, so text typed right after a marker is
        // caught.
        String beforeText = null;
        if (start > 0) {
            beforeText = s.subSequence(CharSeqUtils.safePosition(start - 1, s),
                    CharSeqUtils.safePosition(start, s)).toString();
        }
        if (CharSeqUtils.affectsKey("_", changeString, beforeText, endText) ||
                CharSeqUtils.affectsKey("*", changeString, beforeText, endText)) {
            // Example: typing "x" at start 2 in "ab*c" gives "abx*c", with changeString "x",
            // beforeText "b" and endText "*".
            updateSpans((Editable) s, start);
        }
    }
}
