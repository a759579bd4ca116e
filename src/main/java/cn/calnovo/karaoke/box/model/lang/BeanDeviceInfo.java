package cn.calnovo.karaoke.box.model.lang;

/**
 * The device identity and app facts sent with requests.
 */
public class BeanDeviceInfo {
    public String channel;
    public String mac;
    public String wifimac;
    public String random;
    public String sn;
    public String deviceId;
    public String appVersion;
    public String appVersionCode;
    public String romVersion;
    public String version;
    public String tid;
    public String language;
    public String deviceModel;
}
