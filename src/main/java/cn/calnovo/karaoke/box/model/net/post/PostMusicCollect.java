package cn.calnovo.karaoke.box.model.net.post;

import java.util.List;

/** Body of a collect request: add (1) or remove (2) songs from the collect list. */
public class PostMusicCollect {
    public int action;
    public String uuid;
    public List<MusicCollect> musics;

    public static class MusicCollect {
        public String serialNo;

        public MusicCollect(String serialNo) {
            this.serialNo = serialNo;
        }
    }
}
