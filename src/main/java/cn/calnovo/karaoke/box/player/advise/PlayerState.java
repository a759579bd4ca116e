/*
 * Where the engine's playback stands: idle, playing, paused, finished or failed.
 */
package cn.calnovo.karaoke.box.player.advise;

public enum PlayerState {
    IDLE,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR
}
