/*
 * Holds the relative paths and parameter names used by ApiClient and ApiService. The paths have no
 * leading slash, so they resolve under the base address, which setBaseUrl always ends with "/".
 */
package cn.calnovo.karaoke.box.api;

/** Paths and parameter names of the content server's API. */
public final class ApiConstants {
    /** Key prefix under which the app's raw images are put in the image cache. */
    public static final String RAW_IMAGE_PREFIX = "raw://";

    /**
     * Name of the common parameter that carries the device id, and the key getDeviceId reads it
     * back under.
     */
    public static final String PARAM_DEVICE_ID = "deviceId";

    public static final String DEVICE_REGISTER = "device/register";
    public static final String USER_INFO = "user/info";
    public static final String USER_QRCODE = "user/qrcode";
    public static final String USER_LOGIN_STATE = "user/login/state";
    public static final String USER_LOGOUT = "user/logout";
    public static final String CONFIG_BOOT = "config/boot";
    public static final String CONFIG_ALLOC = "config/alloc";
    public static final String CONFIG_DECODE = "config/decode";
    public static final String CONFIG_DEVICE = "config/device";
    /**
     * The channels are read with GET and changed with POST on this same path.
     */
    public static final String CONFIG_CHANNELS = "config/channels";
    /**
     * Used by ApiService.setDefinition rather than by ApiClient.
     */
    public static final String CONFIG_DEFINITION = "config/definition";
    public static final String HOME_FRAME = "home/frame";
    public static final String CAMPAIGN = "campaign";
    public static final String ACTION_ACTIVE = "action/active";
    public static final String MENU_LIST = "menu/list";
    /**
     * Serves catalogue lists, singers, searches and whole song lists alike; the type parameter
     * tells them apart.
     */
    public static final String MUSIC_LIST = "music/list";
    public static final String MUSIC_PIC = "music/pic";
    public static final String MUSIC_PLAY = "music/play";
    public static final String MUSIC_UPLOAD = "music/upload";
    public static final String COLLECT = "music/collect";
    public static final String COLLECT_LIST = "music/collect/list";
    public static final String FILE_INVALID = "file/invalid";
    public static final String PAY_PRODUCTS = "pay/products";
    public static final String PAY_QRCODE = "pay/qrcode";
    public static final String PAY_ORDER = "pay/order";
    public static final String PAY_STATUS = "pay/status";
    public static final String PAY_FREE_VIP = "pay/freevip";
    public static final String RECHARGE_QRCODE = "pay/recharge/qrcode";
    public static final String RECHARGE_CARD = "pay/recharge/card";
    public static final String FEEDBACK_QRCODE = "feedback/qrcode";
    /**
     * This and the next two paths are passed to requestDeviceList, which parses each answer as a
     * JSON array.
     */
    public static final String USER_MESSAGES = "user/messages";
    public static final String USER_PRIZES = "user/prizes";
    public static final String PAY_RECORDS = "pay/records";
    /** A named web page (about, help) follows this path. */
    public static final String WEB_PAGE = "web/";

    /** List types of MUSIC_LIST besides the ids of the catalogue's lists. */
    public static final String LIST_SONGLIST = "songlist";
    public static final String LIST_SEARCH = "search";

    private ApiConstants() {
    }
}
