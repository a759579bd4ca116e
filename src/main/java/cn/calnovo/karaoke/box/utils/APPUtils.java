package cn.calnovo.karaoke.box.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.model.event.EventPushEnableChange;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

/**
 * App-wide helpers: leaving the app, screen facts, build facts, and the player's decode and
 * surface modes and the push switch, which are kept in the preference store.
 */
public final class APPUtils {
    /** 1 system player, 2 ijk, 3 exo. */
    private static final String KEY_DECODE = "APP_DECODE_MODE";
    /** 1..3, the kind of view the video is drawn on. */
    private static final String KEY_SURFACE = "APP_SURFACE_MODE";
    private static final String KEY_PUSH = "APP_PUSH_ENABLED";
    private static final String KEY_DEVICE_DISABLED = "APP_DEVICE_DISABLED";
    private static final int DEFAULT_DECODE = 2;
    private static final int DEFAULT_SURFACE = 1;

    private APPUtils() {
    }

    public static void killProcess(Context context) {
        Process.killProcess(Process.myPid());
    }

    /**
     * Finishes the activity's task, when given an activity, then ends the process.
     */
    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        killProcess(context);
    }

    /**
     * True when this app is the default HOME screen.
     */
    public static boolean isLauncherApp(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static String getVersionName() {
        Context context = App.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A value of the application's meta-data as text, or "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * An official build is one published on an "_official" channel.
     */
    public static boolean isOfficialBuild() {
        return getMetaData(App.getInstance(), "UMENG_CHANNEL").endsWith("_official");
    }

    public static boolean isTestVersion() {
        return (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the push alloc address built into the player control is used instead of the one the
     * server hands out; only a build whose manifest says so does.
     */
    public static boolean useDefaultAllocServer() {
        return "true".equals(getMetaData(App.getInstance(), "USE_DEFAULT_ALLOC_SERVER"));
    }

    public static boolean isDeviceEnabled(Context context) {
        return !"true".equals(PreferenceStore.getInstance().getString(KEY_DEVICE_DISABLED, "false"));
    }

    /**
     * Records the server's verdict on this device (it disables devices with 405/406/407).
     */
    public static void setDeviceEnabled(Context context, boolean enabled) {
        PreferenceStore.getInstance().putString(KEY_DEVICE_DISABLED, String.valueOf(!enabled));
    }

    private static int readMode(String key, int defValue) {
        try {
            int mode = Integer.parseInt(PreferenceStore.getInstance().getString(key, String.valueOf(defValue)));
            return mode >= 1 && mode <= 3 ? mode : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The decode mode the player uses: the one set, else ijk.
     */
    public static int getDecodeMode(Context context) {
        return readMode(KEY_DECODE, DEFAULT_DECODE);
    }

    public static void setDecodeMode(Context context, int mode) {
        PreferenceStore.getInstance().putString(KEY_DECODE, String.valueOf(mode));
    }

    public static int getSurfaceMode(Context context) {
        return readMode(KEY_SURFACE, DEFAULT_SURFACE);
    }

    public static void setSurfaceMode(Context context, int mode) {
        PreferenceStore.getInstance().putString(KEY_SURFACE, String.valueOf(mode));
    }

    public static boolean isPushEnabled() {
        return "true".equals(PreferenceStore.getInstance().getString(KEY_PUSH, "false"));
    }

    /**
     * Stores the push switch and tells the screens when it changed.
     */
    public static void setPushEnabled(boolean enabled) {
        if (enabled != isPushEnabled()) {
            PreferenceStore.getInstance().putString(KEY_PUSH, String.valueOf(enabled));
            EventUtils.post(new EventPushEnableChange(enabled));
        }
    }
}
