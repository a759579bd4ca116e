// Plain stand-in for the wireless-microphone SDK: no device is connected unless a test's own call says so; each setting is only logged.
package com.sabinetek.swiss.provide;

import android.util.Log;

import com.sabinetek.swiss.provide.enums.State;

public class SWDeviceManager {
    private static final String TAG = "SWDeviceManager";
    private static final SWDeviceManager INSTANCE = new SWDeviceManager();

    public static SWDeviceManager getInstance() {
        return INSTANCE;
    }

    private volatile boolean connected;

    /** A test's own call: a wireless microphone is paired, or gone. */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setMusicMix(State state) {
        Log.d(TAG, "device: music mix " + state);
    }

    public void setAgc(State state) {
        Log.d(TAG, "device: agc " + state);
    }

    public void setMonitor(int level) {
        Log.d(TAG, "device: monitor " + level);
    }

    public void setReverber(int level) {
        Log.d(TAG, "device: reverb " + level);
    }
}
