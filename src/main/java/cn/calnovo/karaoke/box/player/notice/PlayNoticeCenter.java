package cn.calnovo.karaoke.box.player.notice;

import android.os.Handler;
import android.os.Looper;

import cn.calnovo.karaoke.box.model.event.EventPlayNotice;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * Asks the player screen to redraw its "now playing / up next" notice; refreshes asked for while
 * one is pending on the main thread make a single redraw.
 */
public class PlayNoticeCenter {
    private static final PlayNoticeCenter INSTANCE = new PlayNoticeCenter();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable notice = new Runnable() {
        @Override
        public void run() {
            synchronized (PlayNoticeCenter.this) {
                pending = false;
            }
            EventUtils.post(new EventPlayNotice());
        }
    };
    private boolean pending;

    private PlayNoticeCenter() {
    }

    public static PlayNoticeCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void refresh() {
        if (!pending) {
            pending = true;
            handler.post(notice);
        }
    }

    /** Drops a redraw not yet made. */
    public synchronized void release() {
        handler.removeCallbacks(notice);
        pending = false;
    }
}
