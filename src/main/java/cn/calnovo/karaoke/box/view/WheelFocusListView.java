package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A menu list whose selected row is kept in the middle while up and down move it, like a wheel.
 * At either end the key leaves the list by its focus routes.
 */
public class WheelFocusListView extends ListView {

    public WheelFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemsCanFocus(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int step = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 0;
        if (step != 0 && getAdapter() != null) {
            int next = getSelectedItemPosition() + step;
            if (next >= 0 && next < getCount()) {
                setSelection(next);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setSelection(int position) {
        View row = getChildAt(0);
        int rowHeight = row != null ? row.getHeight() : 0;
        setSelectionFromTop(position, Math.max((getHeight() - rowHeight) / 2, 0));
    }
}
