package cn.calnovo.karaoke.box.model.event;

import java.io.File;

/**
 * A media file finished caching; eTag is the value the server gave for it.
 */
public class EventCacheComplete {
    public final File file;
    public final String eTag;

    public EventCacheComplete(File file, String eTag) {
        this.file = file;
        this.eTag = eTag;
    }

    public boolean isValid() {
        return file != null && file.exists() && eTag != null && !eTag.isEmpty();
    }
}
