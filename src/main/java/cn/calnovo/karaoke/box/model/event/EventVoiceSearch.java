package cn.calnovo.karaoke.box.model.event;

/**
 * A voice song search; words holds the assistant's JSON result array.
 */
public class EventVoiceSearch {
    public final String words;

    public EventVoiceSearch(String words) {
        this.words = words;
    }
}
