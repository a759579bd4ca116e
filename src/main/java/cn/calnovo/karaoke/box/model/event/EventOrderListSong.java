/*
 * Carries a batch of ordered songs in one event. The list reference is stored as given, so later
 * changes to that list show through.
 */
package cn.calnovo.karaoke.box.model.event;

import java.util.List;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * Several songs ordered at once.
 */
public class EventOrderListSong {
    public final List<MusicListInfoBean.MusicInfo> mMusicInfoList;

    public EventOrderListSong(List<MusicListInfoBean.MusicInfo> musicInfoList) {
        this.mMusicInfoList = musicInfoList;
    }
}
