package cn.calnovo.karaoke.box.model.event;

/**
 * Asks the main screen for a dialog action: 1 opens the recorder, 4 stops a running recording.
 */
public class EventDialog {
    public final int mEventType;

    public EventDialog(int eventType) {
        this.mEventType = eventType;
    }
}
