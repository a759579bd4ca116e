// Plain stand-in for the TV's karaoke microphone manager: no microphone device is present unless a test's own call says so.
package com.audiocn.karaoke.micmanager;

import android.content.Context;

public class KaraokeManager {
    private static final KaraokeManager INSTANCE = new KaraokeManager();

    private volatile boolean supported;

    public static KaraokeManager getInstance() {
        return INSTANCE;
    }

    /** A test's own call: a karaoke microphone is present, or gone. */
    public void setKaraokeSupport(boolean supported) {
        this.supported = supported;
    }

    public void init(Context context, int appId) {
    }

    public boolean isKaraokeSupport(Context context) {
        return supported;
    }

    public void destroy() {
    }
}
