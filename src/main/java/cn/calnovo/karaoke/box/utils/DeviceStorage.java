/*
 * One shared instance stores strings in a private preferences file through the caller's Context.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;

/**
 * Device facts kept apart from the app settings (for example a previously read "IMEI").
 */
public class DeviceStorage {
    private static final String FILE = "device_storage";
    private static final DeviceStorage INSTANCE = new DeviceStorage();

    private DeviceStorage() {
    }

    public static DeviceStorage getInstance() {
        return INSTANCE;
    }

    public String getString(Context context, String key) {
        // An absent key reads as an empty string.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
