// Small replacement for RxEasyHttp (com.zhouyou.http): one GET or POST over OkHttp, as an Observable.
package com.zhouyou.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.core.CacheCore;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.CallBackSubscriber;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private final boolean post;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String json;
    private String cacheKey;

    public HttpRequest(boolean post, String path) {
        this.post = post;
        this.path = path;
    }

    public HttpRequest params(String key, String value) {
        if (value != null) params.put(key, value);
        return this;
    }

    public HttpRequest params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        }
        return this;
    }

    public HttpRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public HttpRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /** Runs the request on the calling thread and returns the body text. */
    public String body() throws Exception {
        EasyHttp http = EasyHttp.getInstance();
        HttpUrl base = HttpUrl.parse(http.getBaseUrl());
        if (base == null) throw new ApiException(ApiException.NETWORK_ERROR, "no base url");
        HttpUrl resolved = base.resolve(path);
        if (resolved == null) throw new ApiException(ApiException.NETWORK_ERROR, "bad path " + path);
        HttpUrl.Builder url = resolved.newBuilder();
        Map<String, String> all = new LinkedHashMap<>(http.getCommonParams());
        all.putAll(params);
        Request.Builder request = new Request.Builder();
        if (!post || json != null) {
            for (Map.Entry<String, String> e : all.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
        }
        if (post && json != null) {
            request.post(RequestBody.create(json, JSON_TYPE));
        } else if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.entrySet()) form.add(e.getKey(), e.getValue());
            request.post(form.build());
        }
        try (Response response = http.getOkHttpClient().newCall(request.url(url.build()).build()).execute()) {
            if (!response.isSuccessful()) throw new ApiException(response.code(), response.message());
            return response.body() == null ? "" : response.body().string();
        }
    }

    /** The whole body parsed as the given type. */
    public <T> Observable<T> executeRaw(Type type) {
        return create(() -> JSON.parseObject(body(), type));
    }

    /** The "data" of a {code, msg, data} answer; a non-zero code becomes an ApiException. */
    public <T> Observable<T> execute(Type type) {
        return create(() -> data(type));
    }

    /** Asks the server first and keeps the answer under the cache key; on failure answers from the cache. */
    public <T> Observable<CacheResult<T>> executeCache(Type type) {
        CacheCore cache = EasyHttp.getRxCache().getCacheCore();
        // This always asks the server first, as RxEasyHttp's FIRSTREMOTE cache mode does;
        // RxEasyHttp's other cache modes are absent here.
        return create(() -> {
            try {
                T data = data(type);
                if (data != null && cacheKey != null) cache.save(cacheKey, data);
                return data == null ? null : new CacheResult<>(false, data);
            } catch (Exception e) {
                T cached = cacheKey == null ? null : cache.<T>load(type, cacheKey);
                if (cached == null) throw e;
                return new CacheResult<>(true, cached);
            }
        });
    }

    public <T> Disposable execute(Type type, CallBack<T> callBack) {
        return deliver(this.<T>execute(type), callBack);
    }

    public <T> Disposable executeCache(Type type, CallBack<CacheResult<T>> callBack) {
        return deliver(this.<T>executeCache(type), callBack);
    }

    public static <T> Disposable deliver(Observable<T> observable, CallBack<T> callBack) {
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CallBackSubscriber<>(callBack));
    }

    private <T> T data(Type type) throws Exception {
        JSONObject answer = JSON.parseObject(body());
        if (answer == null) throw new ApiException(ApiException.PARSE_ERROR, "empty answer");
        int code = answer.getIntValue("code");
        if (code != 0) throw new ApiException(code, answer.getString("msg"));
        return answer.getObject("data", type);
    }

    private interface Call<T> {
        T call() throws Exception;
    }

    private static <T> Observable<T> create(Call<T> call) {
        return Observable.<T>create(emitter -> {
            T value;
            try {
                value = call.call();
            } catch (Exception e) {
                emitter.tryOnError(e);
                return;
            }
            if (value != null) emitter.onNext(value);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
