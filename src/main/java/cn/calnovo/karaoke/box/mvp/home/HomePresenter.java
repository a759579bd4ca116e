/*
 * Fetches the EPG frame asynchronously through ApiClient and hands the result to a HomeView.
 * refreshTabs rebuilds the whole tab bar, either calling showTabs and then onTabsLoaded, or
 * reporting onTabsLoadFailed. loadPage either delegates to refreshTabs or searches the frame's
 * tabs and then its screens for one screen id. It updates only that page, and it reports nothing
 * when the page is missing or the request fails.
 */
package cn.calnovo.karaoke.box.mvp.home;

import com.calnovo.epg.model.EpgPage;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.net.EpgFrame;

/** Loads the home screen's tabs, and single pages again, from the server's EPG frame. */
public class HomePresenter {
    private final HomeView view;

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    /**
     * A missing frame and an empty tab list both count as failures. As a result, onTabsLoadFailed
     * covers network errors and empty frames alike, and onTabsLoaded is only sent after showTabs
     * has run.
     */
    public void refreshTabs() {
        ApiClient.getInstance().requestEpgFrame(new ApiCallback<CacheResult<EpgFrame>>() {
            @Override
            public void onSuccess(CacheResult<EpgFrame> result) {
                List<EpgPage> tabs = result == null || result.data == null ? null : result.data.getTabs();
                if (tabs == null || tabs.isEmpty()) {
                    view.onTabsLoadFailed();
                    return;
                }
                view.showTabs(tabs);
                view.onTabsLoaded();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                view.onTabsLoadFailed();
            }
        });
    }

    /** The page with this screen id (a tab or another screen), fresh from the frame; all tabs are rebuilt too when refresh. */
    public void loadPage(final String screenId, boolean refresh) {
        if (refresh) {
            refreshTabs();
            return;
        }
        ApiClient.getInstance().requestEpgFrame(new ApiCallback<CacheResult<EpgFrame>>() {
            @Override
            public void onSuccess(CacheResult<EpgFrame> result) {
                // Unlike refreshTabs, a bad result here tells the view nothing. A frame with no
                // tab list is dropped even if it has screens.
                if (result == null || result.data == null || result.data.getTabs() == null) {
                    return;
                }
                // The tabs are copied before the screens are appended, so the frame's own tab list
                // is left unchanged. Tabs are searched first, so if a tab and a screen share an
                // id, the tab wins.
                List<EpgPage> pages = new ArrayList<>(result.data.getTabs());
                if (result.data.getScreens() != null) {
                    pages.addAll(result.data.getScreens());
                }
                for (EpgPage page : pages) {
                    // A null screenId matches nothing. When no page matches, the view keeps what
                    // it shows.
                    if (screenId != null && screenId.equals(page.getScreenId())) {
                        view.updatePage(page);
                        return;
                    }
                }
            }
        });
    }
}
