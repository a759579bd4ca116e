// Small replacement for RxEasyHttp (com.zhouyou.http): requests over OkHttp returning RxJava 2 Observables.
package com.zhouyou.http;

import android.content.Context;

import com.zhouyou.http.cache.RxCache;
import com.zhouyou.http.request.HttpRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static final EasyHttp INSTANCE = new EasyHttp();
    private static volatile RxCache rxCache = new RxCache(null);

    /**
     * Timeouts are fixed at 10 seconds to connect and 15 to read, with no way to change them,
     * whereas the library lets both be configured.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Map<String, String> commonParams = new LinkedHashMap<>();
    private volatile String baseUrl;

    private EasyHttp() {
    }

    /** Keeps the answer cache in the app's cache directory. */
    public static void init(Context context) {
        rxCache = new RxCache(new File(context.getCacheDir(), "http-cache"));
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized EasyHttp addCommonParam(String key, String value) {
        commonParams.put(key, value);
        return this;
    }

    public synchronized Map<String, String> getCommonParams() {
        return new LinkedHashMap<>(commonParams);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static HttpRequest get(String path) {
        return new HttpRequest(false, path);
    }

    public static HttpRequest post(String path) {
        return new HttpRequest(true, path);
    }

    public static RxCache getRxCache() {
        return rxCache;
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
