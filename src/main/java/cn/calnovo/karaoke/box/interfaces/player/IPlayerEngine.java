/*
 * Declares the player operations a page can drive through its activity: starting a song, vocal and
 * accompaniment volume, seeking and track choice, position and state queries, and pause and
 * resume. stopPlayer returns a RestorePlay snapshot, and restorePlayState accepts one.
 */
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

    void setVocalVolume(float volume);

    void setAccompanimentVolume(float volume);

    void seekTo(int position);

    void setTrackIndex(int index);

    int getPosition();

    int getDuration();

    boolean isReady();

    boolean isPlaying();

    boolean isMuted();

    PlayerState getPlayerState();

    PlayerPrepare getPrepareState();

    PlayerEffect getPlayerEffect();

    void pausePlay();

    void startPlay();

    RestorePlay stopPlayer();

    void startPlayer();

    RestorePlay getRestorePlay();

    void restorePlayState(RestorePlay restorePlay);
}
