package cn.calnovo.karaoke.box.presenter.musiclist;

import java.util.List;

import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/** A page showing a server song list, page by page, with the list's picture. */
public interface MusicListView {
    void onRequestPrepared(boolean refresh);

    void onPicReceived(OttPicBean pic);

    void onCountChanged(int count);

    void appendMusics(List<MusicListInfoBean.MusicInfo> musics);

    void onRequestSuccess();

    void onRequestFailed(int code, String msg);
}
