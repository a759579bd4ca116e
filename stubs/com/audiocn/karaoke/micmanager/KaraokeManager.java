// Plain stand-in for the TV's karaoke microphone manager: there is no microphone device, so karaoke is never supported.
package com.audiocn.karaoke.micmanager;

import android.content.Context;

public class KaraokeManager {
    private static final KaraokeManager INSTANCE = new KaraokeManager();

    public static KaraokeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int appId) {
    }

    public boolean isKaraokeSupport(Context context) {
        return false;
    }

    public void destroy() {
    }
}
