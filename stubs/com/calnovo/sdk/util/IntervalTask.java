// Small replacement for the maker's SDK interval task: runs repeatedly on the main thread until stopped.
package com.calnovo.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class IntervalTask implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            IntervalTask.this.run();
            if (running) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    public IntervalTask() {
        this(1000L);
    }

    public IntervalTask(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /** The work of one tick; subclasses override it. */
    @Override
    public void run() {
    }

    /** Starts (or restarts) the ticks; the first runs at once when immediately is true. */
    public void start(boolean immediately) {
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, immediately ? 0 : intervalMillis);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
