/*
 * Keeps at most one MediaPlayer for listening to a recording. play releases any current player
 * first, and the field is cleared both by stop and when playback completes. Every method
 * synchronizes on the single instance.
 */
package cn.calnovo.karaoke.box.recorder;

import android.media.MediaPlayer;

import lib.log.core.Logger;

/** Plays a finished recording back to the singer. */
public class RecordListenPlayer {
    private static final RecordListenPlayer INSTANCE = new RecordListenPlayer();

    private MediaPlayer player;

    private RecordListenPlayer() {
    }

    public static RecordListenPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(String path, MediaPlayer.OnCompletionListener onDone) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setOnCompletionListener(m -> {
                stop();
                if (onDone != null) {
                    onDone.onCompletion(m);
                }
            });
            mp.prepare();
            mp.start();
            // The player is stored only after start succeeds. On any failure the new player is
            // released, and the field stays null from the stop call above.
            player = mp;
        } catch (Exception e) {
            Logger.d("cannot play recording " + path + ": " + e);
            mp.release();
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
