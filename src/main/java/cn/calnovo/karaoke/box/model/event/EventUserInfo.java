package cn.calnovo.karaoke.box.model.event;

/**
 * The user record changed. Types: 17 user loaded, 18 refresh requested, 19 login state changed,
 * 20 a requested refresh finished (mActionFrom names who asked).
 */
public class EventUserInfo {
    public final int mEventType;
    public final String mActionFrom;

    public EventUserInfo(int eventType) {
        this(eventType, null);
    }

    public EventUserInfo(int eventType, String actionFrom) {
        this.mEventType = eventType;
        this.mActionFrom = actionFrom;
    }
}
