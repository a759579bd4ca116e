package cn.calnovo.karaoke.box.player.advise;

/**
 * How far the engine got opening the current song.
 */
public enum PlayerPrepare {
    NO_PREPARE,
    PREPARING,
    PREPARED
}
