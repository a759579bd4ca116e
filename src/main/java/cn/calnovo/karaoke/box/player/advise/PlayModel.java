package cn.calnovo.karaoke.box.player.advise;

/**
 * Play mode: ORDER plays the list once through, SINGLE repeats the current song, RECYCLE loops the
 * whole list.
 */
public enum PlayModel {
    ORDER,
    SINGLE,
    RECYCLE;

    public PlayModel next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
