package cn.calnovo.karaoke.box.api.callback;

import android.util.Log;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

/** Callback of one API request, run on the main thread; only onSuccess must be written. */
public abstract class ApiCallback<T> extends CallBack<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(ApiException e) {
        Log.w("ApiCallback", e.toString());
    }
}
