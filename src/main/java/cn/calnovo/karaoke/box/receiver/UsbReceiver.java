/*
 * Reacts to Bluetooth ACL links, USB attach and detach, and the USB permission answer by checking
 * again whether the Bluetooth microphone or the USB dongle can be used. It posts EventRecorderType
 * with RecorderType.BLE or DONGLE only when that answer changes. The last answers are kept in
 * static fields, so every instance of the receiver shares them.
 */
package cn.calnovo.karaoke.box.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import cn.calnovo.karaoke.box.device.NetworkChecker;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderType;
import cn.calnovo.karaoke.box.model.event.EventRecorderType;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.audio.AudioManager2;
import lib.log.core.Logger;

/**
 * USB and Bluetooth devices coming and going, and the answer to a USB permission request: the
 * microphone dongle, or the Bluetooth microphone, is looked for again; its connecting or
 * disconnecting is posted as EventRecorderType.
 */
public class UsbReceiver extends BroadcastReceiver {
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Both start false, so a first check that finds nothing posts nothing, while a first check
     * that finds a device posts true.
     */
    private static boolean dongleReady;
    private static boolean bleConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            boolean connected = NetworkChecker.getInstance().isBleConnected();
            if (connected != bleConnected) {
                bleConnected = connected;
                EventUtils.post(new EventRecorderType(RecorderType.BLE, connected));
            }
            return;
        }
        if (ACTION_USB_PERMISSION.equals(action)) {
            // A permission answer resets the audio manager before the dongle's readiness is
            // checked again below.
            AudioManager2.getInstance().reset();
        } else if (!UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
                && !UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            return;
        }
        boolean ready = AudioManager2.getInstance().isReady();
        Logger.d("usb %s: dongle %s", action, ready ? "ready" : "not ready");
        if (ready != dongleReady) {
            dongleReady = ready;
            EventUtils.post(new EventRecorderType(RecorderType.DONGLE, ready));
        }
    }
}
