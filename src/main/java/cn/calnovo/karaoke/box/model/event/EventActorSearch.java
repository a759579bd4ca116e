package cn.calnovo.karaoke.box.model.event;

/**
 * A voice singer search; keyWords holds the assistant's JSON result array.
 */
public class EventActorSearch {
    public final String keyWords;

    public EventActorSearch(String keyWords) {
        this.keyWords = keyWords;
    }
}
