package cn.calnovo.karaoke.box.model.event;

/**
 * The play history changed.
 */
public class EventPlayHistoryUpdate {
}
