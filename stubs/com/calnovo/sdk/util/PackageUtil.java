// Small replacement for the maker's SDK package helper: version info from PackageManager.
package com.calnovo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {
    private PackageUtil() {
    }

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code as text ("" when the package is not installed). */
    public static String getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** "versionName(versionCode)", e.g. "1.0(1)". */
    public static String getVersion(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? "" : getVersionName(context, packageName) + "(" + info.versionCode + ")";
    }
}
