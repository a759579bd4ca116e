package cn.calnovo.karaoke.box.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;

import cn.calnovo.karaoke.box.storage.MusicFileManager;

/**
 * Which songs are stored on the device whole: a cached media file (named by the song's serial
 * number) counts once its etag was checked. These are the local songs, listed with their details
 * from the song table.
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

    /** The song no longer counts as stored on the device. */
    public static void deleteMusic(String serialNo) {
        prefs().edit().remove(serialNo).apply();
    }

    /** How many stored songs match the keyword (see {@link #matches}); pinyin keywords match the songs' pinyin. */
    public static long countMusic(String keyword, boolean pinyin) {
        return localMusics(keyword, pinyin).size();
    }

    /** The 1-based page of count stored songs whose name or singer holds the keyword. */
    public static List<MusicInfo> queryMusic(String keyword, int count, int page) {
        return page(localMusics(keyword, false), count, page);
    }

    /** As queryMusic, the keyword being pinyin initials typed with letter keys. */
    public static List<MusicInfo> queryMusicByPinyin(String keyword, int count, int page) {
        return page(localMusics(keyword, true), count, page);
    }

    private static List<MusicInfo> page(List<MusicInfo> musics, int count, int page) {
        int from = Math.max(page - 1, 0) * count;
        return from >= musics.size() ? new ArrayList<MusicInfo>()
                : new ArrayList<>(musics.subList(from, Math.min(from + count, musics.size())));
    }

    /** The stored songs, with their details from the song table, that match the keyword. */
    private static List<MusicInfo> localMusics(String keyword, boolean pinyin) {
        Set<String> stored = prefs().getAll().keySet();
        List<MusicInfo> found = new ArrayList<>();
        if (stored.isEmpty()) {
            return found;
        }
        for (MusicInfo music : SQLite.select().from(MusicInfo.class).queryList()) {
            if (stored.contains(music.getSerialNo())
                    && (matches(pinyin ? music.getPy() : music.getNameNorm(), keyword)
                    || matches(pinyin ? music.getSingerPy() : music.getSingerNameNorm(), keyword))) {
                found.add(music);
            }
        }
        return found;
    }

    /**
     * An empty keyword matches all. Otherwise the text (a name, or with pinyin keywords the
     * pinyin initials the server gave) holds the keyword, ignoring case.
     */
    private static boolean matches(String text, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** The song is complete on the device and its file is still there. */
    public static boolean exists(String serialNo) {
        if (TextUtils.isEmpty(serialNo) || !prefs().getBoolean(serialNo, false)) {
            return false;
        }
        if (TextUtils.isEmpty(MusicFileManager.getInstance().getPlayPath(serialNo))) {
            deleteMusic(serialNo);
            return false;
        }
        return true;
    }

    private static SharedPreferences prefs() {
        return FlowManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
