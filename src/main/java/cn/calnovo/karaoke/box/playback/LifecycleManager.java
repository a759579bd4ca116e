/*
 * A single shared instance that the main screen calls from its lifecycle and key callbacks. Each
 * lifecycle call goes to the matching method of the SingletonPlayerControl instance, and a restart
 * is passed on as onStart. Key presses go to the registered handlers in the order they registered,
 * until one returns true. Destroy also drops every handler, so handlers must register again once
 * the screen is created anew.
 */
package cn.calnovo.karaoke.box.playback;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the main screen's lifecycle to the channel policy, and its key presses to the registered
 * key handlers until one consumes the key.
 */
public class LifecycleManager {
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    /**
     * Copy-on-write, so a handler that registers or unregisters during a dispatch does not break
     * the loop, which keeps iterating the list as it was when it began.
     */
    private final List<KeyEventHandler> keyHandlers = new CopyOnWriteArrayList<>();

    private LifecycleManager() {
    }

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public void register(KeyEventHandler handler) {
        // Null and an already registered handler are ignored, so each handler is asked at most
        // once per key.
        if (handler != null && !keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
    }

    public void unregister(KeyEventHandler handler) {
        keyHandlers.remove(handler);
    }

    public void dispatchCreate(Activity activity) {
        SingletonPlayerControl.getInstance().onCreateActivity(activity);
    }

    public void dispatchRestart(Activity activity) {
        SingletonPlayerControl.getInstance().onStart(activity);
    }

    public void dispatchResume(Activity activity) {
        SingletonPlayerControl.getInstance().onResume(activity);
    }

    public void dispatchPause(Activity activity) {
        SingletonPlayerControl.getInstance().onPause(activity);
    }

    public void dispatchStop(Activity activity) {
        SingletonPlayerControl.getInstance().onStop(activity);
    }

    public void dispatchDestroy(Activity activity) {
        SingletonPlayerControl.getInstance().onDestroy();
        keyHandlers.clear();
    }

    /** True when a handler consumed the key. */
    public boolean dispatchKeyDown(Activity activity, int keyCode, KeyEvent event) {
        for (KeyEventHandler handler : keyHandlers) {
            if (handler.onKeyEvent(activity, keyCode, event)) {
                return true;
            }
        }
        return false;
    }
}
