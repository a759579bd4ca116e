// Small replacement for the maker's SDK second network helper (the name older files use).
package com.calnovo.sdk.util;

import android.content.Context;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
