package cn.calnovo.karaoke.box.model.event;

/**
 * An app was installed, replaced or removed.
 */
public class EventAppChange {
}
