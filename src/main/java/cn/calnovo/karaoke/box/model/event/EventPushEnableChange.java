package cn.calnovo.karaoke.box.model.event;

/**
 * The push switch was turned on or off.
 */
public class EventPushEnableChange {
    private final boolean enable;

    public EventPushEnableChange(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
