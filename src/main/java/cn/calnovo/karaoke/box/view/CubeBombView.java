/*
 * Raises and enlarges a tile on focus and restores it on focus loss.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A focusable tile that pops out above its neighbours while it holds focus. */
public class CubeBombView extends FrameLayout {
    private static final float FOCUS_SCALE = 1.1f;

    public CubeBombView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // A Z of 1 draws the tile over neighbours at 0, so its 10% growth is not hidden under
        // them; the scale animation takes 200 ms.
        setTranslationZ(gainFocus ? 1f : 0f);
        float scale = gainFocus ? FOCUS_SCALE : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(200).start();
    }
}
