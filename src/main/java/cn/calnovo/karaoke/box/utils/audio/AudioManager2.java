package cn.calnovo.karaoke.box.utils.audio;

import cn.calnovo.karaoke.box.utils.device.UsbDongleConnector;

/**
 * The USB microphone dongle as an audio device for playback: whether the device can have one
 * (USB host present) and whether a known dongle is attached and usable.
 */
public class AudioManager2 extends UsbDongleConnector {
    private static final AudioManager2 INSTANCE = new AudioManager2();

    private AudioManager2() {
    }

    public static AudioManager2 getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return usbManager != null;
    }

    /**
     * True when a known dongle is attached and we may use it; asks the user once otherwise.
     */
    public boolean isReady() {
        return isAvailable() && prepareDevice();
    }

    /**
     * Forgets an earlier permission request, so the next isReady asks again.
     */
    public void reset() {
        resetPermissionState();
    }

    public void stop() {
        releaseProtocol();
    }
}
