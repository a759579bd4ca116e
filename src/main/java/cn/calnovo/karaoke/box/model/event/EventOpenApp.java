package cn.calnovo.karaoke.box.model.event;

/**
 * Asks for another installed app to be launched.
 */
public class EventOpenApp {
    public final String packageName;

    public EventOpenApp(String packageName) {
        this.packageName = packageName;
    }
}
