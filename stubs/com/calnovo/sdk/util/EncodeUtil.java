// Small replacement for the maker's SDK encoder: URL-safe Base64 of the UTF-8 text (used for the device id sent to the server).
package com.calnovo.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class EncodeUtil {
    private EncodeUtil() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
