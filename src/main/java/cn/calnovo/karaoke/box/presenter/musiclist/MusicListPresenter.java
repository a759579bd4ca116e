/*
 * Loads one page of a server song list, named by namespace, type and id, and reports it to the
 * attached view. A refresh clears the kept page and asks for the list's picture alongside. Each
 * answer is kept in musicListInfo, then reported as count, songs and success; an error reports its
 * code and message. detach drops the view and disposes pending requests.
 */
package cn.calnovo.karaoke.box.presenter.musiclist;

import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a server song list page by page for the attached view; a refresh (the first page) also
 * loads the list's picture and count. Answers after detach are dropped.
 */
public class MusicListPresenter<V extends MusicListView> {
    private final CompositeDisposable requests = new CompositeDisposable();
    private V view;
    private MusicListInfoBean musicListInfo;

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        requests.clear();
    }

    /** The last page received, or null before the first. */
    public MusicListInfoBean getMusicListInfo() {
        return musicListInfo;
    }

    public void requestMusicList(boolean refresh, String ns, String type, String id, int page, int pageSize) {
        // With no view attached, no request is made and no callback runs.
        if (view == null) {
            return;
        }
        view.onRequestPrepared(refresh);
        if (refresh) {
            // Cleared so that getMusicListInfo returns null until the new first page arrives.
            musicListInfo = null;
            requests.add(ApiClient.getInstance().requestListPic(ns, type, id, new ApiCallback<OttPicBean>() {
                @Override
                public void onSuccess(OttPicBean pic) {
                    if (view != null && pic != null) {
                        view.onPicReceived(pic);
                    }
                }
            }));
        }
        requests.add(ApiClient.getInstance().requestMusicList(ns, type, id, page, pageSize,
            new ApiCallback<MusicListInfoBean>() {
                @Override
                public void onSuccess(MusicListInfoBean list) {
                    // Stored even when the answer is null or no view is attached.
                    musicListInfo = list;
                    if (view == null) {
                        return;
                    }
                    // A null answer skips the count but still appends an empty list and reports
                    // success.
                    if (list != null) {
                        view.onCountChanged(list.getTotal());
                    }
                    view.appendMusics(list == null || list.getResult() == null ? new ArrayList<>() : list.getResult());
                    view.onRequestSuccess();
                }

                @Override
                public void onError(ApiException e) {
                    // The base error handling runs before the view hears of the failure.
                    super.onError(e);
                    if (view != null) {
                        view.onRequestFailed(e.getCode(), e.getMessage());
                    }
                }
            }));
    }
}
