// Small replacement for AndroidAutoSize: sets the density so the design width (or height) in dp fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig.getInstance().readContext(activity);
        apply(activity.getResources());
        apply(activity.getApplication().getResources());
    }

    static void apply(Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = AutoSizeConfig.getInstance().designScale(dm);
        if (density <= 0 || dm.density == density) {
            return;
        }
        float fontScale = resources.getConfiguration().fontScale;
        // Leaves xdpi unchanged, unlike AndroidAutoSize, which sets it when its sub-units are
        // enabled.
        dm.density = density;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        dm.scaledDensity = density * (fontScale > 0 ? fontScale : 1f);
    }
}
