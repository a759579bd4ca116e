package cn.calnovo.karaoke.box.player.advise;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * A play about to start, counted once it does.
 */
public class PlayRecord {
    public PlayDispatcherType dispatcherType;
    public MusicListInfoBean.MusicInfo musicInfo;
}
