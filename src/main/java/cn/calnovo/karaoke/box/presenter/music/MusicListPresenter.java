/*
 * Loads the user's collected songs a page at a time through ApiClient and reports them to the
 * attached view. A refresh first clears the last result and asks for the collect list's picture
 * alongside the page. The page arrives on the main thread and is reported as count, songs, then
 * success; an error is turned into a code and message.
 */
package cn.calnovo.karaoke.box.presenter.music;

import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the user's collected songs page by page for the attached view; a refresh also loads the
 * collect list's picture. Answers after detachView are dropped.
 */
public class MusicListPresenter<V extends MusicListView> {
    private static final String COLLECT = "collect";

    private final CompositeDisposable requests = new CompositeDisposable();
    private V view;
    /**
     * The last page received; it is null after a refresh until that refresh's page arrives.
     */
    private MusicListInfoBean lastResult;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        requests.clear();
    }

    public MusicListInfoBean getLastResult() {
        return lastResult;
    }

    public void loadStarList(boolean refresh, String uuid, int page, int pageSize) {
        if (view == null) {
            return;
        }
        view.onRequestPrepared(refresh);
        if (refresh) {
            lastResult = null;
            // The picture request uses the collect type with no namespace; a null picture is not
            // reported.
            requests.add(ApiClient.getInstance().requestListPic(null, COLLECT, uuid, new ApiCallback<OttPicBean>() {
                @Override
                public void onSuccess(OttPicBean pic) {
                    if (view != null && pic != null) {
                        view.onPicLoaded(pic);
                    }
                }
            }));
        }
        // The list is fetched on the io scheduler and delivered on the main thread, where the view
        // is touched.
        requests.add(ApiClient.getInstance().getCollectList(uuid, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(list -> {
                // Kept before the view check, so getLastResult returns the page even when no view
                // is attached.
                lastResult = list;
                if (view == null) {
                    return;
                }
                view.onStarCountChanged(list.getTotal());
                // A page with no result appends an empty list, so the view still gets success.
                view.appendSongs(list.getResult() == null ? new ArrayList<>() : list.getResult());
                view.onRequestSuccess();
            }, e -> {
                if (view != null) {
                    // Any throwable is turned into an ApiException to get its code and message.
                    ApiException error = ApiException.handleException(e);
                    view.onRequestFailed(error.getCode(), error.getMessage());
                }
            }));
    }
}
