package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * A song was added to or removed from the favourites.
 */
public class EventStarChanged {
    public final MusicListInfoBean.MusicInfo musicInfo;
    public final boolean isStar;

    public EventStarChanged(MusicListInfoBean.MusicInfo musicInfo, boolean isStar) {
        this.musicInfo = musicInfo;
        this.isStar = isStar;
    }
}
