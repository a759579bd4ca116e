package cn.calnovo.karaoke.box.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view shown over the player that carries the small status flag.
 */
public abstract class PlayerActiveViewBase extends FrameLayout {
    public PlayerActiveViewBase(Context context) {
        super(context);
    }

    public PlayerActiveViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the flag as it is now, or hides it. */
    public abstract void refreshLittleFlag();
}
