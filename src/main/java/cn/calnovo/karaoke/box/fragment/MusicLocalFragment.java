/*
 * Shows the locally stored songs as a paged list that can be searched from an on-screen keyboard,
 * with per-song delete and "add all" actions. Each change to the keyword is debounced and passed
 * to loadMusicList, which counts and queries matching rows on an IO thread through loadMusicPage.
 * Rows whose song file no longer exists are deleted from the store there before a page is emitted.
 * The main thread then fills the adapter through onMusicListLoaded and sets visibility and focus
 * routes in refreshListState. Scrolling near the end loads the next page, and deleting a song
 * refills the list with one row from the store.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.cache.PlayTrackStore;
import cn.calnovo.karaoke.box.databinding.FragmentMineMusiclocalBinding;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.NormalDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.utils.CacheUtils;
import cn.calnovo.karaoke.box.view.filllayer.effect.FillEffect;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;

import com.calnovo.sdk.util.KeywordUtil;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.calnovo.ui.dialog.UniversalDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the list's inner-click and scroll listener, so the delete icon and load-more paging are
 * both handled here.
 */
public class MusicLocalFragment extends BaseMusicListFragment<FragmentMineMusiclocalBinding> implements FocusStateMultiColumnView.ItemInnerClickListener, AbsListView.OnScrollListener {
    /**
     * Highest page number known to be loaded; loadMoreOnScroll only fetches a page beyond it.
     */
    private int maxPage = 1;
    /**
     * Total number of stored rows that match the last query, counted before missing files are
     * pruned from the page.
     */
    private long songCount;
    /**
     * The load now in progress; a new load disposes it, and load-more is skipped while it is still
     * active.
     */
    private Disposable loadDisposable;
    /**
     * Set by getKeyword as a side effect and read by loadMusicPage, so getKeyword must run before
     * each load it feeds.
     */
    private boolean pinyinSingerSearch = false;

    @Override
    protected FragmentMineMusiclocalBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentMineMusiclocalBinding.inflate(inflater, container, false);
    }

    /**
     * Click listeners are bound first, then the adapter, listeners and keyboard are set up by the
     * no-argument initView.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bindClickListeners();
        initView();
    }

    @Override
    protected View getFocusView() {
        return null;
    }

    @Override
    protected AbsListView getListView() {
        return getBinding().musicList;
    }

    /**
     * delay holds back the query so fast typing only runs the last search, and disposing the
     * previous load means only the latest result reaches the adapter.
     */
    public void loadMusicList(final boolean isClear, final String singer, final int nextPager, final int pagerCount,
                              final boolean needLoading, long delay) {
        if (needLoading) {
            getBinding().loadingView.setVisibility(View.VISIBLE);
        }
        if (this.loadDisposable != null && !this.loadDisposable.isDisposed()) {
            this.loadDisposable.dispose();
        }
        // The timer value is ignored; it only delays the query, which runs on an IO thread, and
        // results are delivered on the main thread while the fragment's lifecycle is active.
        this.loadDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(aLong ->
                        createLoadObservable(singer, pagerCount, nextPager, isClear, needLoading, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribeWith(new DisposableObserver<List<MusicListInfoBean.MusicInfo>>() {
                    @Override
                    public void onNext(List<MusicListInfoBean.MusicInfo> musics) {
                        // The emitter in loadMusicPage never completes, so the observer ends the
                        // load itself after the first list.
                        onMusicListLoaded(isClear, nextPager, pagerCount, musics);
                        this.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error takes the same cleanup path, so the loading view is hidden and
                        // the list state is refreshed even when the query fails.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Marks the load as finished, which lets loadMoreOnScroll start the next
                        // page.
                        loadDisposable.dispose();
                        getBinding().loadingView.setVisibility(View.GONE);
                        refreshListState();
                    }
                });
    }
    /**
     * Runs on the IO thread inside Observable.create and emits exactly one list, which is empty
     * when no stored row matches.
     */
    private void loadMusicPage(String singer, int pagerCount, int nextPager, boolean isClear, boolean needLoading, ObservableEmitter<List<MusicListInfoBean.MusicInfo>> e) throws Exception {
        // songCount is refreshed on every load, so the subtitle count follows the current keyword
        // and search mode.
        songCount = PlayTrackStore.countMusic(singer, pinyinSingerSearch);
        List<MusicListInfoBean.MusicInfo> remoteDBSongList;
        if (songCount > 0) {
            if (pinyinSingerSearch) {
                remoteDBSongList = PlayTrackStore.queryMusicByPinyin(singer,
                        pagerCount, nextPager);
            } else {
                remoteDBSongList = PlayTrackStore.queryMusic(singer,
                        pagerCount, nextPager);
            }
            boolean isUndoDBList = false;
            Iterator<MusicListInfoBean.MusicInfo> iterator = remoteDBSongList.iterator();
            while (iterator.hasNext()) {
                MusicListInfoBean.MusicInfo item = iterator.next();
                // Each row is checked against the file store; a row whose file is gone is removed
                // from both the store and this page.
                boolean isDownload = MusicFileManager.getInstance().exists(item.getSerialNo());
                if (isDownload) {
                    // the song file is present locally
                    item.mDownState = 3;
                } else {
                    PlayTrackStore.deleteMusic(item.getSerialNo());
                    isUndoDBList = true;
                    iterator.remove();
                }
            }

            // A page that held rows for missing files is not emitted: the page is read again at
            // once, on this worker thread, so the pruned store fills it, and this repeats until a
            // page comes back with every file present.
            if (isUndoDBList) {
                loadMusicPage(singer, pagerCount, nextPager, isClear, needLoading, e);
                return;
            }
            // Only pages whose files all exist reach the cache and the adapter.
            CacheUtils.cacheSongs(remoteDBSongList);
            e.onNext(remoteDBSongList);
        } else {
            // An empty list is still emitted, so the observer clears the list and shows the
            // empty-state fill layer.
            e.onNext(new ArrayList<>());
        }
    }

    /**
     * Every search reloads from page 1 with a three-page batch and a 300 ms delay, replacing the
     * current list.
     */
    public void searchMusic(String keyword) {
        Logger.d("kiki ---------------- keyword : " + keyword);
        this.loadMusicList(true, keyword, 1,
                getItemCountForPages(3), true, 300);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action panel is bound as the page sidebar once the activity exists.
        this.bindPageSidebar(getBinding().actionPanel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an in-flight query so it cannot deliver results to a destroyed view.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, View view, int position, long id, View innerView) {
        // A click on the row itself, with no inner view, gets the base list behaviour.
        if (innerView == null) {
            super.onItemInnerClick(parent, view, position, id, null);
            return;
        }
        switch (innerView.getId()) {
            case R.id.fiv_song_delete:
                showDeleteDialog(position);
                break;
            default:
                super.onItemInnerClick(parent, view, position, id, innerView);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the search when returning with a valid keyword but an empty list, for example
        // after files were removed while the fragment was away.
        if (KeywordUtil.checkKeyword(getKeyword()) && musicsAdapter != null && musicsAdapter.isEmpty()) {
            searchMusic(getKeyword());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.loadMoreOnScroll(view);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the focus selection snaps to the first visible row so focus stays
        // on screen.
        if (scrollState == SCROLL_STATE_IDLE && getBinding().musicList != null) {
            getBinding().musicList.setCurrentSelectItemPosition(getBinding().musicList.getFirstVisiblePosition());
            getBinding().musicList.setSelection(getBinding().musicList.getFirstVisiblePosition());
        }
    }

    protected void initView() {
        // The adapter starts empty and is filled only by onMusicListLoaded.
        musicsAdapter = new MusicsAdapter(getContext(),
                new ArrayList<>(), MusicsAdapter.SongList.LOCAL);
        musicsAdapter.setFollowStateInnerFocus(true);
        musicsAdapter.setStateInnerViewFocus(true);
        getBinding().musicList.setOnItemInnerClickListener(this);
        getBinding().musicList.setOnScrollListener(this);
        getBinding().musicList.setAdapter(musicsAdapter);
        getBinding().actionPanel.setChildOnFocusChangeListener(this);
        getBinding().musicList.setOnFocusChangeListener(this);
        getBinding().fillLayerView.setAgentFocusChangeListener(this);
        setupFocusRoutes();

        setupSearchInput();

    }

    public void scrollToTop() {
        // Scrolls the list back to its start; scrollListTo comes from the base class.
        scrollListTo(getBinding().musicList, 1);
    }

    public void onAddAllClick(View v) {
        if (v.getId() == R.id.btn_add_all) {
            this.orderVisibleSongs();
        }
    }

    private ObservableSource<List<MusicListInfoBean.MusicInfo>> createLoadObservable(String singer, int pagerCount, int nextPager, boolean isClear, boolean needLoading, Long aLong) throws Exception {

        // Defers the query until subscription, so it runs on the IO thread chosen in
        // loadMusicList.
        return Observable.create(e -> loadMusicPage(singer, pagerCount, nextPager, isClear, needLoading, e));
    }

    private void updateFocus() {
        if (isHidden()) {
            return;
        }

        // Focus is left where it is when the keyboard, a non-empty list or the action panel
        // already holds it; otherwise it moves to the list, or to the panel's default view when
        // the list is empty.
        if (getBinding().keyboardView.hasFocus()) {
        } else if (getBinding().musicList.hasFocus() && getBinding().musicList.getChildCount() > 0) {
        } else if (getBinding().actionPanel.hasFocus()) {
        } else {
            View newFocus = musicsAdapter.isEmpty() ? getBinding().actionPanel.getDefaultFocusView() : getBinding().musicList;
            requestViewFocus(newFocus);
        }
    }

    private void refreshListState() {
        // With rows, focus routes point at the list and the back-to-top button appears only past
        // six items; with none, the list is hidden, the fill effect is shown and routes point at
        // the keyboard.
        if (musicsAdapter != null && musicsAdapter.getData().size() > 0) {
            getBinding().fillLayerView.hide();
            getBinding().musicList.setVisibility(View.VISIBLE);
            if (musicsAdapter.getCount() > 6) {
                getBinding().topButton.setVisibility(View.VISIBLE);
            } else {
                getBinding().topButton.setVisibility(View.INVISIBLE);
            }
            getBinding().keyboardView.setChildFocusRoute(getBinding().musicList.getId());
            parentFocusView.setChildFocusRoute(getBinding().musicList
                    .getId());
        } else {
            getBinding().topButton.setVisibility(View.INVISIBLE);
            getBinding().musicList.setVisibility(View.INVISIBLE);
            getBinding().fillLayerView.show(new FillEffect());
            getBinding().keyboardView.setChildFocusRoute(parentFocusView.getDefaultFocusView().getId());
            parentFocusView.setChildFocusRoute(getBinding().keyboardView.getId());
            if (getBinding().keyboardView.isBtnPointShown()) {
                parentFocusView.setBtnPointFocusRoute(getBinding().keyboardView.btnPoint.getId());
            }
        }
        updateFocus();
    }

    /**
     * Runs on the main thread; a cleared load scrolls back to the top, and maxPage is only
     * advanced when the page brought rows.
     */
    private void onMusicListLoaded(boolean isClear, int nextPager, int pagerCount, List<MusicListInfoBean.MusicInfo> musics) {
        updateSongCount();

        if (isClear) {
            musicsAdapter.clear();
        }
        if (musics.size() > 0) {
            maxPage = nextPager;
            musicsAdapter.addAll(musics);
            if (isClear) {
                getBinding().musicList.smoothScrollToPositionFromTop(0, 0, 0);
            }
        }

        // A page size of 1 marks the refill after a delete, where nextPager is a row index rather
        // than a page number, so maxPage is recomputed from the adapter count: with 18 items per
        // three pages, 40 rows give 3, 36 give 2 and 0 give 1.
        if (pagerCount == 1) {
            // 本地列表中可能存在丢失的歌曲，直接使用adp中的
            // 数量做checkMax
            if (musicsAdapter.getCount() % getItemCountForPages(3) > 0) {
                maxPage = musicsAdapter.getCount() / getItemCountForPages(3) + 1;
            } else {
                maxPage = musicsAdapter.getCount() / getItemCountForPages(3) != 0
                        ? musicsAdapter.getCount() / getItemCountForPages(3) : 1;
            }
        }
    }

    private void showSongCount(long count) {
        // A count of 12 shows "(12)"; zero clears the subtitle.
        setCountText(count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "");
    }

    private void setCountText(CharSequence str) {
        getBinding().titleView.setSubtitle(str);
    }

    /**
     * Only the confirm button deletes; cancel just closes the dialog.
     */
    private void showDeleteDialog(int pos) {
        new UniversalDialog.Builder(getChildFragmentManager())
                .setTitle(R.string.notitce)
                .setMessage(R.string.delete_music_local)
                .addButton(new UniversalDialog.Button().setText(R.string.cancle))
                .addButton(new UniversalDialog.Button().setText(R.string.ensure).setOnClickListener((dialog, v) -> deleteSong(pos, dialog, v)))
                .build().showDialog();
    }

    private void updateSongCount() {
        showSongCount(songCount);
    }

    private void deleteSong(int pos, UniversalDialog d, View v) {
        MusicListInfoBean.MusicInfo current = null;
        // The playing song is read from a dispatcher picked by the play type, and a song that
        // matches it by serial number is not deleted.
        if (PlayerController.getInstance().getPlayType() == PlayDispatcherType.LOOP) {
            current = NormalDispatcher.getInstance().getCurrentMusic();
        } else {
            current = LoopDispatcher.getInstance().getCurrentMusic();
        }
        String serial = musicsAdapter.getData().get(pos).getSerialNo();
        int resId = R.string.notallow_delete;
        if (current != null && current.serialNoEquals(serial)) {
        } else {
            // remove from play list
            LoopDispatcher.getInstance().remove(serial);
            PlayTrackStore.deleteMusic(serial);
            MusicFileManager.getInstance().deleteMusic(serial);

            // total and size are read before the row is removed: if every matching stored row was
            // already shown, decrementing the count is enough; otherwise one more row is fetched
            // from the store to fill the gap.
            long total = this.songCount;
            long size = musicsAdapter.getCount();
            musicsAdapter.remove(pos);

            // update list and switch
            if (total == size) {
                this.songCount--;
                updateSongCount();
                refreshListState();
            } else {
                // Asks for a one-row page numbered one past the rows still shown, appended without
                // clearing and with the loading view.
                this.loadMusicList(false, getKeyword(),
                        musicsAdapter.getData().size() + 1,
                        1, true, 0);
            }

            resId = R.string.delete_succed;
        }

        // Shows either the "not allowed" or the success message, depending on whether the delete
        // ran.
        showToast(this.getString(resId));
    }

    /**
     * Supplies the list's column enquiry: the selected row if it lies within the visible range,
     * otherwise the first visible row, and the first visible row when there is no content view.
     */
    private int getCurrentPosition() {
        // 找最后焦点的item的位置
        return getContentView() == null ?
                getBinding().musicList
                        .getFirstVisiblePosition() :
                (getBinding().musicList
                        .getSelectedItemPosition() >= getBinding().musicList
                        .getFirstVisiblePosition()
                        && getBinding().musicList
                        .getSelectedItemPosition() <= getBinding().musicList
                        .getLastVisiblePosition() ?
                        getBinding().musicList
                        .getSelectedItemPosition() :
                        getBinding().musicList
                                .getFirstVisiblePosition());
    }

    private String getKeyword() {
        String keyword = getBinding().keyboardView.getEtKeywords().getText().toString();

        // Pinyin input is searched as typed, and any other input goes through the keyboard's real
        // keywords; an empty box is never treated as pinyin.
        this.pinyinSingerSearch = !TextUtils.isEmpty(keyword) ? KeywordUtil
                .isPinyinText(keyword) : false;

        return !pinyinSingerSearch ? getBinding().keyboardView.getRealKeywords() : keyword;
    }


    private void setupFocusRoutes() {
        getBinding().actionPanel.setChildFocusRoute(getBinding().musicList.getId());
        getBinding().keyboardView.setChildFocusRoute(getBinding().musicList.getId());
        // Left from the list leads to the keyboard and right to the action panel, while up and
        // down keep focus inside the list.
        getBinding().musicList.setNextFocusLeftId(getBinding().keyboardView.getId());
        getBinding().musicList.setNextFocusRightId(getBinding().actionPanel.getDefaultFocusView().getId());
        getBinding().musicList.setNextFocusUpId(getBinding().musicList.getId());
        getBinding().musicList.setNextFocusDownId(getBinding().musicList.getId());
        getBinding().musicList.setColumnEnquire(this::getCurrentPosition);
    }


    private void bindClickListeners() {
        getBinding().actionPanel.getBtnAddAll().setOnClickListener(this::onAddAllClick);
        getBinding().topButton.setOnClickListener(v -> scrollToTop());
    }

    private void setupSearchInput() {
        getBinding().keyboardView.setChildOnFocusChangeListener(this);
        getBinding().keyboardView.getEtKeywords().setHint(R.string.songchannel_hint_singerandmusic);

        // The text stream also emits the current text on subscribe, so a first search runs after
        // the 500 ms debounce; each search then waits a further 300 ms in loadMusicList.
        disposables.add(RxTextView.textChanges(getBinding().keyboardView.getEtKeywords())
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::searchKeyword));

        getBinding().keyboardView.setOnKeyboardListener(new KeyboardView.OnKeyboardListener() {
            @Override
            public void onDelete() {
            }

            @Override
            public void onKeyboardSwitch(int resId) {
                // The focus listener is bound again after a keyboard layout switch so the new keys
                // report focus to this fragment.
                getBinding().keyboardView.setChildOnFocusChangeListener(MusicLocalFragment.this);
            }

            @Override
            public void onClear() {
            }

            @Override
            public void onInput(String filter, String addition) {
            }
        });

        // Posted so default focus is requested after the keyboard has been laid out; failures are
        // ignored.
        getBinding().keyboardView.post(this::requestKeyboardFocus);
    }

    private void searchKeyword(CharSequence s) throws Exception {
        // The emitted text is ignored; getKeyword rereads the box so the pinyin flag is set before
        // the load.
        searchMusic(getKeyword());
    }

    private void requestKeyboardFocus() {
        try {
            getBinding().keyboardView.requestDefaultFocus();
        } catch (Exception e) {
        }
    }

    public void loadMoreOnScroll(AdapterView<?> adp) {
        try {
            // Triggers when at most two pages of rows remain below the last visible one; the next
            // page number comes from how many three-page batches are loaded, for example 18 rows
            // at 18 per batch give page 2.
            if (musicsAdapter.getCount() - getBinding().musicList.getLastVisiblePosition() <=
                    getItemCountForPages(2)) {
                int cur_page = musicsAdapter.getCount() / getItemCountForPages(3) + 1;
                // Loads only when that page is beyond maxPage and no other load is running, so
                // repeated scroll callbacks do not request the same page twice.
                if (cur_page > maxPage && (loadDisposable == null || loadDisposable.isDisposed())) {
                    loadMusicList(false, getKeyword(),
                            cur_page, getItemCountForPages(3), false, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
