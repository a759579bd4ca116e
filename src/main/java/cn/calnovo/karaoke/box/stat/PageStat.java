package cn.calnovo.karaoke.box.stat;

import android.os.SystemClock;

import lib.log.core.Logger;

/**
 * Counts how long the app's main screen is in the foreground, one visit per resume/pause.
 */
public final class PageStat {
    private static long resumedAt;
    private static long totalMillis;
    private static int visits;

    private PageStat() {
    }

    public static synchronized void onPageResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPagePause() {
        if (resumedAt == 0) {
            return;
        }
        long visit = SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
        totalMillis += visit;
        visits++;
        Logger.d("page visit %d: %d ms, %d ms in all", visits, visit, totalMillis);
    }
}
