// Stand-in for the tracking library's event types, as the app's reporters name them.
package cn.calnovo.track;

public enum TrackType {
    start_time,
    jump_route,
    open_page,
    epg_tab_selected,
    filter_media_type,
    media_vod,
    music_check_fail,
    song_start,
    song_pause,
    song_skip,
    song_replay,
    song_delete,
    song_collect_cancel,
    song_full_select,
    song_full_selected,
    song_mode_order,
    song_mode_random,
    song_playmode_normal,
    song_playmode_single,
    song_playmode_recycle,
    song_vocal_ori,
    song_vocal_acc
}
