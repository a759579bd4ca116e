package cn.calnovo.karaoke.box.model.lang;

/**
 * The stored hardware identity, kept so the device id stays the same across runs.
 */
public class BeanHardInfo {
    public String mac;
    public String random;
    public String sn;
}
