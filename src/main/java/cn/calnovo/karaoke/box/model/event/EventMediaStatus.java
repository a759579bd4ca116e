package cn.calnovo.karaoke.box.model.event;

/**
 * A media status from the play pipeline; 0 means playback must stop.
 */
public class EventMediaStatus {
    private final int mediaStatus;

    public EventMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }
}
