package cn.calnovo.karaoke.box.consts;

/**
 * Keys of the app's preference store.
 */
public final class Preference {
    /** JSON of the chosen push (CDN) sources. */
    public static final String CDN_PUSH_INFO = "CDN_PUSH_INFO";
    /** "1" once the definition guide on the player page was shown. */
    public static final String OPERATIONAL_GUIDE_DEFINITION = "OPERATIONAL_GUIDE_DEFINITION";
    /** The user's decode mode, "1".."3" (system player, ijk, exo). */
    public static final String USER_DECODE_MODE = "USER_DECODE_MODE";
    /** The user's surface mode, "1".."3". */
    public static final String USER_SURFACE_MODE = "USER_SURFACE_MODE";
    /** JSON of the stored hardware identity (mac, random, sn). */
    public static final String DEVICE_HARD_INFO = "DEVICE_HARD_INFO";
    /** JSON list of the features the server switched off. */
    public static final String FORBIDDEN_FUC = "FORBIDDEN_FUC";
    /** JSON of the last boot config. */
    public static final String BOOT_CONFIG = "BOOT_CONFIG";
    /** JSON of the last app config. */
    public static final String APP_CONFIG = "APP_CONFIG";
    /** JSON list of the serial numbers a non-VIP ordered within the order limit. */
    public static final String LIMIT_ORDERED = "LIMIT_ORDERED";

    private Preference() {
    }
}
