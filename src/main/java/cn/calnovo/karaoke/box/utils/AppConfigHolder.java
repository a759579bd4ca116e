package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's display language. keyValue is the language key sent to the server (for example
 * "zh_CN"); applyConfig puts the locale on a screen's resources before it inflates anything.
 */
public class AppConfigHolder {
    public static class Config {
        public final Locale locale;
        public final String keyValue;

        public Config(Locale locale) {
            this.locale = locale;
            this.keyValue = locale.toString();
        }
    }

    private static final AppConfigHolder INSTANCE = new AppConfigHolder();

    private AppConfigHolder() {
    }

    public static AppConfigHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The app follows the system language.
     */
    public Config getConfig() {
        return new Config(Locale.getDefault());
    }

    @SuppressWarnings("deprecation")
    public void applyConfig(Context context, Config config) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (config.locale.equals(configuration.locale)) {
            return;
        }
        configuration.setLocale(config.locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
