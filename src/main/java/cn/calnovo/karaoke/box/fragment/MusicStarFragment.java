/*
 * Shows the user's starred songs in a paged, focus-driven list, where each row can be ordered,
 * played at the top or unstarred. initView builds the adapter over a CopyOnWriteArrayList and asks
 * the presenter for the first page. The presenter reports back through the MusicListView callbacks
 * onRequestPrepared, appendSongs, onStarCountChanged, onRequestSuccess and onRequestFailed.
 * Scrolling near the end asks for further pages, and currentPage tracks them. Unstarring edits the
 * local list and count first, then sends the request and, on success, fetches one more item to
 * refill the tail; EventStarChanged events keep the list and the count in step.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.databinding.FragmentMusicStarBinding;
import cn.calnovo.karaoke.box.databinding.FragmentMusicStarFrameBinding;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.presenter.music.MusicListPresenter;
import cn.calnovo.karaoke.box.presenter.music.MusicListView;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.utils.CacheUtils;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.effect.FillEffect;
import cn.calnovo.karaoke.box.view.pageside.PageSidebar;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.track.TrackType;
import cn.calnovo.karaoke.box.track.TrackReporter;

import com.calnovo.sdk.util.NetworkUtil;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.byteam.superadapter.SuperAdapter;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicStarFragment extends BaseMusicListFragment<FragmentMusicStarBinding> implements MusicListView, AbsListView.OnScrollListener {
    /**
     * Backing list handed to the adapter; as a CopyOnWriteArrayList, each add or remove copies the
     * array, so a reader iterating it sees a stable snapshot.
     */
    List<MusicListInfoBean.MusicInfo> songs;
    /**
     * Highest page requested so far, starting at 1. loadMoreOnScroll raises it, onRequestFailed
     * rolls it back, onDetach resets it, and eventStar uses it to cap the list length.
     */
    private int currentPage = 1;
    private MusicListPresenter<MusicListView> presenter;
    /**
     * Count last shown in the subtitle; updateStarCount steps it by one from here rather than
     * recounting the list.
     */
    private long starCount = 0;
    /**
     * Subscription of the latest appendSong call, disposed in onDestroyView.
     */
    private Disposable loadDisposable;
    private final boolean isSelectable = false;
    /**
     * Set only by MusicStarFrameFragment.onCreateView. When it is non-null, every view accessor
     * below returns the frame layout's view instead of the base binding's.
     */
    protected FragmentMusicStarFrameBinding frameBinding;

    /**
     * Feeds the list's column enquiry from setupFocusRoute. The selected row counts only when a
     * view has focus and that row lies between the first and last visible rows; otherwise the
     * first visible row is used, so a selection scrolled off screen is ignored.
     */
    private int getSelectedOrFirstPosition() {
        int position = getSongListView().getFirstVisiblePosition();
        if (currentFocusView() != null && (getSongListView().getSelectedItemPosition() >= getSongListView().getFirstVisiblePosition() && getSongListView().getSelectedItemPosition() <= getSongListView().getLastVisiblePosition())) {
            position = getSongListView().getSelectedItemPosition();
        }
        return position;
    }

    /**
     * Runs on every onScroll callback and does nothing without a signed-in user, because the page
     * request needs the user's uuid.
     */
    private void loadMoreOnScroll(AdapterView<?> parent) {
        if (parent != null) {
            if (UserInfoUtil.getInstance() == null || UserInfoUtil.getInstance().getUserInfo() == null)
                return;
            // Prefetches once the last visible row is within getItemCountForPages(2) of the end of the
            // loaded data.
            if (musicsAdapter.getCount() > 0 && (musicsAdapter.getCount() - parent.getLastVisiblePosition() <= getItemCountForPages(2))) {
                MusicListInfoBean bean = presenter.getLastResult();
                // The next page is derived from how many items are loaded. With a page size of 18
                // and 36 items held, it is page 3. The nextPage > currentPage check stops the many
                // onScroll calls from asking for the same page twice.
                int nextPage = musicsAdapter.getCount() / getItemCountForPages(3) + 1;
                if (bean != null && !bean.isLastPage() && nextPage > currentPage) {
                    currentPage = nextPage;
                    presenter.loadStarList(false, UserInfoUtil.getInstance().getUserInfo().uuid, currentPage, getItemCountForPages(3));
                }
            }
        }
    }

    /**
     * Called only from unstarSong, after the row has already been removed from the adapter and the
     * item's favorite flag cleared.
     */
    private void sendUnstarRequest(final MusicListInfoBean.MusicInfo item) {

        if (UserInfoUtil.getInstance() == null || UserInfoUtil.getInstance().getUserInfo() == null) {
            return;
        }
        // Only a successful reply shows the toast and refills the list. Error replies and failures
        // are ignored and the local list stays as already edited.
        ApiClient.getInstance().collectMusic(new PostMusicCollect.MusicCollect(item.getSerialNo()),
                2, UserInfoUtil.getInstance().getUserInfo().uuid).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        Log.i("AQWA-2",response.body());
                        DialogManager.getInstance().showToast(getContext(), R.string.pointed_unstar_succeed);
                        // The removed row left a gap after the loaded items, so one more is
                        // fetched to fill it: with 35 items now held, appendSong is passed 36 and
                        // asks for a count of 1.
                        appendSong(musicsAdapter.getData().size()  + 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * Checks the network first, then login, which hands off to toLogin. The favorite flag is
     * cleared and the request sent only when both checks pass.
     */
    private void unstarSong(MusicListInfoBean.MusicInfo item) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            DialogManager.getInstance().showToast(getContext(), R.string.network_lose);
            return;
        }
        if (!UserInfoUtil.getInstance().isLoggedIn()) {
            toLogin();
            return;
        }
        item.setMediaIsFavorite(0);
        sendUnstarRequest(item);
    }

    private void setStarCount(long count) {
        starCount = count;
        // The subtitle shows "(n)" only for a positive count and is empty otherwise.
        onCountTextChanged(count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "");
    }

    /**
     * Moves the count shown by one, from the count last set (the subtitle is empty at 0), so 12
     * becomes 11 when unstarring and 0 becomes 1 when starring.
     */
    private void updateStarCount(boolean bStar) {
        try {
            long newCount = starCount;
            // increase star count
            if (bStar) {
                newCount = newCount + 1;
            } else {
                newCount = newCount - 1;
            }
            setStarCount(newCount);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Disposes only a live subscription; a null or already disposed one is left alone.
     */
    private void cancelStarSubscription() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * Each accessor here and below takes the view from frameBinding when it is set, else from the
     * base binding, so both layouts must define views with these names.
     */
    private ImageView getPageDownButton() {
        return frameBinding == null ?
                getBinding().fragmentDownPageIv : frameBinding.fragmentDownPageIv;
    }

    private FocusStateMultiColumnView getSongListView() {
        return frameBinding == null ?
                getBinding().musicListView : frameBinding.musicListView;
    }

    private PageSidebar getSidebar() {
        return frameBinding == null ?
                getBinding().pageSidebar : frameBinding.pageSidebar;
    }

    private ProgressView getProgressView() {
        return frameBinding == null ?
                getBinding().progressView : frameBinding.progressView;
    }

    /**
     * Fetches a single starred song and appends it to the end of the adapter. The network call and
     * CacheUtils.cacheSongs run on the io scheduler, and the adapter is touched only in onNext on
     * the main thread. Only the first result is used; a null or empty result or an error changes
     * nothing. Each call overwrites loadDisposable, so onDestroyView can cancel only the latest
     * call.
     */
    private void appendSong(int index){
        if (UserInfoUtil.getInstance() == null || UserInfoUtil.getInstance().getUserInfo() == null) {
            return;
        }
        loadDisposable = ApiClient.getInstance().getCollectList(UserInfoUtil.getInstance().getUserInfo().uuid,index,1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<MusicListInfoBean, Observable<MusicListInfoBean>>() {
                    @Override
                    public Observable<MusicListInfoBean> apply(MusicListInfoBean rets) throws Exception {
                        if(rets!=null && rets.getResult()!=null){
                            CacheUtils.cacheSongs(rets.getResult());
                        }
                        return Observable.just(rets);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<MusicListInfoBean>(){

                    @Override
                    public void onNext(MusicListInfoBean musicListInfoBean) {
                        if(musicListInfoBean!=null&&musicListInfoBean.getResult()!=null&&musicListInfoBean.getResult().size()>0){
                            musicsAdapter.getData().add(musicListInfoBean.getResult().get(0));
                            musicsAdapter.notifyDataSetHasChanged();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    private TopicBar getTopicBar() {
        return frameBinding == null ?
                getBinding().topicBar : frameBinding.topicBar;
    }

    private UniformFillLayer getFillLayer() {
        return frameBinding == null ?
                getBinding().fillLayer : frameBinding.fillLayer;
    }

    /**
     * Up and down both point back at the list itself, so D-pad focus stays inside it at the top
     * and bottom edges. Right leads to the sidebar's default view, and the sidebar routes its
     * children back to the list.
     */
    private void setupFocusRoute() {
        getSidebar().setChildFocusRoute(getSongListView().getId());
        getSongListView().setNextFocusUpId(getSongListView().getId());
        getSongListView().setNextFocusDownId(getSongListView().getId());
        getSongListView().setNextFocusRightId(getSidebar().getDefaultFocusView().getId());
        getSongListView().setColumnEnquire(() -> getSelectedOrFirstPosition());
    }

    /**
     * Both clicks go through onViewClick, which tells them apart by view id.
     */
    private void setupClickListeners() {
        getPageDownButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        getSidebar().getBtnAddAll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
    }

    @Override
    protected View getFocusView() {
        return getSongListView();
    }

    /**
     * When the page is hidden or the main activity's panel is showing, focus is only stored as
     * pending. Otherwise it is requested now, but only if neither the list nor the sidebar holds
     * it and canFocusList allows it. An empty adapter sends focus away from the list: to the
     * sidebar, or, for MusicStarFrameFragment in the pending case, to the parent's wheel list.
     */
    protected void updateFocus() {
        SuperAdapter adapter = musicsAdapter;
        if (!isPageVisible() || (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isPanelShowing())) {
            setPendingFocusView(adapter != null && adapter.isEmpty() ?
                    (this instanceof MusicStarFrameFragment ?
                            ((MusicStarFrameFragment) this).wheelListView : getSidebar().getDefaultFocusView()) : getSongListView());
        } else if (!getSongListView().hasFocus()
                && !getSidebar().hasFocus() && canFocusList()) {
            requestViewFocus(adapter != null && adapter.isEmpty() ?
                    getSidebar().getDefaultFocusView() : getSongListView());
        }
    }

    /**
     * Runs after each request ends and whenever the list empties or gains its first item. An empty
     * list zeroes the count, hides the list and shows the fill layer; otherwise showLoading hides
     * the fill layer and the list is shown. The page-down button shows only with more than 6
     * items, so it is visible at 7 and invisible at 6.
     */
    public void refreshView() {
        getProgressView().hide();
        if (musicsAdapter.isEmpty()) {
            setStarCount(0);
            hideList();
            showEmptyView();
        } else {
            showLoading();
            showList();
        }
        getPageDownButton().setVisibility(musicsAdapter.getCount() > 6 ? View.VISIBLE : View.INVISIBLE);
        updateFocus();
    }

    /**
     * Add-all orders the songs on screen, and page-down scrolls the list by one page.
     */
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_add_all) {
            orderVisibleSongs();
        } else if (v.getId() == R.id.fragment_down_page_iv) {
            scrollPage(getSongListView(), 1);
        }
    }

    @Override
    protected FragmentMusicStarBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentMusicStarBinding.inflate(inflater, container, false);
    }

    @Override
    protected AbsListView getListView() {
        return getSongListView();
    }

    public void showList() {
        if (getSongListView().getVisibility() != View.VISIBLE) {
            getSongListView().setVisibility(View.VISIBLE);
        }
    }

    public void hideList() {
        if (getSongListView().getVisibility() != View.INVISIBLE) {
            getSongListView().setVisibility(View.INVISIBLE);
        }
    }

    public void showEmptyView() {
        getFillLayer().show(new FillEffect());
    }

    public void showLoading() {
        getFillLayer().hide();
    }

    /**
     * Subclasses return false to stop updateFocus from moving focus onto the list.
     */
    public boolean canFocusList() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Listeners and the adapter are set up before the login check. With no user the view still
        // works but stays empty, and presenter stays null.
        super.initView(savedInstanceState);
        setupClickListeners();
        bindPageSidebar(getSidebar());
        getFillLayer().setAgentFocusChangeListener(this);
        getSidebar().setChildOnFocusChangeListener(this);
        songs = new CopyOnWriteArrayList<>();
        musicsAdapter = new MusicsAdapter(getContext(), songs, MusicsAdapter.SongList.STAR);
        musicsAdapter.setFollowStateInnerFocus(true);
        musicsAdapter.setStateInnerViewFocus(true);
        getSongListView().setAdapter(musicsAdapter);
        getSongListView().setOnItemInnerClickListener(this);
        getSongListView().setOnFocusChangeListener(this);
        getSongListView().setOnScrollListener(this);
        setupFocusRoute();
        if (UserInfoUtil.getInstance() == null || UserInfoUtil.getInstance().getUserInfo() == null) {
            return;
        }
        presenter = new MusicListPresenter<>();
        presenter.attachView(this);
        // The page size getItemCountForPages(3) must match the one used for paging in loadMoreOnScroll,
        // onRequestFailed and eventStar.
        presenter.loadStarList(true, UserInfoUtil.getInstance().getUserInfo().uuid, 1, getItemCountForPages(3));
    }

    protected void onCountTextChanged(CharSequence text) {
        try {
            if (getTopicBar() != null) {
                getTopicBar().setSubtitle(text);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops an appendSong reply from reaching the adapter after the view is
        // gone.
        cancelStarSubscription();
    }

    @Override
    public void onDetach() {
        // The presenter is detached so it stops calling back into this fragment, and currentPage
        // is reset so a later attach pages again from 1.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDetach();
        currentPage = 1;
    }

    @Override
    public void onPicLoaded(OttPicBean entity) {

    }

    @Override
    public void onStarCountChanged(int count) {
        // The presenter's count replaces any count stepped locally by updateStarCount.
        setStarCount(count);
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, View itemView, int position, long id,
                                 View v) {
        // A null inner view means the row itself was clicked, and the base class handles that.
        if (v == null) {
            super.onItemInnerClick(parent, itemView, position, id, v);
            return;
        }

        // The item is read before any removal, so it stays valid for the unstar, player and event
        // steps below.
        MusicListInfoBean.MusicInfo item = (MusicListInfoBean.MusicInfo) parent
                .getItemAtPosition(position);
        switch (v.getId()) {
            case R.id.fiv_song_add:
                EventBus.getDefault().post(new EventOrderSong(item));
                break;
            case R.id.fiv_song_playtop:
                EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, item));
                break;
            case R.id.fiv_song_delete: {
                // Guards against a position that no longer exists after earlier removals.
                if (musicsAdapter.getData().size() <= position)
                    return;
                // The row and the count change before the network call, so the screen updates at
                // once whatever the server replies.
                musicsAdapter.getData().remove(position);
                musicsAdapter.notifyDataSetHasChanged();
                updateStarCount(false);
                if (musicsAdapter.getData().size() <= 0) {
                    refreshView();
                }
                unstarSong(item);
                // set current playing song's favorite state
                MusicListInfoBean.MusicInfo currentSongInfo = PlayerController.getInstance().getCurrentMusic();
                // If the unstarred song is the one playing, the player's copy takes the item's
                // favorite flag, which unstarSong sets to 0 once its network and login checks
                // pass.
                if (currentSongInfo != null && item.getSerialNo().equals(currentSongInfo.getSerialNo())) {
                    currentSongInfo.setMediaIsFavorite(item.getMediaIsFavorite());
                }
                EventUtils.post(new EventStarChanged(item, false));
                TrackReporter.getInstance().reportEvent(TrackType.song_collect_cancel, item.getSerialNo());
                break;
            }
            default: break;
        }
    }

    @Override
    public void onRequestPrepared(boolean isRefresh) {
        // A refresh empties the adapter and shows the progress view, while an appended page keeps
        // what is already loaded.
        if (isRefresh) {
            musicsAdapter.clear();
            getProgressView().show();
        }
        showLoading();
    }

    @Override
    public void onRequestSuccess() {
        refreshView();
    }

    @Override
    public void onRequestFailed(int errorCode, String message) {
        // Rolls currentPage back to match what is actually loaded. With a page size of 18: 45
        // items gives page 3, 36 gives page 2, and 0 gives page 1.
        if (musicsAdapter.getCount() % getItemCountForPages(3) > 0)
            currentPage = musicsAdapter.getCount() / getItemCountForPages(3) + 1;
        else if (musicsAdapter.getCount() / getItemCountForPages(3) == 0)
            currentPage = 1;
        else
            currentPage = musicsAdapter.getCount() / getItemCountForPages(3);
        refreshView();

        // The toast appears only when the connection is down; any other failure only refreshes the
        // view.
        if (!NetworkUtil.isNetworkConnected(getContext()))
            DialogManager.getInstance().showToast(getContext(), getString(R.string.nonetwork_connect));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the selection snaps to the first visible row, so the selected row
        // is on screen after a page scroll.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (getSongListView() == null) {
                return;
            }
            getSongListView().setCurrentSelectItemPosition(getSongListView().getFirstVisiblePosition());
            getSongListView().setSelection(getSongListView().getFirstVisiblePosition());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loadMoreOnScroll(view);
    }

    public boolean isPageVisible() {
        return isVisible();
    }

    @Override
    public void appendSongs(List<MusicListInfoBean.MusicInfo> list) {
        musicsAdapter.addAll(list);
    }

    @Override
    public void eventStar(EventStarChanged event) {
        // For an unstar, only the first row with the same serial number is removed, the count is
        // lowered and unstarSong is called; a song that is not in the list changes nothing.
        if (getListView() != null && musicsAdapter != null && musicsAdapter.getData() != null) {
            if (!event.isStar) {
                int removePosition = -1;
                for (int i = 0; i < musicsAdapter.getData().size(); i++) {
                    MusicListInfoBean.MusicInfo item = musicsAdapter.getData().get(i);
                    if (item.getSerialNo().equals(event.musicInfo.getSerialNo())) {
                        removePosition = i;
                        break;
                    }
                }
                if (removePosition >= 0) {
                    musicsAdapter.getData().remove(removePosition);
                    updateStarCount(false);
                    // The list is told of every removal, on screen or not, or its next layout
                    // fails.
                    musicsAdapter.notifyDataSetHasChanged();
                    unstarSong(event.musicInfo);
                    if (musicsAdapter.getData().size() <= 0) {
                        refreshView();
                    }
                }

            } else {
                // For a star, the song is inserted at the top. The last item is dropped when the
                // list would exceed currentPage × page size, which keeps page offsets aligned. For
                // example, with a page size of 18 on page 2, 37 items are cut back to 36.
                musicsAdapter.getData().add(0, event.musicInfo);
                int count = -1;
                if (musicsAdapter.getData().size() > currentPage * getItemCountForPages(3)) {
                    count = musicsAdapter.getData().size() - 1;
                    musicsAdapter.getData().remove(count);
                }
                updateStarCount(true);
                musicsAdapter.notifyDataSetHasChanged();
                // A size of 1 means the list has just gone from empty to one song, so refreshView
                // swaps the empty view for the list.
                if (musicsAdapter.getData().size() == 1) {
                    refreshView();
                }
            }
        }
    }
}
