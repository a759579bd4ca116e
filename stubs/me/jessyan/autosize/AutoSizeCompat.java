// Small replacement for AndroidAutoSize's compat entry: applies the same density as AutoSize to one Resources.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSize.apply(resources);
    }
}
