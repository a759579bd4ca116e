/*
 * Requests a page's category menus from ApiClient and reports them to the attached listener. The
 * order is prepared, menus, success, or prepared and then failure. detach drops the listener and
 * disposes pending requests, and each callback checks the listener again before using it.
 */
package cn.calnovo.karaoke.box.presenter.menu;

import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import io.reactivex.disposables.CompositeDisposable;

/** Menus from the server's menu list; answers after detach are dropped. */
public class MenuPresenterImpl<V extends MenuListener> implements MenuPresenter<V> {
    private final CompositeDisposable requests = new CompositeDisposable();
    private V listener;

    @Override
    public void attach(V listener) {
        this.listener = listener;
    }

    @Override
    public void detach() {
        listener = null;
        requests.clear();
    }

    @Override
    public void requestMenus(boolean refresh, String ns, String type, String id) {
        // With no listener attached, the request is not made at all.
        if (listener == null) {
            return;
        }
        listener.onRequestPrepared(refresh);
        requests.add(ApiClient.getInstance().requestMenus(ns, type, id, new ApiCallback<MenuBean>() {
            @Override
            public void onSuccess(MenuBean menus) {
                if (listener == null) {
                    return;
                }
                // A null answer or a null result is reported as an empty list.
                listener.onMenuLoaded(menus == null || menus.getResult() == null
                    ? new ArrayList<>() : menus.getResult());
                listener.onRequestSuccess();
            }

            @Override
            public void onError(ApiException e) {
                // The base error handling runs first; the listener then gets the error code and
                // message.
                super.onError(e);
                if (listener != null) {
                    listener.onRequestFailed(e.getCode(), e.getMessage());
                }
            }
        }));
    }
}
