package cn.calnovo.karaoke.box.model.event;

/**
 * The music volume was changed somewhere else.
 */
public class EventVolumeChanged {
}
