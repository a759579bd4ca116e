package cn.calnovo.karaoke.box.dialog.recorder;

/**
 * The kinds of microphone the effect settings know: a Bluetooth (BLE) one or a USB dongle.
 */
public enum RecorderType {
    BLE, DONGLE
}
