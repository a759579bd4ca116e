/*
 * Drives an IjkVideoView as the player engine. createPlay records the song, then on the main
 * thread sets the decoder and renderer and the path. The view's prepared callback applies the
 * track and volume, seeks to a position saved for the same song, tells the listener, and starts
 * the song unless it was paused in the meantime. State fields are volatile and are written on the
 * caller's thread, while every view call goes through onMain, so queued runnables check playInfo
 * again and drop work that a later createPlay or stop has replaced. Changes between playing and
 * not playing, completions and errors go to the one listener.
 */
package cn.calnovo.karaoke.box.player.core;

import android.os.Handler;
import android.os.Looper;

import cn.calnovo.karaoke.box.contract.player.PlayerEngine;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerState;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.utils.APPUtils;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/**
 * The engine over the player view: it opens each song on the view and starts it once prepared,
 * on the vocal track and at the volume last asked for. It may be called from any thread; the view
 * is driven on the main thread.
 */
public class VideoViewEngine implements PlayerEngine {

    /** What the screen hosting the view hears of the song. All calls come on the main thread. */
    public interface Listener {
        void onPrepared(CreatePlayInfo info);

        void onCompletion(CreatePlayInfo info);

        void onError(CreatePlayInfo info, int what);

        void onPlayStateChanged(boolean playing);
    }

    private final IjkVideoView videoView;
    /**
     * Bound to the main looper; used to post view work from other threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Listener listener;
    private volatile CreatePlayInfo playInfo;
    private volatile RestorePlay restorePlay;
    private volatile PlayerState state = PlayerState.IDLE;
    private volatile PlayerPrepare prepare = PlayerPrepare.NO_PREPARE;
    /**
     * Whether the song starts as soon as it is prepared; pause clears it, so a song still
     * preparing stays paused.
     */
    private volatile boolean startWhenPrepared;
    /**
     * The audio track asked for, applied again on each prepare so a new song plays on the same
     * track.
     */
    private volatile int trackIndex = PlayTrack.ORIGINAL.getTrackIndex();
    /**
     * Volumes on a 0 to 100 scale; applyTrack divides the one for the current track by 100.
     */
    private volatile float vocalVolume = 100;
    private volatile float accompanimentVolume = 100;

    public VideoViewEngine(IjkVideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                onViewPrepared();
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                setState(PlayerState.COMPLETED);
                Listener l = listener;
                if (l != null) {
                    l.onCompletion(playInfo);
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Clearing prepare makes start do nothing until another song has been prepared.
                prepare = PlayerPrepare.NO_PREPARE;
                setState(PlayerState.ERROR);
                Listener l = listener;
                if (l != null) {
                    l.onError(playInfo, what);
                }
                // Returns true to mark the error as handled.
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onMain(Runnable action) {
        // Runs at once when already on the main thread; otherwise it is posted to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    private void setState(PlayerState newState) {
        PlayerState old = state;
        state = newState;
        Listener l = listener;
        // Notifies only when the playing flag flips: PAUSED to IDLE says nothing, while PLAYING to
        // PAUSED reports false.
        if (l != null && (old == PlayerState.PLAYING) != (newState == PlayerState.PLAYING)) {
            l.onPlayStateChanged(newState == PlayerState.PLAYING);
        }
    }

    private void onViewPrepared() {
        prepare = PlayerPrepare.PREPARED;
        applyTrack();
        CreatePlayInfo info = playInfo;
        RestorePlay restore = restorePlay;
        // A saved position is used only for the song it was saved from, and only once, since it is
        // cleared before the seek.
        if (info != null && restore != null && restore.getSerialNo() != null
                && restore.getSerialNo().equals(info.getSerialNo())) {
            restorePlay = null;
            videoView.seekTo(restore.getPosition());
        }
        Listener l = listener;
        if (l != null) {
            l.onPrepared(info);
        }
        // For example, createPlay then pause before prepare leaves the flag false, so the song is
        // prepared but waits for start.
        if (startWhenPrepared) {
            videoView.start();
            setState(PlayerState.PLAYING);
        }
    }

    private void applyTrack() {
        SingletonPlayerControl.getInstance().switchAudioTrack(videoView, trackIndex);
        // Only one volume applies: the vocal one on the original track, otherwise the
        // accompaniment one. Track 1 with an accompaniment volume of 80 sets 0.8 on both channels.
        float volume = (trackIndex == PlayTrack.ORIGINAL.getTrackIndex() ? vocalVolume : accompanimentVolume) / 100f;
        SingletonPlayerControl.getInstance().setVolume(videoView, volume, volume);
    }

    @Override
    public void createPlay(final CreatePlayInfo createPlayInfo) {
        // Written before posting, so this runnable, and any runnable from an earlier call, can
        // tell whether it still belongs to the latest song.
        playInfo = createPlayInfo;
        prepare = PlayerPrepare.PREPARING;
        startWhenPrepared = true;
        onMain(new Runnable() {
            @Override
            public void run() {
                // A later createPlay or stop has replaced playInfo before this ran, so the view is
                // left to the newer request.
                if (playInfo != createPlayInfo) {
                    return;
                }
                setState(PlayerState.IDLE);
                // The decode and surface modes of the settings apply to each song opened.
                videoView.setPlayer(APPUtils.getDecodeMode(videoView.getContext()));
                videoView.setRender(APPUtils.getSurfaceMode(videoView.getContext()));
                videoView.setVideoPath(createPlayInfo.getFilePath());
            }
        });
    }

    @Override
    public void start() {
        startWhenPrepared = true;
        onMain(new Runnable() {
            @Override
            public void run() {
                // Before the song is prepared this does nothing; the flag set above makes
                // onViewPrepared start it instead.
                if (playInfo != null && prepare == PlayerPrepare.PREPARED) {
                    videoView.start();
                    setState(PlayerState.PLAYING);
                }
            }
        });
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        onMain(new Runnable() {
            @Override
            public void run() {
                videoView.pause();
                // Only a playing song becomes paused, so pausing an idle or completed engine keeps
                // its state.
                if (state == PlayerState.PLAYING) {
                    setState(PlayerState.PAUSED);
                }
            }
        });
    }

    @Override
    public void stop() {
        // Cleared first so that getPosition and isRunning report no song at once, and so that a
        // pending createPlay runnable stands down.
        playInfo = null;
        prepare = PlayerPrepare.NO_PREPARE;
        onMain(new Runnable() {
            @Override
            public void run() {
                // Skips the stop when a createPlay came in after it, since the view now holds the
                // new song.
                if (playInfo == null) {
                    videoView.stopPlayback();
                    setState(PlayerState.IDLE);
                }
            }
        });
    }

    @Override
    public void seekTo(final int position) {
        onMain(new Runnable() {
            @Override
            public void run() {
                videoView.seekTo(position);
            }
        });
    }

    @Override
    public int getPosition() {
        // With no song open this gives 0 without asking the view.
        return playInfo == null ? 0 : videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return playInfo == null ? 0 : videoView.getDuration();
    }

    @Override
    public boolean isReady() {
        return prepare == PlayerPrepare.PREPARED;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    /** A song is open, playing or paused. */
    @Override
    public boolean isRunning() {
        return playInfo != null && (state == PlayerState.PLAYING || state == PlayerState.PAUSED);
    }

    @Override
    public void setTrackIndex(int index) {
        trackIndex = index;
        onMain(new Runnable() {
            @Override
            public void run() {
                applyTrack();
            }
        });
    }

    @Override
    public void setVocalVolume(float volume) {
        vocalVolume = volume;
        // Reapplies the current track so the new volume takes effect now.
        setTrackIndex(trackIndex);
    }

    @Override
    public void setAccompanimentVolume(float volume) {
        accompanimentVolume = volume;
        setTrackIndex(trackIndex);
    }

    @Override
    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public PlayerPrepare getPlayerPrepare() {
        return prepare;
    }

    /** The player view has no audio output of its own to put effects on. */
    @Override
    public PlayerEffect getPlayerEffect() {
        return null;
    }

    @Override
    public RestorePlay saveRestorePlay() {
        CreatePlayInfo info = playInfo;
        // Nothing is saved unless a song is open and playing or paused; a song still preparing,
        // completed or failed gives null.
        if (info == null || !isRunning()) {
            return null;
        }
        return new RestorePlay(info.getSerialNo(), getPosition());
    }

    @Override
    public void restore(RestorePlay restorePlay) {
        // Kept until a song with this serial number is next prepared; a restore for another song
        // stays pending.
        this.restorePlay = restorePlay;
    }
}
