package cn.calnovo.karaoke.box.model.event;

/**
 * The "now playing / up next" notice should be redrawn.
 */
public class EventPlayNotice {
}
