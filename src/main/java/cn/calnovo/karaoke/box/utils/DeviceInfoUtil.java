/*
 * Collects the device's identity (channel, wired and Wi-Fi MAC, serial, stored IMEI, versions,
 * model, language) into one static BeanDeviceInfo that the getters read, and keeps flags for
 * receiver registration, readiness, foreground and resume state plus push credentials. init sets
 * the language and registers a receiver for USB attach, detach and permission results and
 * Bluetooth ACL events; readChannel fills only the channel, and refresh fills the rest, so
 * identity getters hold real values only after refresh. refresh reconciles freshly read values
 * with a saved hardware record kept both in preferences and in an encrypted hidden file named
 * after the channel. The device id is built from the resolved serial and then encoded.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.model.lang.BeanDeviceInfo;
import cn.calnovo.karaoke.box.model.lang.BeanHardInfo;
import cn.calnovo.karaoke.box.receiver.UsbReceiver;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

import com.alibaba.fastjson.JSON;
import com.calnovo.ndk.CalnovoEncrypt;
import com.calnovo.sdk.util.CryptUtil;
import com.calnovo.sdk.util.EncodeUtil;
import com.calnovo.sdk.util.FileUtil;
import com.calnovo.sdk.util.PackageUtil;
import com.calnovo.sdk.util.StringUtil;

import java.io.File;
import java.io.FileReader;
import java.io.BufferedReader;
import java.net.URLEncoder;

/**
 * Gathers device identity into one static BeanDeviceInfo, so every instance reads and writes the
 * same data; also tracks whether the main screen is running and in front.
 */
public class DeviceInfoUtil {

    /**
     * The constructor is protected, so subclasses can override the protected read methods;
     * deviceInfo is static, so they still share the same data with this instance.
     */
    private static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();
    /**
     * Created lazily by getDeviceInfo; until refresh runs, most fields keep whatever
     * BeanDeviceInfo starts with.
     */
    private static BeanDeviceInfo deviceInfo;
    private UsbReceiver usbReceiver;

    private boolean registered;
    private boolean ready;
    /**
     * Volatile so that a flag written on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile boolean foreground;
    private volatile boolean resumed;
    private String pushToken;
    private String pushSecret;

    protected DeviceInfoUtil() {
    }

    public static DeviceInfoUtil getInstance() {
        return INSTANCE;
    }

    /**
     * This does not set registered; callers track that through setRegistered. The third action
     * matches the broadcast used by UsbDongleConnector for permission results, so those results
     * arrive at this receiver. The Bluetooth connections tell it of the Bluetooth microphone.
     */
    private void registerUsbReceiver(Context context) {
        // An existing receiver is reused, which keeps this field pointing at the object that
        // unregisterUsbReceiver will later unregister.
        if (usbReceiver == null) {
            usbReceiver = new UsbReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter.addAction("com.android.example.USB_PERMISSION");
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        // init passes the application context here, and unregisterUsbReceiver unregisters from the
        // application context, so both calls act on the same registration.
        context.registerReceiver(usbReceiver, filter);
    }

    private BeanDeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new BeanDeviceInfo();
        }

        return deviceInfo;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted, when the call throws, or when the system
     * reports null; API 26 and above use getImei, older ones getDeviceId.
     */
    private String readImei(Context context) {
        String tmpImei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            // The permission is checked first because both telephony calls throw a
            // SecurityException without it.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
            if (imei != null) {
                tmpImei = imei;
            }
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
        return tmpImei;
    }

    /**
     * If the manifest has no meta-data bundle, metaData is null and the resulting exception is
     * swallowed, giving ""; if the bundle lacks the channel key, getString returns null instead.
     */
    private String readUmengChannel(Context context) {
        String tmpChannel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            tmpChannel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception ignore) {
        }
        return tmpChannel;
    }

    private String getLanguageKey() {
        return   AppConfigHolder.getInstance().getConfig().keyValue;
    }

    /**
     * Always the fixed string v1.0, stored as deviceInfo.version; the app's own version name is
     * read separately through PackageUtil in refresh.
     */
    private String getVersionName() {
        String version = "v1.0";
        StringUtil.isEmpty(version);
        return version;
    }

    protected String readRomVersion(Context context) {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    /**
     * The hardware serial when readable, else the Android id, else the MAC; "" when none is known.
     */
    protected String readSn(Context context) {
        String sn = "";
        try {
            // From API 26 the serial needs READ_PHONE_STATE; without it, or on older systems, the
            // deprecated Build.SERIAL field is read instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                sn = Build.getSerial();
            } else {
                sn = Build.SERIAL;
            }
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
        // Build.UNKNOWN is what the system reports when the serial is hidden, so it is handled
        // like an empty serial and the Android id is tried next.
        if (StringUtil.isEmpty(sn) || Build.UNKNOWN.equals(sn)) {
            sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (StringUtil.isEmpty(sn)) {
            sn = readMac(context);
        }
        return sn == null ? "" : sn;
    }

    /**
     * Operator boxes carry a terminal id; other devices have none.
     */
    protected String readTid() {
        return "";
    }

    protected String readWifiMac(Context context) {
        return readInterfaceMac("wlan0");
    }

    /**
     * The interface's MAC as lower-case hex without separators, or "" when it cannot be read.
     */
    private String readInterfaceMac(String name) {
        // Reads the sysfs address file, e.g. /sys/class/net/eth0/address holding
        // "00:1A:2B:3C:4D:5E" gives "001a2b3c4d5e"; a missing interface or unreadable file lands
        // in the catch, and try-with-resources closes the reader either way.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + name + "/address"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim().replace(":", "").toLowerCase();
        } catch (Exception ex) {
            return "";
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isUsbSupported() {
        return false;
    }

    /**
     * Passes the application context so the receiver is not tied to an activity's lifetime;
     * refresh sets the language again later.
     */
    public void init(Context context) {
        getDeviceInfo().language = getLanguageKey();
        registerUsbReceiver(context.getApplicationContext());
    }

    /** Reads only the build's channel, which needs no permission; the identity waits for refresh. */
    public void readChannel(Context context) {
        getDeviceInfo().channel = readUmengChannel(context);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * If the receiver was never registered the call throws; the exception is only logged, and
     * finally still clears registered and the receiver so a later init builds a fresh one.
     */
    public void unregisterUsbReceiver(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(usbReceiver);
        } catch (Exception ex) {
            Logger.d(ex.toString());
        } finally {
            this.registered = false;
            usbReceiver = null;
        }
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /**
     * True from the main screen's first resume until it is destroyed.
     */
    public boolean isRunning() {
        return resumed;
    }

    /**
     * Sets the push credentials the server gave at device registration.
     */
    public void setPushCredentials(String token, String secret) {
        this.pushToken = token;
        this.pushSecret = secret;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getPushSecret() {
        return pushSecret;
    }

    /**
     * Channels of our own ("online_" ones) offer the two standard pay types; a custom channel
     * also offers the third.
     */
    public boolean supportsExtraPayType() {
        String channel = getChannel();
        return StringUtil.isNotEmpty(channel) && !channel.startsWith("online_");
    }

    public String getAppVersion() {
        return getDeviceInfo().appVersion;
    }

    public String getAppVersionCode() {
        return getDeviceInfo().appVersionCode;
    }

    public String getChannel() {
        return getDeviceInfo().channel;
    }

    public String getDeviceId() {
        return getDeviceInfo().deviceId;
    }

    public String getDeviceModel() {
        return getDeviceInfo().deviceModel;
    }

    public int getPlatformCode() {
        return 9;
    }

    public String getLanguage() {
        return getDeviceInfo().language;
    }

    public String getMac() {
        return getDeviceInfo().mac;
    }

    /**
     * Falls back to the Wi-Fi MAC when the wired one is empty, then puts a colon after each pair:
     * "001a2b3c4d5e" gives "00:1a:2b:3c:4d:5e". An odd length leaves the last character alone
     * ("abc" gives "ab:c"), and an empty MAC gives "".
     */
    public String getFormattedMac() {
        String mac = getDeviceInfo().mac;
        if (StringUtil.isEmpty(mac)) {
            mac = getDeviceInfo().wifimac;
        }

        StringBuffer stringBuffer = new StringBuffer();
        if (StringUtil.isNotEmpty(mac)) {
            // Insert a colon after every two characters, except at the end
            for (int i = 0; i < mac.length(); i++) {
                stringBuffer.append(mac.charAt(i));
                if ((i + 1) % 2 == 0) {
                    if (i != mac.length() - 1) {
                        stringBuffer.append(":");
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    public String getVersion() {
        return getDeviceInfo().version;
    }

    public String getRandom() {
        return getDeviceInfo().random;
    }

    public String getRomVersion() {
        return getDeviceInfo().romVersion;
    }

    public String getSn() {
        return getDeviceInfo().sn;
    }

    public String getTid() {
        return getDeviceInfo().tid;
    }

    public String getWifiMac() {
        return getDeviceInfo().wifimac;
    }

    /**
     * Returns "" while sn is empty, whatever deviceId holds. Otherwise it encodes the current
     * deviceId, which after refresh is already the encoded value.
     */
    public String getEncodedDeviceId(Context context) {
        if (StringUtil.isEmpty(getDeviceInfo().sn)) {
            return "";
        }

        String deviceId = getDeviceInfo().deviceId;
        deviceId = EncodeUtil.encode(deviceId);
        return deviceId;
    }

    /**
     * Fills every identity field in a fixed order: channel first because the hidden file name
     * depends on it, then MACs, IMEI and serial, then reconciliation with the saved record, and
     * only then the device id, since it derives from the final serial.
     */
    public void refresh(Context context) {
        deviceInfo = getDeviceInfo();

        deviceInfo.channel = readUmengChannel(context);
        deviceInfo.mac = readMac(context);
        deviceInfo.wifimac = readWifiMac(context);

        // A device without a readable eth0 address uses its wlan0 address as the MAC.
        if (StringUtil.isEmpty(deviceInfo.mac)) {
            deviceInfo.mac = deviceInfo.wifimac;
        }

        // The stored or live IMEI goes into random; it may later be replaced by the saved record's
        // value.
        deviceInfo.random = readStoredImei(context);
        deviceInfo.sn = readSn(context);

        if (StringUtil.isNotEmpty(deviceInfo.sn) && StringUtil.isNotEmpty("")) {
            deviceInfo.sn = "" + deviceInfo.sn;
        }

        // When the preference yields no record, hardInfo is null and the encrypted file is tried
        // instead.
        BeanHardInfo hardInfo = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.DEVICE_HARD_INFO, ""), BeanHardInfo.class);

        if (hardInfo == null) {
            // One hidden file per channel in FileUtil's root directory, e.g. channel "abc" gives
            // ".jmakebox.abc".
            File file = new File(FileUtil.getRootDir(context), ".jmakebox." + deviceInfo.channel);
            if (file.exists()) {
                String text = FileUtil.readText(file.getAbsolutePath());

                // Decrypted with the shared key; a non-empty plaintext is parsed and copied into
                // preferences, so the next refresh finds it there and skips the file.
                String decryptedText = CryptUtil.decrypt(text, CalnovoEncrypt.getSharedKey());
                if (StringUtil.isNotEmpty(decryptedText)) {
                    hardInfo = JSON.parseObject(decryptedText, BeanHardInfo.class);
                    PreferenceStore.getInstance().putString(Preference.DEVICE_HARD_INFO, JSON.toJSONString(hardInfo));
                }
            }
        } else {
            // A record already in preferences but absent from the file is written out encrypted,
            // so both stores end up holding it.
            File file = new File(FileUtil.getRootDir(context), ".jmakebox." + deviceInfo.channel);
            if (!file.exists()) {
                String ciphertext = CryptUtil.encrypt(JSON.toJSONString(hardInfo), CalnovoEncrypt.getSharedKey());
                FileUtil.writeText(FileUtil.getRootDir(context), ".jmakebox." + deviceInfo.channel, ciphertext, false);
            }
        }

        // Stored hardware info carrying known placeholder values is replaced by the current one
        if (hardInfo != null &&
                (!"012345678912345".equals(hardInfo.sn)
                        && !"00cbb410d87d".equals(hardInfo.sn)
                        && !"352005048247251".equals(hardInfo.sn)
                        && !"020000000000".equals(hardInfo.mac)
                        && !"ZBKJ020000000000".equals(hardInfo.sn)
                        && !"f3035708278e53febcf41f28d53813fb".equals(hardInfo.sn)
                        && !"000ec6877201012345678912345".equals(hardInfo.sn)
                        && !"00301bba02db".equals(hardInfo.sn)
                )) {
            // Only non-empty saved fields replace the fresh ones, so a record with an empty mac
            // keeps the MAC just read.
            if (StringUtil.isNotEmpty(hardInfo.mac)) {
                deviceInfo.mac = hardInfo.mac;
            }
            if (StringUtil.isNotEmpty(hardInfo.random)) {
                deviceInfo.random = hardInfo.random;
            }
            if (StringUtil.isNotEmpty(hardInfo.sn)) {
                deviceInfo.sn = hardInfo.sn;
            }
        } else {
            // Reached both when no record exists and when the saved one holds a listed
            // placeholder: the fresh values become the new record, written to preferences and
            // overwriting the hidden file.
            BeanHardInfo newHardInfo = new BeanHardInfo();

            newHardInfo.mac = deviceInfo.mac;
            newHardInfo.random = deviceInfo.random;
            newHardInfo.sn = deviceInfo.sn;

            PreferenceStore.getInstance().putString(Preference.DEVICE_HARD_INFO, JSON.toJSONString(newHardInfo));
            String ciphertext = CryptUtil.encrypt(JSON.toJSONString(newHardInfo), CalnovoEncrypt.getSharedKey());
            FileUtil.writeText(FileUtil.getRootDir(context), ".jmakebox." + deviceInfo.channel, ciphertext, false);
        }

        if (StringUtil.isNotEmpty("ott")) {
            deviceInfo.deviceId = "ott" + deviceInfo.sn;
        } else {
            deviceInfo.deviceId = deviceInfo.sn;
        }

        // Replaces the serial-based id with its encoded form; getEncodedDeviceId returns "" when
        // the serial is empty, so the id is then "".
        deviceInfo.deviceId = getEncodedDeviceId(context);

        // The app's version name and code come from the package manager via PackageUtil for this
        // package.
        deviceInfo.appVersion = PackageUtil.getVersionName(context, context.getPackageName());
        deviceInfo.appVersionCode = PackageUtil.getVersionCode(context, context.getPackageName());
        deviceInfo.romVersion = readRomVersion(context);
        deviceInfo.version = getVersionName();
        deviceInfo.tid = readTid();
        deviceInfo.language = getLanguageKey();
        deviceInfo.deviceModel = readDeviceModel(context);
    }

    /**
     * URL-encodes Build.MODEL as UTF-8, e.g. "Box Pro" gives "Box+Pro"; an encoding failure leaves
     * "".
     */
    protected String readDeviceModel(Context context) {
        String deviceModel = "";
        try {
            deviceModel = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (Exception ex) {
            Logger.d(ex.toString());
        } finally {
            if (StringUtil.isEmpty(deviceModel))
                deviceModel = "";
        }
        return deviceModel;
    }

    /**
     * Reads the wired eth0 interface; "" when it has no readable address.
     */
    protected String readMac(Context context) {
        return readInterfaceMac("eth0");
    }

    /**
     * Prefers the IMEI saved in DeviceStorage and falls back to reading it live; the live value is
     * not saved here, and the result is never null.
     */
    protected String readStoredImei(Context context) {
        String tmpRandom = DeviceStorage.getInstance().getString(context, "IMEI");
        try {
            if (StringUtil.isNotEmpty(tmpRandom)) {
                return tmpRandom;
            }
            tmpRandom = readImei(context);
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }

        if (StringUtil.isEmpty(tmpRandom))
            tmpRandom = "";
        return tmpRandom;
    }
}
