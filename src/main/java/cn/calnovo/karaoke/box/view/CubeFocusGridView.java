package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that, when focus comes back to it, selects the cell that was selected when it left. */
public class CubeFocusGridView extends GridView {
    private int lastSelection = INVALID_POSITION;

    public CubeFocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A width set on the grid holds inside a horizontal scroll view too, which measures it unspecified. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() != null && getLayoutParams().width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getLayoutParams().width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (!gainFocus) {
            lastSelection = getSelectedItemPosition();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && lastSelection != INVALID_POSITION && getAdapter() != null
                && lastSelection < getAdapter().getCount()) {
            setSelection(lastSelection);
        }
    }
}
