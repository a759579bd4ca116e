/*
 * Runs a two-pane browsing page with a category menu on the left and a paged multi-column song
 * grid on the right, next to a page sidebar with an add-all button. initView runs initPage, which
 * creates the presenters, adapters and delayed task and reads the arguments. It then wires the
 * listeners, sets the focus routes and requests the menus. Once the menus load, item 0 is
 * selected. Each menu selection change schedules delayedSelectTask, which switches to the menu
 * then at selectedMenuPosition and requests its page 1 as a refresh. When the grid nears its end
 * it asks for the next page, and currentPage keeps that request from being repeated. The progress
 * view, fill layer, no-data image and count subtitle follow the loading, empty and offline states.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.adapter.MenuAdapter;
import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.databinding.FragmentRecommendBinding;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.presenter.menu.MenuListener;
import cn.calnovo.karaoke.box.presenter.menu.MenuPresenter;
import cn.calnovo.karaoke.box.presenter.menu.MenuPresenterImpl;
import cn.calnovo.karaoke.box.presenter.musiclist.MusicListPresenter;
import cn.calnovo.karaoke.box.presenter.musiclist.MusicListView;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pageside.PageSidebar;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.track.TrackType;

import com.calnovo.sdk.util.DelayTask;
import com.calnovo.sdk.util.NetworkUtil;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecommendFragment extends BaseMusicListFragment<FragmentRecommendBinding> implements MusicListView,
    AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AbsListView.OnScrollListener {
    private String                          title;
    private String                          id;
    private String                          namespace;
    private String                          type;
    private MusicListPresenter<MusicListView> musicListPresenter;
    /**
     * 1-based number of the highest song page requested. loadMoreIfNeeded compares it with the
     * next page, onRequestFailed recomputes it, and switchMenu resets it to 1.
     */
    private int                             currentPage         = 1;
    private MenuPresenter<MenuListener>     menuPresenter;
    private MenuAdapter                     menuAdapter;
    /**
     * Stays -1 until a menu is selected; updateMenuSelection maps -1 to 0.
     */
    private int                             selectedMenuPosition = -1;
    /**
     * The menu whose songs were last requested, compared by isSameMenu so that choosing it again
     * does not reload.
     */
    private MenuBean.MenuItemBean           selectedMenu;
    /**
     * Runs selectMenuAt after a menu selection change; both onDestroy and onDetach cancel it.
     */
    private DelayTask                       delayedSelectTask;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click moves focus into the clicked list first, so the adapter's focus-dependent
        // highlight applies.
        if (!parent.hasFocus()) {
            parent.requestFocus();
        }
        // Only clicks in the menu list change the category here.
        if (parent.getId() == R.id.fsl_menus) {
            updateMenuSelection(position);
        }
    }


    @Override
    public void onPicReceived(OttPicBean bottompicBean) {
    }

    @Override
    public void onPlayListUpdate() {
        super.onPlayListUpdate();
        if (musicsAdapter != null) {
            musicsAdapter.notifyDataSetHasChanged();
        }
    }

    public void onRetryClick() {
        scrollPage(getMusicGrid(), 1);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // initPage must run first, because setupViews uses the adapters, presenters and task it
        // creates.
        initPage();
        bindListeners();
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here and again in onDetach keeps a pending menu switch from running once the
        // views are gone.
        delayedSelectTask.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delayedSelectTask.cancel();
        // Both presenters are detached here, so their later results no longer reach this fragment
        // or menuListener.
        menuPresenter.detach();
        musicListPresenter.detach();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Focus entering or leaving the menu reapplies the same position. Only the adapter
        // highlight changes, because an unchanged position returns before scheduling a reload.
        if (v.getId() == R.id.fsl_menus) {
            updateMenuSelection(selectedMenuPosition);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both forwarding listeners and the grid's own listener end here, so a null parent is
        // ignored.
        if (parent == null) {
            return;
        }
        if (parent.getId() == R.id.fsl_menus) {
            updateMenuSelection(position);
        } else if (parent.getId() == R.id.fsm_content) {
            // Moving the selection inside the grid can trigger loading of the next page.
            loadMoreIfNeeded(parent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loadMoreIfNeeded(view);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, both the tracked column position and the selection snap to the
        // first visible item.
        if (scrollState == SCROLL_STATE_IDLE && getMusicGrid() != null) {
            getMusicGrid().setCurrentSelectItemPosition(getMusicGrid().getFirstVisiblePosition());
            getMusicGrid().setSelection(getMusicGrid().getFirstVisiblePosition());
        }
    }

    @Override
    public void onRequestPrepared(boolean refresh) {

        // A refresh means a new menu, so the old songs are cleared and the spinner shown. Any
        // empty or offline layer is hidden in both cases.
        if (refresh) {
            musicsAdapter.clear();
            musicsAdapter.notifyDataSetChanged();
            showLoading();
        }
        hideFillLayer();
    }

    @Override
    public void onRequestSuccess() {
        updateListState();
    }

    @Override
    public void onRequestFailed(int refCode, String msg) {
        // With page size P = getItemCountForPages(3), currentPage is reset from the songs actually
        // loaded. If P were 30: 45 songs gives 45 % 30 = 15 > 0, so the page becomes 2. 60 songs
        // gives 60 / 30 = 2. 0 songs gives 1. With 60 songs the next page computed in
        // loadMoreIfNeeded is 3, which is greater than 2, so the failed page can be requested
        // again.
        if (musicsAdapter.getCount() % getItemCountForPages(3) > 0) {
            currentPage = musicsAdapter.getCount() / getItemCountForPages(3) + 1;
        } else {
            if (musicsAdapter.getCount() / getItemCountForPages(3) == 0) {
                currentPage = 1;
            } else {
                currentPage = musicsAdapter.getCount() / getItemCountForPages(3);
            }
        }
        updateListState();
        // The toast appears only when the device has no network connection.
        if (!NetworkUtil.isConnected(getContext())) {
            DialogManager.getInstance().showToast(getContext(), getString(R.string.nonetwork_connect));
        }
    }

    @Override
    public void onCountChanged(int count) {
        setCountTitle(count);
    }

    @Override
    public void appendMusics(List<MusicListInfoBean.MusicInfo> musics) {
        musicsAdapter.addAll(musics);
        musicsAdapter.notifyDataSetChanged();
    }


    // 音乐列表相关 {{{
    /**
     * 判断是否与当前选中的菜单相同
     */
    private boolean isSameMenu(MenuBean.MenuItemBean menu) {
        // With no menu selected yet, nothing matches, so the first menu always loads.
        if (selectedMenu == null) {
            return false;
        }
        return TextUtils.equals(selectedMenu.getId(), menu.getId())
                && TextUtils.equals(selectedMenu.getNs(), menu.getNs())
                && TextUtils.equals(selectedMenu.getType(), menu.getType());
    }

    private int getFocusedPosition() {
        // Falls back to the first visible item when the selection lies outside the visible rows,
        // or when the fragment has no view.
        if (getView() == null || getMusicGrid().getSelectedItemPosition() < getMusicGrid().getFirstVisiblePosition()
                || getMusicGrid().getSelectedItemPosition() > getMusicGrid().getLastVisiblePosition()) {
            return getMusicGrid().getFirstVisiblePosition();
        }
        return getMusicGrid().getSelectedItemPosition();
    }

    private void loadMoreIfNeeded(AdapterView<?> adapterView) {
        if (adapterView == null) {
            return;
        }
        // spare counts the loaded songs past the last visible one. Say getItemCountForPages(2)
        // were 20 and (3) were 30. With 30 songs and the last visible at 12, spare is 18 ≤ 20, so
        // the next page is 30 / 30 + 1 = 2.
        int spare = musicsAdapter.getCount() - adapterView.getLastVisiblePosition();
        if (spare <= getItemCountForPages(2)) {
            MusicListInfoBean musicListInfoBean = musicListPresenter.getMusicListInfo();
            int nextPage = musicsAdapter.getCount() / getItemCountForPages(3) + 1;
            // Nothing is requested before the first response arrives, after the last page, or when
            // that page was already requested.
            if (musicListInfoBean != null && !musicListInfoBean.isLastPage() && nextPage > currentPage) {
                // currentPage is raised before the request, so the many scroll callbacks that
                // follow do not send the same page again.
                currentPage = nextPage;
                musicListPresenter.requestMusicList(false,
                    namespace,
                    type,
                    id,
                    nextPage,
                    getItemCountForPages(3));
            }
        }
    }

    private void updateListState() {
        hideLoading();
        // When the list is empty, the count and the no-data image are cleared and the empty or
        // offline layer is shown. Otherwise the image shows only when there are more than 6 songs.
        if (musicsAdapter.isEmpty()) {
            setCountTitle(0);
            hideMusicGrid();
            showEmptyState();
            getNoDataView().setVisibility(View.GONE);
        } else {
            hideFillLayer();

            showMusicGrid();
            getNoDataView().setVisibility(musicsAdapter.getCount() > 6 ? View.VISIBLE : View.GONE);
        }
        updateFocus();
    }

    private void updateFocus() {
        // Restores right from the menu to the grid, which switchMenu had pointed back at the menu
        // while loading.
        getMenuList().setNextFocusRightId(getMusicGrid().getId());
        // Focus that is already in the menu, grid or sidebar is left alone. Otherwise it goes to
        // the grid if it has songs, else the menu if it has items, else the sidebar's default
        // view.
        if (getMenuList().hasFocus() || getMusicGrid().hasFocus() || getSidebar().hasFocus()) {
            return;
        }
        requestViewFocus(musicsAdapter.getCount() > 0 ? getMusicGrid() : (menuAdapter.getCount() > 0 ? getMenuList() : getSidebar().getDefaultFocusView()));
    }

    public void showEmptyState() {
        boolean connected = NetworkUtil.isConnected(getContext());
        // Connectivity picks both the layer type and its message: no data when online, no network
        // when offline.
        int resId = connected ? R.string.empty_nomusic : R.string.network_lose;
        getFillLayer().showLayer(connected ? LayerType.NO_DATA : LayerType.NO_NET, getString(resId));
    }

    @Override
    public void showLoading() {
        getProgressView().setMessage("").show();
    }

    @Override
    public void hideLoading() {
        getProgressView().hide();
    }

    @Override
    protected AbsListView getListView() {
        return getMusicGrid();
    }

    public void showMusicGrid() {
        // Visibility is written only when it differs.
        if (getMusicGrid().getVisibility() != View.VISIBLE) {
            getMusicGrid().setVisibility(View.VISIBLE);
        }
    }

    public void hideMusicGrid() {
        if (getMusicGrid().getVisibility() != View.GONE) {
            getMusicGrid().setVisibility(View.GONE);
        }
    }

    protected void setTitle(String title) {
        this.title = title;
        getTopicBar().setTitle(this.title);
    }

    // }}} 音乐列表相关

    // 左侧类型列表相关 {{{
    private void updateMenuSelection(int position) {
        // -1 becomes 0. The highlight counts the menu as focused only outside touch mode.
        position = position == -1 ? 0 : position;
        boolean menuHasFocus = !getMenuList().isInTouchMode() && getMenuList().hasFocus();
        menuAdapter.setSelectedPosition(position, menuHasFocus);
        // An unchanged position refreshes only the highlight and schedules no reload.
        if (selectedMenuPosition == position) {
            return;
        }
        selectedMenuPosition = position;
        getMenuList().setSelection(selectedMenuPosition);
        // The task reads selectedMenuPosition when it runs, so it switches to the latest position,
        // not the one at scheduling.
        delayedSelectTask.schedule(true);
    }

    private void selectMenuAt(int position) {
        // Positions outside the loaded menu items are ignored.
        if (menuAdapter.isEmpty() || position < 0 || menuAdapter.getCount() <= position) {
            return;
        }
        switchMenu(menuAdapter.getItem(position));
    }

    private void switchMenu(MenuBean.MenuItemBean menu) {
        if (menu == null) {
            return;
        }
        if (isSameMenu(menu)) {
            return;
        }
        selectedMenu = menu;
        setTitle(menu.getName());
        setCountTitle(0);
        namespace = menu.getNs();
        type = menu.getType();
        id = menu.getId();
        TrackReporter.getInstance().reportEvent(TrackType.filter_media_type, menu.getLeikeName(), id);
        // While the new list loads, right from the menu stays on the menu; updateFocus points it
        // back at the grid once the list responds.
        getMenuList().setNextFocusRightId(getMenuList().getId());
        currentPage = 1;
        // refresh=true makes onRequestPrepared clear the grid before page 1 of the new menu
        // arrives.
        musicListPresenter.requestMusicList(true, namespace, type, id, 1, getItemCountForPages(3));
    }

    private MenuListener menuListener = new MenuListener() {
        @Override
        public void onRequestPrepared(boolean isRefresh) {
            // Menu loading shows the spinner and hides any empty or offline layer.
            hideFillLayer();
            showLoading();
        }

        @Override
        public void onRequestSuccess() {
            menuAdapter.notifyDataSetHasChanged();
            requestViewFocus(getMenuList());
            // Selecting item 0 after the menus load schedules the first category's song list. With
            // no menu no song list follows, so the loading ends here with the empty state.
            if (menuAdapter.isEmpty()) {
                updateListState();
            }
            updateMenuSelection(0);
        }

        @Override
        public void onRequestFailed(int refCode, String msg) {
            // A failed menu load ends the loading with the song list's empty or offline state.
            updateListState();
        }

        @Override
        public void onMenuLoaded(List<MenuBean.MenuItemBean> musicInfos) {
            // Each load replaces the menu items; it does not add to them.
            menuAdapter.clear();
            menuAdapter.addAll(musicInfos);
            menuAdapter.notifyDataSetHasChanged();
        }
    };

    // }}} 左侧类型列表相关

    public void onAddAllClick(View btn_add_all) {
        // Only the add-all button orders the visible songs.
        if (btn_add_all.getId() == R.id.btn_add_all) {
            orderVisibleSongs();
        }
    }

    public void hideFillLayer() {
        getFillLayer().hide();
    }

    @Override
    protected FragmentRecommendBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentRecommendBinding.inflate(inflater, container, false);
    }

    /**
     * 配置菜单列表、音乐列表与侧边栏之间的焦点走向
     */
    private void configureFocusRoute() {
        // Menu left, up and down stay in the menu, and right goes to the grid. Grid up and down
        // stay in the grid, left goes to the menu, and right goes to the sidebar. Sidebar children
        // route back to the grid.
        getSidebar().setChildFocusRoute(getMusicGrid().getId());
        getMenuList().setNextFocusLeftId(getMenuList().getId());
        getMenuList().setNextFocusRightId(getMusicGrid().getId());
        getMenuList().setNextFocusUpId(getMenuList().getId());
        getMenuList().setNextFocusDownId(getMenuList().getId());

        getMusicGrid().setNextFocusDownId(getMusicGrid().getId());
        getMusicGrid().setNextFocusUpId(getMusicGrid().getId());
        getMusicGrid().setNextFocusLeftId(getMenuList().getId());
        getMusicGrid().setNextFocusRightId(getSidebar().getDefaultFocusView().getId());
        // The grid asks getFocusedPosition for its column anchor.
        getMusicGrid().setColumnEnquire(() -> getFocusedPosition());
    }

    private void bindListeners() {
        // Both lists forward selection to the fragment's onItemSelected. setupViews later sets the
        // fragment itself as the grid's selection listener, replacing this forwarder with one that
        // goes to the same method.
        getBinding().fslMenus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RecommendFragment.this.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getBinding().fsmContent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RecommendFragment.this.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getBinding().pageSidebar.getBtnAddAll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendFragment.this.onAddAllClick(v);
            }
        });
        getBinding().ivNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendFragment.this.onRetryClick();
            }
        });
 }

    private void setupViews() {
        setTitle(title);
        getSidebar().setChildOnFocusChangeListener(this);
        getMenuList().setAdapter(menuAdapter);
        getMenuList().setOnItemClickListener(this);
        getMenuList().setOnFocusChangeListener(this);
        getMusicGrid().setOnFocusChangeListener(this);
        getMusicGrid().setOnItemSelectedListener(this);
        getMusicGrid().setOnScrollListener(this);

        configureFocusRoute();
        menuPresenter.attach(menuListener);
        // The menus are requested with the arguments read in parseArguments.
        menuPresenter.requestMenus(true, namespace, type, id);

        getMusicGrid().setAdapter(musicsAdapter);
        getMusicGrid().setOnItemInnerClickListener(this);
        musicListPresenter.attach(this);
    }


    private void initComponents() {
        // Exceptions from the delayed switch are printed instead of thrown.
        delayedSelectTask = new DelayTask(350L) {
            @Override
            public void run() {
                try {
                    selectMenuAt(selectedMenuPosition);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        menuPresenter = new MenuPresenterImpl<>();
        menuAdapter = new MenuAdapter(getContext(), new CopyOnWriteArrayList<>(), R.layout.item_menu);
        musicListPresenter = new MusicListPresenter<>();
        // Both adapters start with empty CopyOnWriteArrayList backings, filled later by the
        // presenters' results.
        musicsAdapter = new MusicsAdapter(getSafeContext(), new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicsAdapter.setFollowStateInnerFocus(true);
        musicsAdapter.setStateInnerViewFocus(true);
    }


    protected void initPage() {
        initComponents();
        // Arguments are read after the components exist and before setupViews shows the title
        // taken from them.
        parseArguments();
        bindPageSidebar(getSidebar());
    }

    @Override
    protected View getContentView() {
        return getMenuList();
    }

    private WheelFocusListView getMenuList() {
        return getBinding().fslMenus;
    }

    private FocusStateMultiColumnView getMusicGrid() {
        return getBinding().fsmContent;
    }

    private PageSidebar getSidebar() {
        return getBinding().pageSidebar;
    }

    private ProgressView getProgressView() {
        return getBinding().progressView;
    }

    private TopicBar getTopicBar() {
        return getBinding().topicBar;
    }

    private UniformFillLayer getFillLayer() {
        return getBinding().fillLayer;
    }

    private ImageView getNoDataView() {
        return getBinding().ivNoData;
    }


    private void setCountTitle(long count) {
        // A positive count shows as "(25)" for 25; zero or below clears the subtitle.
        setTopicSubtitle(count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "");
    }

    private void setTopicSubtitle(CharSequence text) {
        getTopicBar().setSubtitle(text);
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        // Each value is read only when its key is present, so keys missing from a bundle leave
        // their fields null. The recommend/album/home defaults apply only when there is no bundle
        // at all.
        if (bundle != null) {
            if (bundle.containsKey("TITLE")) {
                title = bundle.getString("TITLE");
            }
            if (bundle.containsKey("MESSAGE_NS")) {
                namespace = bundle.getString("MESSAGE_NS");
            }
            if (bundle.containsKey("MESSAGE_TYPE")) {
                type = bundle.getString("MESSAGE_TYPE");
            }
            if (bundle.containsKey("MESSAGE_ID")) {
                id=bundle.getString("MESSAGE_ID");

            }
        } else {
            namespace = "recommend";
            type = "album";
            id = "home";
        }
        Logger.v("title=%s,ns=%s,type=%s,id=%s", title, namespace, type, id);
    }
}
