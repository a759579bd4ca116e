package cn.calnovo.karaoke.box.player.advise;

/**
 * The vocal track of a song: the original singer or the accompaniment alone.
 */
public enum PlayTrack {
    ORIGINAL(0),
    ACCOMPANY(1);

    private final int trackIndex;

    PlayTrack(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    /** The audio track of the media file that carries it. */
    public int getTrackIndex() {
        return trackIndex;
    }

    public PlayTrack other() {
        return this == ORIGINAL ? ACCOMPANY : ORIGINAL;
    }
}
