package cn.calnovo.karaoke.box.model.event;

/**
 * The server reports that the user's session ended.
 */
public class EventUserOffline {
}
