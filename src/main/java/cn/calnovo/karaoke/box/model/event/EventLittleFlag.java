package cn.calnovo.karaoke.box.model.event;

import androidx.annotation.DrawableRes;

/**
 * The small status flag on the title bar and player: type 0 shows iconResId, other types hide it.
 */
public class EventLittleFlag {
    public final int mEventType;
    @DrawableRes
    public final int iconResId;

    public EventLittleFlag(int eventType, @DrawableRes int iconResId) {
        this.mEventType = eventType;
        this.iconResId = iconResId;
    }
}
