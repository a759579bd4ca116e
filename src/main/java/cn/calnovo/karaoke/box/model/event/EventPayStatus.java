package cn.calnovo.karaoke.box.model.event;

/**
 * The result of an order; payStatus 1 means paid.
 */
public class EventPayStatus {
    public final int payStatus;

    public EventPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
