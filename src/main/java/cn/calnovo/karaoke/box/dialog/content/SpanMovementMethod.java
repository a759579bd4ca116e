package cn.calnovo.karaoke.box.dialog.content;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Remote-key navigation over the clickable spans of a text: UP and DOWN select the previous or
 * next link, DOWN past the last link hands focus to the bottom button; CENTER opens the selected
 * link as in LinkMovementMethod.
 */
public class SpanMovementMethod extends LinkMovementMethod {
    /** Enter the text at its first link. */
    public static final int FROM_TOP = 1;
    /** Enter the text at its last link, as when coming up from the buttons. */
    public static final int FROM_BOTTOM = 2;

    private static SpanMovementMethod instance;

    private TextView bottomButton;
    private OnSpanSelectedListener onSpanSelectedListener;

    public interface OnSpanSelectedListener {
        void setSelectedIndex(int index);
    }

    public static SpanMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanMovementMethod();
        }
        return instance;
    }

    public void setBottomButton(TextView bottomButton) {
        this.bottomButton = bottomButton;
    }

    public void setOnSpanSelectedListener(OnSpanSelectedListener listener) {
        this.onSpanSelectedListener = listener;
    }

    /** Focuses the text and selects its first or last link; false when it has none. */
    public boolean moveFocus(int direction, TextView widget, Spannable text) {
        ClickableSpan[] spans = sortedSpans(text);
        if (spans.length == 0) {
            return false;
        }
        widget.requestFocus();
        select(text, spans, direction == FROM_BOTTOM ? spans.length - 1 : 0);
        return true;
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        ClickableSpan[] spans = sortedSpans(buffer);
        int index = selectedIndex(buffer, spans);
        if (spans.length == 0) {
            return super.up(widget, buffer);
        }
        select(buffer, spans, index <= 0 ? 0 : index - 1);
        return true;
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        ClickableSpan[] spans = sortedSpans(buffer);
        int index = selectedIndex(buffer, spans);
        if (spans.length == 0) {
            return super.down(widget, buffer);
        }
        if (index >= spans.length - 1) {
            if (bottomButton != null) {
                Selection.removeSelection(buffer);
                bottomButton.requestFocus();
                return true;
            }
            return false;
        }
        select(buffer, spans, index + 1);
        return true;
    }

    private ClickableSpan[] sortedSpans(Spannable text) {
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return spans;
    }

    private int selectedIndex(Spannable text, ClickableSpan[] spans) {
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        for (int i = 0; i < spans.length; i++) {
            if (text.getSpanStart(spans[i]) == Math.min(start, end)
                    && text.getSpanEnd(spans[i]) == Math.max(start, end)) {
                return i;
            }
        }
        return -1;
    }

    /** The selection runs from the link's end back to its start, so its end is the link's start. */
    private void select(Spannable text, ClickableSpan[] spans, int index) {
        Selection.setSelection(text, text.getSpanEnd(spans[index]), text.getSpanStart(spans[index]));
        if (onSpanSelectedListener != null) {
            onSpanSelectedListener.setSelectedIndex(index);
        }
    }
}
