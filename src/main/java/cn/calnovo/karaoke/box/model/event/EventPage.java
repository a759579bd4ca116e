package cn.calnovo.karaoke.box.model.event;

/**
 * Asks the main screen to open a page, by class or by page code (see ConstPage). extra
 * "VOICE_FLAG" marks requests from a voice command.
 */
public class EventPage {
    public static final String VOICE_FLAG = "VOICE_FLAG";

    public final Class<?> clazz;
    public final String pageCode;
    public final String extra;

    public EventPage(Class<?> clazz) {
        this.clazz = clazz;
        this.pageCode = null;
        this.extra = null;
    }

    public EventPage(String pageCode, String extra) {
        this.clazz = null;
        this.pageCode = pageCode;
        this.extra = extra;
    }
}
