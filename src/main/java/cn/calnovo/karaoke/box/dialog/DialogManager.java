package cn.calnovo.karaoke.box.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the app's short messages as toasts. A message is a string resource id or a text; a new
 * message replaces the one still showing. Calls from other threads are moved to the main thread.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast current;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, Object msg) {
        show(context, msg, 0, Toast.LENGTH_SHORT);
    }

    public void showToastAt(Context context, int gravity, Object msg) {
        show(context, msg, gravity, Toast.LENGTH_SHORT);
    }

    /** A short message in the middle of the screen, over the player too. */
    public void showTip(Context context, int resId) {
        show(context, resId, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    /** A longer message in the middle of the screen. */
    public void showNotice(Context context, int resId) {
        show(context, resId, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    public void showHint(Context context, String msg) {
        show(context, msg, 0, Toast.LENGTH_LONG);
    }

    public void showMessage(Context context, String msg) {
        show(context, msg, 0, Toast.LENGTH_LONG);
    }

    private void show(final Context context, final Object msg, final int gravity, final int duration) {
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> show(context, msg, gravity, duration));
            return;
        }
        String text = msg instanceof Integer ? context.getString((Integer) msg) : msg.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext(), text, duration);
        if (gravity != 0) {
            current.setGravity(gravity, 0, 0);
        }
        current.show();
    }
}
