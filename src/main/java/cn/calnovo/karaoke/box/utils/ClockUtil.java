package cn.calnovo.karaoke.box.utils;

import android.os.Process;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wall-clock time, the process start time and date formatting.
 */
public class ClockUtil {
    private static final ClockUtil INSTANCE = new ClockUtil();

    private ClockUtil() {
    }

    public static ClockUtil getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * When this process started, in wall-clock milliseconds.
     */
    public long getStartTime() {
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
    }

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern such as "yyyy-MM-dd".
     */
    public String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
