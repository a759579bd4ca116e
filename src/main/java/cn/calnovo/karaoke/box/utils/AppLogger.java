/*
 * log formats a timestamped line, sends it to logcat, then appends it to the file through a writer
 * that is opened on first use and kept open between calls; release closes it. Both methods are
 * synchronized, so lines from several threads do not interleave and release cannot close the
 * writer mid-write.
 */
package cn.calnovo.karaoke.box.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import cn.calnovo.karaoke.box.app.App;

/**
 * The start-up trail: each step goes to the log and to "app_trail.log" in the app's files.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";
    private static final AppLogger INSTANCE = new AppLogger();
    private Writer writer;

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String tag, String msg) {
        String line = ClockUtil.getInstance().formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS")
                + " " + tag + ": " + msg;
        Log.i(TAG, line);
        try {
            if (writer == null) {
                // The true argument opens the file in append mode, so the trail grows across runs.
                writer = new FileWriter(new File(App.getInstance().getFilesDir(), "app_trail.log"), true);
            }
            writer.write(line);
            writer.write('\n');
            // Flushing after each line means a line is written out even if the process ends before
            // release.
            writer.flush();
        } catch (IOException e) {
            Log.w(TAG, e.toString());
        }
    }

    /**
     * Closes the file; a later log opens it again.
     */
    public synchronized void release() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w(TAG, e.toString());
            }
            writer = null;
        }
    }
}
