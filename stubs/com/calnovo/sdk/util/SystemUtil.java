// Small replacement for the maker's SDK system helper.
package com.calnovo.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

public final class SystemUtil {
    private SystemUtil() {
    }

    public static boolean isSystemApp(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /** Whether an activity answers the system settings intent. */
    public static boolean canOpenSettings(Context context) {
        return context != null
                && new Intent("android.settings.SETTINGS").resolveActivity(context.getPackageManager()) != null;
    }
}
