package cn.calnovo.karaoke.box.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Whether recording may start, and from which screen: the main screen registers itself while it
 * exists and enables recording once it is showing.
 */
public class RecordHelper {
    private static final RecordHelper INSTANCE = new RecordHelper();
    private WeakReference<Activity> host;
    private boolean enabled;

    private RecordHelper() {
    }

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        host = new WeakReference<>(activity);
    }

    public synchronized void unregister(Activity activity) {
        if (host != null && host.get() == activity) {
            host = null;
            enabled = false;
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
