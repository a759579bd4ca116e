// Small replacement for AndroidAutoSize's config: design size (manifest meta-data design_width_in_dp/design_height_in_dp, else 1920x1080) and screen size.
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private int designWidthInDp = 1920;
    private int designHeightInDp = 1080;
    private boolean baseOnWidth = true;
    private boolean metaRead;
    private int screenWidth;
    private int screenHeight;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public int getScreenWidth() {
        if (screenWidth <= 0) {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight <= 0) {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    public int getDesignHeightInDp() {
        return designHeightInDp;
    }

    void readContext(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (metaRead) {
            return;
        }
        // Reads the manifest once, on first use and on the calling thread, unlike AndroidAutoSize,
        // which reads it at init on a background thread.
        metaRead = true;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt("design_width_in_dp", designWidthInDp);
                designHeightInDp = meta.getInt("design_height_in_dp", designHeightInDp);
            }
        } catch (Exception ignored) {
        }
    }

    /** Pixels per design unit on the given metrics, from the width or the height as configured. */
    float designScale(DisplayMetrics dm) {
        return baseOnWidth ? dm.widthPixels / (float) designWidthInDp : dm.heightPixels / (float) designHeightInDp;
    }
}
