package cn.calnovo.karaoke.box.model.event;

/**
 * The play queue changed: the ordered list (NORMAL) or the loop list (LOOP).
 */
public class EventPlayListUpdate {
    public enum Type {
        NORMAL, LOOP
    }

    private final Type type;

    public EventPlayListUpdate(Type type) {
        this.type = type;
    }

    public boolean isNormal() {
        return type == Type.NORMAL;
    }

    public boolean isLoop() {
        return type == Type.LOOP;
    }
}
