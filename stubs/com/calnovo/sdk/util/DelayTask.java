// Small replacement for the maker's SDK delayed task: runs once on the main thread after a delay.
package com.calnovo.sdk.util;

import android.os.Handler;
import android.os.Looper;

public abstract class DelayTask implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMillis;
    private boolean scheduled;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            DelayTask.this.run();
        }
    };

    public DelayTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** Schedules the run; with restart a pending run is pushed back, otherwise it is kept. */
    public void schedule(boolean restart) {
        if (scheduled && !restart) {
            return;
        }
        handler.removeCallbacks(fire);
        scheduled = true;
        handler.postDelayed(fire, delayMillis);
    }

    public void cancel() {
        scheduled = false;
        handler.removeCallbacks(fire);
    }
}
