package cn.calnovo.karaoke.box.model.event;

/**
 * Progress of a configuration action. For "ACTION_UPDATE_APPLICATION" the states are 16 checking,
 * 17 done, 18/19 already latest and 20 result (hasUpdate); for "ACTION_UHD_SET" 21 on, 22 off.
 */
public class EventConfig {
    public final String mEventAction;
    public final int mEventState;
    public boolean hasUpdate;

    public EventConfig(String action, int state) {
        this.mEventAction = action;
        this.mEventState = state;
    }

    public EventConfig(String action, int state, boolean hasUpdate) {
        this(action, state);
        this.hasUpdate = hasUpdate;
    }
}
