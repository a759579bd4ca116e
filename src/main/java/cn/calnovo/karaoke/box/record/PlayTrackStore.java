package cn.calnovo.karaoke.box.record;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calnovo.karaoke.box.app.App;

/**
 * What the player noted about songs, kept on the device: how often each song was played, which
 * cached files are complete, and a status per song (1: refused for want of VIP).
 */
public final class PlayTrackStore {
    private static final String PREFS = "play_track_store";

    private PlayTrackStore() {
    }

    public static void addPlayRecord(String serialNo) {
        SharedPreferences prefs = prefs();
        String key = "played_" + serialNo;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void addCachedFile(String fileName) {
        prefs().edit().putBoolean("cached_" + fileName, true).apply();
    }

    public static void updateStatus(String serialNo, int status) {
        prefs().edit().putInt("status_" + serialNo, status).apply();
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
