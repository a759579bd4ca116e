// Plain stand-in for the native crypto library: it holds no key, so getSharedKey() returns an empty string; nothing is decoded here.
package com.calnovo.ndk;

public final class CalnovoEncrypt {
    private CalnovoEncrypt() {
    }

    public static String getSharedKey() {
        return "";
    }
}
