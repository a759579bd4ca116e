package cn.calnovo.karaoke.box.interfaces.player;

import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerState;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.PlayerEffect;

/**
 * The player calls an activity offers its pages.
 */
public interface IPlayerEngine {
    void play(CreatePlayInfo info);

    void setVolume(float volume);

    void setSpeed(float speed);

    void setRepeatMode(int mode);

    void setPlayerState(int state);

    int getPlayState();

    int getTrackLocation();

    boolean isPlaying();

    boolean isPlayerReady();

    boolean isMuted();

    PlayerState getPlayerPrepare();

    PlayerPrepare getPrepareState();

    PlayerEffect getPlayerEffect();

    void pausePlay();

    void startPlay();

    RestorePlay stopPlayer();

    void releasePlayer();

    RestorePlay getRestorePlay();

    void restorePlayState(RestorePlay restorePlay);
}
