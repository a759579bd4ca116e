// Stand-in for the ijkplayer fork's video view: it opens the URL, then reports prepared, a clock-driven position and completion; it decodes and shows nothing.
package tv.danmaku.ijk.media.player.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";
    /** Length in ms given to every medium, unless the system property of this name says otherwise. */
    public static final String DURATION_PROPERTY = "ijk.standin.duration";
    private static final long DEFAULT_DURATION_MS = 10_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new Player();
    private final Runnable completion = this::complete;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private long durationMs;
    private long positionMs;
    private long startedAt;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setAspectRatio(int aspectRatio) {
    }

    private int render;
    private int playerType;

    /** The surface kind to show on; the stand-in only keeps it. */
    public void setRender(int render) {
        this.render = render;
    }

    public int getRender() {
        return render;
    }

    /** The decoder kind to play with; the stand-in only keeps it. */
    public void setPlayer(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayer() {
        return playerType;
    }

    /**
     * Both volumes are ignored in this stub, while ijkplayer passes them on to its player.
     */
    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void selectAudioTrack(int track) {
    }

    public void setVideoPath(String path) {
        stopPlayback();
        final int openGeneration = generation;
        // Every medium gets this one length, taken from the system property or else 10,000 ms,
        // rather than the length read from the stream as ijkplayer does.
        final long duration = Long.getLong(DURATION_PROPERTY, DEFAULT_DURATION_MS);
        new Thread(() -> {
            String failure = open(path);
            handler.post(() -> {
                if (openGeneration != generation) {
                    return;
                }
                if (failure != null) {
                    Log.w(TAG, "cannot open " + path + ": " + failure);
                    if (onErrorListener != null) {
                        onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_IO, 0);
                    }
                    return;
                }
                prepared = true;
                durationMs = duration;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
                if (startWhenPrepared) {
                    start();
                }
            });
        }, "IjkVideoView-open").start();
    }

    /** Returns null when the medium can be read, or the reason it cannot. */
    private static String open(String path) {
        if (path == null || path.isEmpty()) {
            return "no path";
        }
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                try {
                    int code = connection.getResponseCode();
                    if (code < 200 || code > 299) {
                        return "HTTP " + code;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        // Only the HTTP status and one byte of the body are checked, and a local
                        // file only needs to exist with nonzero length; nothing is decoded, so
                        // content ijkplayer would reject still reports prepared here.
                        return in.read() < 0 ? "empty body" : null;
                    }
                } finally {
                    connection.disconnect();
                }
            }
            File file = path.startsWith("file:") ? new File(Uri.parse(path).getPath()) : new File(path);
            return file.isFile() && file.length() > 0 ? null : "no such file or empty";
        } catch (Exception e) {
            return e.toString();
        }
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing) {
            return;
        }
        if (positionMs >= durationMs) {
            positionMs = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        // Completion comes from this timer alone, not from reaching the end of the stream: with a
        // 10,000 ms duration at position 4,000 it fires after 6,000 ms.
        handler.postDelayed(completion, durationMs - positionMs);
    }

    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void seekTo(int ms) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        positionMs = Math.max(0, Math.min(ms, durationMs));
        if (wasPlaying) {
            start();
        }
    }

    public void stopPlayback() {
        generation++;
        handler.removeCallbacks(completion);
        prepared = false;
        playing = false;
        startWhenPrepared = false;
        durationMs = 0;
        positionMs = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getDuration() {
        return (int) durationMs;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return (int) positionMs;
        }
        return (int) Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - startedAt);
    }

    private void complete() {
        playing = false;
        positionMs = durationMs;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }

    private class Player implements IMediaPlayer {
        @Override
        public long getCurrentPosition() {
            return IjkVideoView.this.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return durationMs;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }
}
