package cn.calnovo.karaoke.box.voice.model;

/** A voice pick of the n-th song (1-based) on the shown list, to queue or to play at once. */
public class MediaSeasonsBean {
    public boolean topPlay;
    public int position;
}
