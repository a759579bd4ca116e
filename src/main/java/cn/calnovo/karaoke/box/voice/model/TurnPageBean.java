package cn.calnovo.karaoke.box.voice.model;

/** A voice request to turn the shown list a page forward (next) or back. */
public class TurnPageBean {
    public boolean next;
}
