// Small replacement for the maker's SDK resource helper.
package com.calnovo.sdk.util;

import android.content.Context;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getIdentifier(Context context, String packageName, String name, String type) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
