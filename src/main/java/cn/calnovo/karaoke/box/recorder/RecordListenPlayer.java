package cn.calnovo.karaoke.box.recorder;

import android.media.MediaPlayer;

/** The player of a finished recording; nothing in the program plays one back, so it never plays. */
public class RecordListenPlayer {
    private static final RecordListenPlayer INSTANCE = new RecordListenPlayer();

    private MediaPlayer player;

    private RecordListenPlayer() {
    }

    public static RecordListenPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
