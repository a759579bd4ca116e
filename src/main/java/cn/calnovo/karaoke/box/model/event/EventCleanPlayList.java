package cn.calnovo.karaoke.box.model.event;

/**
 * Asks for the play queue to be emptied.
 */
public class EventCleanPlayList {
}
