/*
 * Wraps the content server's HTTP API in one shared object, and init must run before any request.
 * init starts EasyHttp, sets the base address and registers the device id as a common parameter.
 * Most methods build an EasyHttp request and either run it with a callback, returning a
 * Disposable, or return an Observable. collectMusic goes instead through a lazily built Retrofit
 * that shares EasyHttp's base address and OkHttpClient; setBaseUrl drops that Retrofit so it is
 * rebuilt for a new address. The home frame and the feedback QR code use cached answers stored
 * under keys from getCacheKey.
 */
package cn.calnovo.karaoke.box.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.request.HttpRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.net.ActionActive;
import cn.calnovo.karaoke.box.model.net.AllocConfigBean;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.CampaignBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.model.net.EpgFrame;
import cn.calnovo.karaoke.box.model.net.GenerateOrderBean;
import cn.calnovo.karaoke.box.model.net.ModelDecodeBean;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.net.PayQrBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.model.response.RechargeCardBean;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The content server's API. The app calls {@link #init} once with the server address setting;
 * every request carries the device id.
 */
public final class ApiClient {
    /**
     * Eager singleton. The instance holds only the Retrofit cache; the rest of the state lives in
     * EasyHttp.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Built on first use by retrofit() and cleared by setBaseUrl, so the next Retrofit call picks
     * up the new address.
     */
    private Retrofit retrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** Points the API at the content server and names this device: the device's id, else a stable id kept in prefs. */
    public static void init(Context context, String baseUrl) {
        // EasyHttp must be initialised before its instance is configured, so this step comes
        // first.
        EasyHttp.init(context);
        setBaseUrl(baseUrl);
        // As a common parameter, the id goes with every EasyHttp request made after this, and
        // getDeviceId reads it back from there.
        EasyHttp.getInstance().addCommonParam(ApiConstants.PARAM_DEVICE_ID, deviceId(context));
    }

    public static synchronized void setBaseUrl(String baseUrl) {
        // Retrofit rejects a base URL without a trailing slash, and the relative paths in
        // ApiConstants only resolve beneath the base when it has one. So a base ending in "api"
        // becomes "api/", and one already ending in "/" is kept as is.
        EasyHttp.getInstance().setBaseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        // Dropping the cached Retrofit makes retrofit() rebuild it with the new base.
        INSTANCE.retrofit = null;
    }

    public static String getDeviceId() {
        // Reads the id back from EasyHttp's common parameters, so it is only present once init has
        // run.
        return EasyHttp.getInstance().getCommonParams().get(ApiConstants.PARAM_DEVICE_ID);
    }

    @SuppressLint("HardwareIds")
    private static String deviceId(Context context) {
        // The device's own id takes priority; the stored random id is used only when it is empty.
        String id = DeviceInfoUtil.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences("api_client", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        // On the first run without a device id, a random UUID with its dashes removed (32 hex
        // characters) is generated and stored, so later launches send the same id.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background; the id is returned right away either way.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public ApiService getService() {
        return ApiService.getInstance();
    }

    /** The key under which an answer of this path and these parameters is cached. */
    public String getCacheKey(String path, Map<String, String> params, String tag) {
        // The key starts with the path, then the parameters sorted by key through TreeMap, so the
        // same set in any order gives the same key. For example, "menu/list" with {type=a, ns=b}
        // and tag "x" gives "menu/list{ns=b, type=a}#x".
        StringBuilder key = new StringBuilder(path);
        if (params != null) key.append(new TreeMap<>(params));
        // The tag separates variants of one request. With null params and tag the key is just the
        // path, which is how the home frame and feedback code are cached.
        if (tag != null) key.append('#').append(tag);
        return key.toString();
    }

    // ---- device and user

    public Disposable registerDevice(ApiCallback<UserBean> callback) {
        // Sends no parameters besides the common device id.
        return EasyHttp.post(ApiConstants.DEVICE_REGISTER).execute(UserBean.class, callback);
    }

    /** Without a callback the answer becomes the user kept in UserInfoUtil. */
    public Disposable requestUserInfo(ApiCallback<UserBean> callback) {
        // A default subscriber is still needed when callback is null; it stores the answer, and
        // its errors fall to ApiCallback's default, which only logs.
        return EasyHttp.get(ApiConstants.USER_INFO).execute(UserBean.class, callback != null ? callback : new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                UserInfoUtil.getInstance().setUserInfo(user);
            }
        });
    }

    public Disposable getQrCode(ApiCallback<QrcodeBean> callback) {
        return EasyHttp.get(ApiConstants.USER_QRCODE).execute(QrcodeBean.class, callback);
    }

    /** "1" once the QR code of this uuid was used to sign in, else "0". */
    public Observable<String> queryLoginState(String type, String uuid) {
        return EasyHttp.get(ApiConstants.USER_LOGIN_STATE).params("type", type).params("uuid", uuid).execute(String.class);
    }

    public Disposable logout(ApiCallback<String> callback) {
        return EasyHttp.post(ApiConstants.USER_LOGOUT).execute(String.class, callback);
    }

    // ---- config

    public Observable<BootConfigBean> getBootConfig() {
        return EasyHttp.get(ApiConstants.CONFIG_BOOT).execute(BootConfigBean.class);
    }

    public Observable<AllocConfigBean> getAllocConfig() {
        return EasyHttp.get(ApiConstants.CONFIG_ALLOC).execute(AllocConfigBean.class);
    }

    public Observable<ModelDecodeBean> getModelDecode() {
        // Sends Build.MODEL, so the decode settings returned are those for this device model.
        return EasyHttp.get(ApiConstants.CONFIG_DECODE).params("model", android.os.Build.MODEL).execute(ModelDecodeBean.class);
    }

    public Disposable requestConfig(ApiCallback<ConfigBean> callback) {
        return EasyHttp.get(ApiConstants.CONFIG_DEVICE).execute(ConfigBean.class, callback);
    }

    public Disposable requestChannels(ApiCallback<ConfigCDNPushBean> callback) {
        return EasyHttp.get(ApiConstants.CONFIG_CHANNELS).execute(ConfigCDNPushBean.class, callback);
    }

    /** Selects a video (cdn) or push channel; a null source leaves that kind unchanged. */
    public Disposable updatePushChannel(String cdnSource, String pushSource, ApiCallback<String> callback) {
        return EasyHttp.post(ApiConstants.CONFIG_CHANNELS).params("cdnSource", cdnSource).params("pushSource", pushSource)
                .execute(String.class, callback);
    }

    // ---- home and pages

    /** The home frame, from the server when it answers, else the copy cached last time (or seeded from assets). */
    public Disposable requestEpgFrame(ApiCallback<CacheResult<EpgFrame>> callback) {
        // Params and tag are null, so the key is just the path and only one copy is kept.
        // executeCache delivers a CacheResult, which tells the caller whether the answer came from
        // the cache.
        return EasyHttp.get(ApiConstants.HOME_FRAME).cacheKey(getCacheKey(ApiConstants.HOME_FRAME, null, null))
                .executeCache(EpgFrame.class, callback);
    }

    /** The address of the server's web page of this name ("aboutUs", "userHelp"). */
    public static String getWebPageUrl(String name) {
        // setBaseUrl always leaves the base ending in "/", so this joins as base + "web/" + name,
        // for example base + "web/aboutUs".
        return EasyHttp.getInstance().getBaseUrl() + ApiConstants.WEB_PAGE + name;
    }

    public Disposable requestCampaign(ApiCallback<CampaignBean> callback) {
        return EasyHttp.get(ApiConstants.CAMPAIGN).execute(CampaignBean.class, callback);
    }

    public Disposable requestActionActive(String activeId, ApiCallback<ActionActive> callback) {
        return EasyHttp.get(ApiConstants.ACTION_ACTIVE).params("activeId", activeId).execute(ActionActive.class, callback);
    }

    public Disposable fetchFeedbackQrCode(ApiCallback<CacheResult<String>> callback) {
        // Cached the same way as the home frame: a single copy keyed by the path alone.
        return EasyHttp.get(ApiConstants.FEEDBACK_QRCODE).cacheKey(getCacheKey(ApiConstants.FEEDBACK_QRCODE, null, null))
                .executeCache(String.class, callback);
    }

    // ---- songs

    public Disposable requestMenus(String ns, String type, String id, ApiCallback<MenuBean> callback) {
        return EasyHttp.get(ApiConstants.MENU_LIST).params("ns", ns).params("type", type).params("id", id)
                .execute(MenuBean.class, callback);
    }

    /** One page (from 1) of a list: a catalogue list id, a singer ({@code type} "singer") or a search ("search", id = words). */
    public Disposable requestMusicList(String ns, String type, String id, int page, int pageSize,
                                       ApiCallback<MusicListInfoBean> callback) {
        // Builds the shared list request and parses the answer as a MusicListInfoBean.
        return musicList(ns, type, id, page, pageSize).execute(MusicListInfoBean.class, callback);
    }

    /** Every song of the song list with this id. */
    public Disposable getMusicList(String id, ApiCallback<MusicListInfoBean> callback) {
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so that one page holds the
        // whole list; ns is left null.
        return musicList(null, ApiConstants.LIST_SONGLIST, id, 1, Integer.MAX_VALUE).execute(MusicListInfoBean.class, callback);
    }

    private HttpRequest musicList(String ns, String type, String id, int page, int pageSize) {
        // page and pageSize go out as strings, so page 2 of 20 sends page=2 and pageSize=20.
        return EasyHttp.get(ApiConstants.MUSIC_LIST).params("ns", ns).params("type", type).params("id", id)
                .params("page", String.valueOf(page)).params("pageSize", String.valueOf(pageSize));
    }

    public Disposable requestListPic(String ns, String type, String id, ApiCallback<OttPicBean> callback) {
        return EasyHttp.get(ApiConstants.MUSIC_PIC).params("ns", ns).params("type", type).params("id", id)
                .execute(OttPicBean.class, callback);
    }

    /** The device's collected songs, one page (from 1). */
    public Observable<MusicListInfoBean> getCollectList(String uuid, int page, int pageSize) {
        // Paging works as in musicList: page 1 is the first page, and both numbers are sent as
        // strings.
        return EasyHttp.get(ApiConstants.COLLECT_LIST).params("uuid", uuid).params("page", String.valueOf(page))
                .params("pageSize", String.valueOf(pageSize)).execute(MusicListInfoBean.class);
    }

    /** Adds (action 1) or removes (action 2) a song from the device's collect list. */
    public Call<String> collectMusic(PostMusicCollect.MusicCollect music, int action, String uuid) {
        // The body wraps the single song in a one-element list, with the action and uuid beside
        // it.
        PostMusicCollect body = new PostMusicCollect();
        body.action = action;
        body.uuid = uuid;
        body.musics = Collections.singletonList(music);
        // Goes through Retrofit so the caller gets a Call. EasyHttp's common parameters, including
        // the device id, are passed in as a query map so this request carries them too.
        return retrofit().create(CollectApi.class).collect(body, EasyHttp.getInstance().getCommonParams());
    }

    // ---- payment

    public Disposable getPaymentList(ApiCallback<PaymentBean> callback) {
        return EasyHttp.get(ApiConstants.PAY_PRODUCTS).execute(PaymentBean.class, callback);
    }

    public Disposable getPayQrCode(String productId, ApiCallback<PayQrBean> callback) {
        return EasyHttp.get(ApiConstants.PAY_QRCODE).params("productId", productId).execute(PayQrBean.class, callback);
    }

    public Disposable generateOrder(Map<String, String> params, ApiCallback<GenerateOrderBean> callback) {
        // Every entry of the caller's map is sent as a parameter of the POST.
        return EasyHttp.post(ApiConstants.PAY_ORDER).params(params).execute(GenerateOrderBean.class, callback);
    }

    /** The order's status: "0" unpaid, "1" paid. */
    public Observable<String> queryOrderStatus(String type, String orderId) {
        return EasyHttp.get(ApiConstants.PAY_STATUS).params("type", type).params("orderId", orderId).execute(String.class);
    }

    public Disposable activateFreeVip(ApiCallback<String> callback) {
        return EasyHttp.post(ApiConstants.PAY_FREE_VIP).execute(String.class, callback);
    }

    /** JSON text whose "rechargeQrCode" is the content of the recharge QR code. */
    public Disposable getRechargeQrCode(ApiCallback<String> callback) {
        return EasyHttp.get(ApiConstants.RECHARGE_QRCODE).execute(String.class, callback);
    }

    public Disposable recharge(String cardNumber, String cardPassword, ApiCallback<RechargeCardBean> callback) {
        // The card number and password are sent as "cardNo" and "password" parameters of the POST.
        return EasyHttp.post(ApiConstants.RECHARGE_CARD).params("cardNo", cardNumber).params("password", cardPassword)
                .execute(RechargeCardBean.class, callback);
    }

    /** A list the server keeps for this device (USER_MESSAGES, USER_PRIZES, PAY_RECORDS), one object an entry. */
    public Disposable requestDeviceList(String path, ApiCallback<JSONArray> callback) {
        // path is one of the list endpoints, and the answer is parsed as a fastjson JSONArray.
        return EasyHttp.get(path).execute(JSONArray.class, callback);
    }

    // ---- retrofit, for the calls that hand back a Call

    interface CollectApi {
        /**
         * A relative path, resolved against the base address that setBaseUrl stored.
         */
        @POST(ApiConstants.COLLECT)
        Call<String> collect(@Body PostMusicCollect body, @QueryMap Map<String, String> common);
    }

    private synchronized Retrofit retrofit() {
        // Built on first use from EasyHttp's base address and OkHttpClient as they are at that
        // moment. The method is synchronized so that concurrent callers do not each build one.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(EasyHttp.getInstance().getBaseUrl())
                    .client(EasyHttp.getInstance().getOkHttpClient())
                    .addConverterFactory(new JsonConverterFactory())
                    .build();
        }
        return retrofit;
    }

    /** Bodies go out as fastjson JSON; answers come back as text. */
    private static final class JsonConverterFactory extends Converter.Factory {
        /**
         * Every request body is sent with this UTF-8 JSON media type.
         */
        private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Only String answers get a converter. For any other body type this returns null, and
            // since no other factory is added, Retrofit rejects such a method.
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Any body object is serialised with fastjson, so a PostMusicCollect goes out as JSON
            // holding its action, uuid and musics.
            return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON.toJSONString(value), JSON_TYPE);
        }
    }
}
