package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * A song ordered by the user: added to the queue (DEFAULT) or played at once (TOP_PLAY). wechat
 * marks orders that came from the phone.
 */
public class EventOrderSong {
    public enum OrderType {
        DEFAULT, TOP_PLAY
    }

    public final MusicListInfoBean.MusicInfo mMusicInfo;
    private final OrderType orderType;
    private final boolean wechat;

    public EventOrderSong(MusicListInfoBean.MusicInfo musicInfo) {
        this(OrderType.DEFAULT, musicInfo);
    }

    public EventOrderSong(OrderType orderType, MusicListInfoBean.MusicInfo musicInfo) {
        this(orderType, musicInfo, false);
    }

    public EventOrderSong(OrderType orderType, MusicListInfoBean.MusicInfo musicInfo, boolean wechat) {
        this.orderType = orderType;
        this.mMusicInfo = musicInfo;
        this.wechat = wechat;
    }

    public boolean isDefault() {
        return orderType == OrderType.DEFAULT;
    }

    public boolean isTopPlay() {
        return orderType == OrderType.TOP_PLAY;
    }

    public boolean isWechat() {
        return wechat;
    }
}
