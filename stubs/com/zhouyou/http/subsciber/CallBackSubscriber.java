// Small replacement for RxEasyHttp (com.zhouyou.http): hands an observable's events to a CallBack.
package com.zhouyou.http.subsciber;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

public class CallBackSubscriber<T> extends BaseSubscriber<T> {
    private final CallBack<T> callBack;

    public CallBackSubscriber(CallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onStart() {
        if (callBack != null) callBack.onStart();
    }

    @Override
    public void onNext(T t) {
        if (callBack != null) callBack.onSuccess(t);
    }

    @Override
    public void onError(ApiException e) {
        if (callBack != null) callBack.onError(e);
    }

    @Override
    public void onComplete() {
        if (callBack != null) callBack.onCompleted();
    }
}
