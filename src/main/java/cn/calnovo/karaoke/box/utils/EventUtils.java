package cn.calnovo.karaoke.box.utils;

import android.view.Gravity;

import org.greenrobot.eventbus.EventBus;

import cn.calnovo.karaoke.box.model.event.EventToast;

/**
 * Posts app events; toasts go to the main screen as EventToast, so any thread may ask for one.
 */
public final class EventUtils {
    private EventUtils() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void toast(String msg) {
        post(new EventToast(msg, -1, Gravity.BOTTOM));
    }

    public static void postToast(int resId) {
        post(new EventToast(null, resId, Gravity.BOTTOM));
    }
}
