package cn.calnovo.karaoke.box.track;

/**
 * Names of tracking dots; the names are sent as they are.
 */
public enum TrackDot {
    action_app_open,
    action_app_close,
    play_end
}
