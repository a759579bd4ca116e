package cn.calnovo.karaoke.box.utils;

import com.calnovo.sdk.util.IntervalTask;

/**
 * An interval task ticking once a second whose run() may be extended with a super call.
 */
public class SafeIntervalTask extends IntervalTask {
    public SafeIntervalTask() {
        super(1000);
    }

    @Override
    public void run() {
    }
}
