/*
 * Each read or write fetches the named preferences from the App instance again, so the store holds
 * no state of its own and works only once the application object exists.
 */
package cn.calnovo.karaoke.box.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calnovo.karaoke.box.app.App;

/**
 * The app's string key/value settings, kept in one SharedPreferences file of the application.
 */
public class PreferenceStore {
    private static final String FILE = "preference_store";
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
