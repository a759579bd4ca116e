package cn.calnovo.karaoke.box.device;

import com.sabinetek.swiss.provide.SWDeviceManager;

import cn.calnovo.karaoke.box.utils.audio.AudioManager2;

/** Which wireless microphone is connected: a Bluetooth (BLE) one or a USB dongle. */
public class NetworkChecker {
    private static final NetworkChecker INSTANCE = new NetworkChecker();

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    public boolean isBleConnected() {
        return SWDeviceManager.getInstance().isConnected();
    }

    public boolean isDongleConnected() {
        return AudioManager2.getInstance().isReady();
    }
}
