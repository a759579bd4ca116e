/*
 * Callbacks for a collected-songs page: prepared first, the picture on a refresh whenever it
 * arrives, then count, songs and success, or a failure.
 */
package cn.calnovo.karaoke.box.presenter.music;

import java.util.List;

import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/** The page of the user's collected (starred) songs. */
public interface MusicListView {
    void onRequestPrepared(boolean refresh);

    void onPicLoaded(OttPicBean pic);

    void onStarCountChanged(int count);

    void appendSongs(List<MusicListInfoBean.MusicInfo> songs);

    void onRequestSuccess();

    void onRequestFailed(int code, String msg);
}
