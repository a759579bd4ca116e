// Small replacement for the maker's SDK song list: a ListView whose rows hold inner "columns" (the row's clickable views) chosen with left/right and reported on click.
package com.calnovo.sdk.view.multiview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FocusStateMultiColumnView extends ListView {

    public interface ItemInnerClickListener {
        /** innerView is the chosen inner column, or null when the row itself was clicked. */
        void onItemInnerClick(AdapterView<?> parent, View view, int position, long id, View innerView);
    }

    /** Tells the list which row to select when it gains focus. */
    public interface ColumnEnquire {
        int getColumnPosition();
    }

    private ItemInnerClickListener innerClickListener;
    private ColumnEnquire columnEnquire;
    private int currentSelectItemPosition = -1;
    private int column = -1;
    private View selectedInner;

    public FocusStateMultiColumnView(Context context) {
        this(context, null);
    }

    public FocusStateMultiColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemsCanFocus(false);
        super.setOnItemClickListener((parent, view, position, id) -> {
            if (innerClickListener != null) {
                innerClickListener.onItemInnerClick(parent, view, position, id, null);
            }
        });
    }

    public void setOnItemInnerClickListener(ItemInnerClickListener listener) {
        this.innerClickListener = listener;
    }

    public void setColumnEnquire(ColumnEnquire enquire) {
        this.columnEnquire = enquire;
    }

    public void setCurrentSelectItemPosition(int position) {
        this.currentSelectItemPosition = position;
        setColumn(-1);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            int position = columnEnquire != null ? columnEnquire.getColumnPosition() : currentSelectItemPosition;
            if (position >= 0 && getAdapter() != null && position < getAdapter().getCount()) {
                setSelection(position);
            }
        } else {
            setColumn(-1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (column + 1 < innerViews().size()) {
                    setColumn(column + 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (column >= 0) {
                    setColumn(column - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                setColumn(-1);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (column >= 0 && selectedInner != null) {
                    int position = getSelectedItemPosition();
                    if (innerClickListener != null && position != INVALID_POSITION) {
                        innerClickListener.onItemInnerClick(this, getSelectedView(), position, getItemIdAtPosition(position), selectedInner);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setColumn(int index) {
        if (selectedInner != null) {
            selectedInner.setSelected(false);
            selectedInner = null;
        }
        column = index;
        if (index >= 0) {
            List<View> inner = innerViews();
            if (index < inner.size()) {
                selectedInner = inner.get(index);
                selectedInner.setSelected(true);
            } else {
                column = -1;
            }
        }
    }

    /** The selected row's clickable descendants, in layout order. */
    private List<View> innerViews() {
        List<View> out = new ArrayList<>();
        View row = getSelectedView();
        if (row instanceof ViewGroup) {
            collect((ViewGroup) row, out);
        }
        return out;
    }

    private static void collect(ViewGroup group, List<View> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child.isClickable()) {
                out.add(child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, out);
            }
        }
    }
}
