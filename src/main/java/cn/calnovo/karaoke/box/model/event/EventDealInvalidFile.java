package cn.calnovo.karaoke.box.model.event;

/**
 * A cached media file (named by the song's serial number) failed its check and should go.
 */
public class EventDealInvalidFile {
    public final String fileName;
    public final String eTag;

    public EventDealInvalidFile(String fileName, String eTag) {
        this.fileName = fileName;
        this.eTag = eTag;
    }

    public boolean isValid() {
        return fileName != null && !fileName.isEmpty();
    }
}
