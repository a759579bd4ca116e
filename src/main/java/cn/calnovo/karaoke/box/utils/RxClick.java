package cn.calnovo.karaoke.box.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * The star button of a song row: toggles the favourite, taking one click per view per 800 ms so a
 * held or repeated key does not flip it back and forth.
 */
public final class RxClick {
    private static final long WINDOW_MS = 800;
    private static final Map<View, Long> LAST_CLICK = new WeakHashMap<>();

    private RxClick() {
    }

    public static void click(View view, MusicListInfoBean.MusicInfo music) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.get(view);
        if (last != null && now - last < WINDOW_MS) {
            return;
        }
        LAST_CLICK.put(view, now);
        CacheUtils.toggleCollect(view.getContext(), music);
    }
}
