package cn.calnovo.karaoke.box.track;

/** Tracking dots that carry a set of {@link TrackConst} properties. */
public enum TrackDot {
    action_app_open,
    action_app_close,
    play_end
}
