/*
 * Scales a row entry up by 8% over 150 ms on gaining focus and back to full size on losing it.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A focusable row entry that grows a little while it holds focus. */
public class CubeFocusLinearLayout extends LinearLayout {
    private static final float FOCUS_SCALE = 1.08f;

    public CubeFocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The base focus handling runs first; the animation starts from the current scale, so
        // quick focus changes reverse smoothly.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scale = gainFocus ? FOCUS_SCALE : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
