package cn.calnovo.karaoke.box.player.advise;

/**
 * One stereo channel, for media that carry the original and the accompaniment on the two channels.
 */
public enum SingleTrack {
    LEFT,
    RIGHT
}
