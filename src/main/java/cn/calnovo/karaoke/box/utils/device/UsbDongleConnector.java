/*
 * Finds a connected USB dongle whose vendor and product ids match one listed by
 * DongleInfoRepository, obtains USB permission for it and sends control transfers to it. init must
 * run first to set the context and UsbManager. Each prepareDevice or controlTransfer call rescans
 * the connected devices, picks the first match and checks permission before acting.
 * permissionState holds further requests back while one is pending until resetPermissionState
 * clears it; protocol is left for subclasses, and releaseProtocol only drops it.
 */
package cn.calnovo.karaoke.box.utils.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;
import cn.calnovo.karaoke.box.utils.dongle.protocol.base.DongleProtocol;
import cn.calnovo.karaoke.box.utils.repository.DongleInfoRepository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lib.log.core.Logger;

public abstract class UsbDongleConnector {

    protected DongleProtocol protocol;
    protected int permissionState;
    protected UsbManager usbManager;
    protected volatile HashMap<String, UsbDevice> devices;
    protected Context context;

    /**
     * Returns true only when permission is already held; otherwise it starts an asynchronous
     * request, marks it pending and returns false, so the caller fails this time and must try
     * again once the result has arrived and resetPermissionState has run.
     */
    private boolean ensurePermission(UsbDevice dev) {
        // 1 means a permission request is already pending
        if (permissionState == 1) return false;
        // The result broadcast uses the same action that DeviceInfoUtil's receiver listens
        // for.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        if (!(usbManager.hasPermission(dev))) {
            permissionState = 1;
            usbManager.requestPermission(dev, permissionIntent);
            return false;
        }
        return true;
    }

    /**
     * The repository list drives the order: for each listed dongle every connected device is
     * scanned, so the earliest listed dongle wins when several are plugged in. Returns null when
     * nothing is connected or the list is null or empty.
     */
    private UsbDevice findMatchingDevice() {
        List<BeanDongleInfo> dongleInfoList = DongleInfoRepository.getInstance().getDongles(context);
        if (!devices.isEmpty() && dongleInfoList != null && dongleInfoList.size() > 0) {
            for (BeanDongleInfo info : dongleInfoList) {
                Iterator<UsbDevice> iter = devices.values().iterator();
                UsbDevice device;
                while (iter.hasNext()) {
                    device = iter.next();
                    if (device.getVendorId() == info.getVendorId() && device.getProductId() == info.getProductId()) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the shared map on each call, so the matching step always scans the devices
     * connected right now.
     */
    private HashMap<String, UsbDevice> refreshDevices() {
        HashMap<String, UsbDevice> devInfos = usbManager.getDeviceList();
        devices = devInfos;
        return devInfos;
    }

    public boolean prepareDevice() {
        refreshDevices();
        UsbDevice device = findMatchingDevice();
        if (device == null) return false;
        if (!ensurePermission(device)) return false;
        return true;
    }

    public void resetPermissionState() {
        permissionState = 0;
    }

    public void init(Context context) {
        try {
            this.context = context;
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
    }

    public void releaseProtocol() {
        protocol = null;
    }

    /**
     * Opens a new connection for each call with a 1000 ms timeout and closes it in finally. The
     * caller's buffer is returned in every case; when no device matches or permission is missing,
     * no transfer runs and the buffer comes back untouched.
     */
    protected byte[] controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length) {
        refreshDevices();
        UsbDevice device = findMatchingDevice();
        if (device == null) return buffer;
        if (!ensurePermission(device)) return buffer;
        UsbDeviceConnection connection = null;
        try {
            connection = usbManager.openDevice(device);
            if (connection != null) {
                connection.controlTransfer(requestType, request, value, index, buffer, length, 1000);
                Log.d("Calnovo ------- ", "connection.controlTransfer , requestType = " + requestType + " , request = " + request + " , value = " + value + " , index = " + index + " , buffer = " + buffer[0] + " , length = " + length);
            }
        } catch (Exception ex) {
            Logger.d(ex.toString());
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
        return buffer;
    }
}
