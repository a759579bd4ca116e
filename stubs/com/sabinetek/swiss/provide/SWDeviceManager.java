// Plain stand-in for the wireless-microphone SDK: no device is ever connected, so each setting is logged and dropped.
package com.sabinetek.swiss.provide;

import android.util.Log;

import com.sabinetek.swiss.provide.enums.State;

public class SWDeviceManager {
    private static final String TAG = "SWDeviceManager";
    private static final SWDeviceManager INSTANCE = new SWDeviceManager();

    public static SWDeviceManager getInstance() {
        return INSTANCE;
    }

    /** No wireless microphone is ever paired with the stand-in. */
    public boolean isConnected() {
        return false;
    }

    public void setMusicMix(State state) {
        Log.d(TAG, "no device: music mix " + state);
    }

    public void setAgc(State state) {
        Log.d(TAG, "no device: agc " + state);
    }

    public void setMonitor(int level) {
        Log.d(TAG, "no device: monitor " + level);
    }

    public void setReverber(int level) {
        Log.d(TAG, "no device: reverb " + level);
    }
}
