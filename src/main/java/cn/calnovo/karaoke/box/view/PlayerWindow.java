/*
 * Hosts the player view and overlays an icon in its top-end corner chosen by the sticky
 * EventLittleFlag currently held by the default EventBus.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import cn.calnovo.karaoke.box.model.event.EventLittleFlag;
import cn.calnovo.karaoke.box.player.view.PlayerActiveViewBase;

/**
 * The window the player is shown in, with the small status flag in its top right corner. The flag
 * follows the last sticky {@link EventLittleFlag}.
 */
public class PlayerWindow extends PlayerActiveViewBase {
    private final ImageView flagView;

    public PlayerWindow(Context context) {
        this(context, null);
    }

    public PlayerWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        flagView = new ImageView(context);
        flagView.setVisibility(GONE);
        // Added after anything the base constructor added, so it draws above those children.
        addView(flagView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        // Read once at construction so the flag matches a sticky event posted before this window
        // existed.
        refreshLittleFlag();
    }

    @Override
    public void refreshLittleFlag() {
        EventLittleFlag flag = EventBus.getDefault().getStickyEvent(EventLittleFlag.class);
        // Only event type 0 shows its icon; any other type, or no sticky event, hides the flag.
        if (flag != null && flag.mEventType == 0) {
            flagView.setImageResource(flag.iconResId);
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setVisibility(GONE);
        }
    }
}
