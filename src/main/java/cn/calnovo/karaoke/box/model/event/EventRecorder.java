package cn.calnovo.karaoke.box.model.event;

import java.io.File;

/**
 * A recording ended and its file is written; the recording-over dialog hands this on to the
 * recorder manager.
 */
public class EventRecorder {
    public final File file;

    public EventRecorder(File file) {
        this.file = file;
    }
}
