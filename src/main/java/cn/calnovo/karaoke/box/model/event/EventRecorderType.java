package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.dialog.recorder.RecorderType;

/**
 * A microphone of the given kind was connected or disconnected.
 */
public class EventRecorderType {
    public final RecorderType type;
    public final boolean isConnect;

    public EventRecorderType(RecorderType type, boolean isConnect) {
        this.type = type;
        this.isConnect = isConnect;
    }
}
