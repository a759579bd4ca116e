package cn.calnovo.karaoke.box.model.net;

import java.util.List;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/** The play queue or history sent to the server, with the song now playing. */
public class MusicUploadBean {
    public List<MusicListInfoBean.MusicInfo> list;
    public MusicListInfoBean.MusicInfo playing;
}
