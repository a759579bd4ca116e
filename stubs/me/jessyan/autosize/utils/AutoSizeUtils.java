// Small replacement for AndroidAutoSize's unit helpers: design units (mm sub-unit) and dp to pixels from the display metrics.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import me.jessyan.autosize.AutoSizeConfig;

public final class AutoSizeUtils {
    private AutoSizeUtils() {
    }

    /** One "mm" is one design unit: the design width (or height) in these units spans the screen. */
    public static int mm2px(Context context, float value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        float scale = config.isBaseOnWidth() ? dm.widthPixels / (float) config.getDesignWidthInDp()
                : dm.heightPixels / (float) config.getDesignHeightInDp();
        return (int) (value * scale + 0.5f);
    }

    public static int dp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
