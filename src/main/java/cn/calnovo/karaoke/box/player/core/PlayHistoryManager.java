/*
 * Keeps the history as one JSON array in the private shared preferences "play_history" under the
 * key "list". Every read parses the stored string again and every add rewrites it, so no list is
 * held in memory between calls. The instance lock only stops two concurrent adds from losing one
 * another's update. After an add, an EventPlayHistoryUpdate is posted outside the lock.
 */
package cn.calnovo.karaoke.box.player.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.calnovo.karaoke.box.model.event.EventPlayHistoryUpdate;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * The songs played, most recent first, at most {@link #MAX_SIZE}, kept across restarts.
 */
public class PlayHistoryManager {
    public static final int MAX_SIZE = 100;
    private static final String PREFS = "play_history";
    private static final String KEY = "list";
    private static final PlayHistoryManager INSTANCE = new PlayHistoryManager();

    private PlayHistoryManager() {
    }

    public static PlayHistoryManager getInstance() {
        return INSTANCE;
    }

    /** A copy of the history. */
    public synchronized List<MusicListInfoBean.MusicInfo> getHistoryList() {
        // Returns a freshly parsed list, so callers can change it without touching the stored
        // history.
        return load();
    }

    /** Puts the song first, once. */
    public void add(MusicListInfoBean.MusicInfo musicInfo) {
        if (musicInfo == null || musicInfo.getSerialNo() == null) {
            return;
        }
        synchronized (this) {
            List<MusicListInfoBean.MusicInfo> list = load();
            // Earlier entries with the same serial number are removed first, so a replayed song
            // moves to the front instead of appearing twice.
            remove(list, musicInfo.getSerialNo());
            list.add(0, musicInfo);
            // Trims the oldest entries from the end: with 100 stored and a new song added, the one
            // now 101st is dropped.
            while (list.size() > MAX_SIZE) {
                list.remove(list.size() - 1);
            }
            save(list);
        }
        notifyUpdated();
    }

    public void notifyUpdated() {
        EventUtils.post(new EventPlayHistoryUpdate());
    }

    private static void remove(List<MusicListInfoBean.MusicInfo> list, String serialNo) {
        Iterator<MusicListInfoBean.MusicInfo> it = list.iterator();
        while (it.hasNext()) {
            if (serialNo.equals(it.next().getSerialNo())) {
                it.remove();
            }
        }
    }

    private static List<MusicListInfoBean.MusicInfo> load() {
        String json = prefs().getString(KEY, null);
        List<MusicListInfoBean.MusicInfo> list = null;
        // A missing key or unparsable JSON gives an empty list, so a broken store starts the
        // history afresh instead of failing.
        try {
            list = json == null ? null : JSON.parseArray(json, MusicListInfoBean.MusicInfo.class);
        } catch (Exception ignored) {
        }
        return list == null ? new ArrayList<MusicListInfoBean.MusicInfo>() : list;
    }

    private static void save(List<MusicListInfoBean.MusicInfo> list) {
        prefs().edit().putString(KEY, JSON.toJSONString(list)).apply();
    }

    private static SharedPreferences prefs() {
        // Uses the context DBFlow was initialised with, so FlowManager must be set up before the
        // history is first used.
        return FlowManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
