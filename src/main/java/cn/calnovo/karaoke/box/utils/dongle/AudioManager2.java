/*
 * Writes settings to the attached USB microphone dongle as vendor control requests. Each setter
 * looks up which known dongle is plugged in, takes that model's DongleProtocol and sends the
 * level, so the protocol used follows the dongle attached at the time of the call.
 */
package cn.calnovo.karaoke.box.utils.dongle;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import java.util.List;
import java.util.function.ToIntFunction;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;
import cn.calnovo.karaoke.box.utils.device.UsbDongleConnector;
import cn.calnovo.karaoke.box.utils.dongle.protocol.base.DongleProtocol;
import cn.calnovo.karaoke.box.utils.repository.DongleInfoRepository;

/**
 * The settings of the attached USB microphone dongle: monitor level, reverb and output. Without a
 * known dongle attached nothing is sent and the device key is "".
 */
public class AudioManager2 extends UsbDongleConnector {
    private static AudioManager2 instance;

    private AudioManager2() {
    }

    /**
     * Synchronized so only one instance is made; it is handed the application through init
     * whenever its context is still unset.
     */
    public static synchronized AudioManager2 getInstance() {
        if (instance == null) {
            instance = new AudioManager2();
        }
        if (instance.context == null) {
            instance.init(App.getInstance());
        }
        return instance;
    }

    /**
     * Walks the known list in its priority order, so when two known dongles are attached the one
     * listed first wins; null without USB host support or a match.
     */
    private BeanDongleInfo attached() {
        if (usbManager == null) {
            return null;
        }
        List<BeanDongleInfo> known = DongleInfoRepository.getInstance().getDongles(context);
        for (BeanDongleInfo info : known) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (device.getVendorId() == info.getVendorId() && device.getProductId() == info.getProductId()) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Names the attached dongle model ("vvvvpppp" in hex), so its settings are stored apart.
     */
    public String getDeviceKey() {
        BeanDongleInfo info = attached();
        // For example vendor 4660 and product 1 give "12340001"; with none attached every caller
        // shares the key "".
        return info == null ? "" : String.format("%04x%04x", info.getVendorId(), info.getProductId());
    }

    private void send(int value, ToIntFunction<DongleProtocol> setting) {
        BeanDongleInfo info = attached();
        // The protocol is read again on every send; with no known dongle attached it becomes null
        // and nothing is sent.
        protocol = info == null ? null : info.getProtocol();
        if (protocol != null) {
            // Host-to-device vendor request: the level goes as its value and the protocol's index
            // for this setting as its index, with a zero-length data buffer.
            int requestType = UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR;
            controlTransfer(requestType, protocol.getRequest(), value, setting.applyAsInt(protocol), new byte[1], 0);
        }
    }

    public void setMonitor(int level) {
        send(level, DongleProtocol::getMonitorIndex);
    }

    public void setReverb(int level) {
        send(level, DongleProtocol::getReverbIndex);
    }

    /**
     * 1 plays through the box, 2 through the dongle's own output.
     */
    public void setOutputModel(int model) {
        send(model, DongleProtocol::getOutputIndex);
    }
}
