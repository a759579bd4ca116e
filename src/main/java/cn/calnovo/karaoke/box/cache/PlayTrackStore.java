package cn.calnovo.karaoke.box.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;

import cn.calnovo.karaoke.box.storage.MusicFileManager;

/**
 * Which songs are stored on the device whole: a cached media file (named by the song's serial
 * number) counts once its etag was checked.
 */
public final class PlayTrackStore {
    private static final String PREFS = "play_tracks";

    private PlayTrackStore() {
    }

    /** The cached file of that name is complete and checked. */
    public static void markComplete(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            prefs().edit().putBoolean(fileName, true).apply();
        }
    }

    private static void remove(String serialNo) {
        prefs().edit().remove(serialNo).apply();
    }

    /** The song is complete on the device and its file is still there. */
    public static boolean exists(String serialNo) {
        if (TextUtils.isEmpty(serialNo) || !prefs().getBoolean(serialNo, false)) {
            return false;
        }
        if (TextUtils.isEmpty(MusicFileManager.getInstance().getPlayPath(serialNo))) {
            remove(serialNo);
            return false;
        }
        return true;
    }

    private static SharedPreferences prefs() {
        return FlowManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
