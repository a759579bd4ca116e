package cn.calnovo.karaoke.box.model.event;

/**
 * A toast to show on the main screen: a string resource (msgId, -1 for none), a text, or the
 * resource text followed by the text.
 */
public class EventToast {
    private final String msg;
    private final int msgId;
    private final int gravity;

    public EventToast(String msg, int msgId, int gravity) {
        this.msg = msg;
        this.msgId = msgId;
        this.gravity = gravity;
    }

    public String getMsg() {
        return msg;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getGravity() {
        return gravity;
    }
}
