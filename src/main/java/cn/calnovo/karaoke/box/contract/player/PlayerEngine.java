package cn.calnovo.karaoke.box.contract.player;

import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerState;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.PlayerEffect;

/**
 * The media engine PlayerController drives: one song at a time, opened from
 * {@link CreatePlayInfo#getFilePath()}.
 */
public interface PlayerEngine {
    void createPlay(CreatePlayInfo createPlayInfo);

    void start();

    void pause();

    void resume();

    void stop();

    void seekTo(int position);

    int getPosition();

    int getDuration();

    boolean isReady();

    boolean isPlaying();

    boolean isRunning();

    void setTrackIndex(int index);

    void setVocalVolume(float volume);

    void setAccompanimentVolume(float volume);

    PlayerState getPlayerState();

    PlayerPrepare getPlayerPrepare();

    PlayerEffect getPlayerEffect();

    /** Remembers where the current song is, to be resumed by {@link #restore(RestorePlay)}. */
    RestorePlay saveRestorePlay();

    /** The next createPlay of the same song starts at the saved position; null forgets it. */
    void restore(RestorePlay restorePlay);
}
