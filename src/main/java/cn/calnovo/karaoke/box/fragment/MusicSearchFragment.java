/*
 * Ties the letter keyboard, the song list and a MusicListPresenter together, with the presenter
 * answering through the MusicListView callbacks below. Typed text is debounced into search, which
 * asks for page 1, and onScroll asks for further pages as the list nears its end. keyword and
 * currentPage are the shared paging state. search resets both, and onRequestFailed rolls
 * currentPage back so a lost page can be asked for again.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.api.ApiConstants;
import cn.calnovo.karaoke.box.databinding.FragmentMineMusiclocalBinding;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.presenter.musiclist.MusicListPresenter;
import cn.calnovo.karaoke.box.presenter.musiclist.MusicListView;
import cn.calnovo.karaoke.box.view.filllayer.effect.FillEffect;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The song search page: what is typed on the letter keyboard (song or singer, or their pinyin
 * initials) is searched on the server, and the matches are listed page by page as on the other
 * list pages, where a row orders its song.
 */
public class MusicSearchFragment extends BaseMusicListFragment<FragmentMineMusiclocalBinding>
        implements MusicListView, AbsListView.OnScrollListener {
    /**
     * Attached in initView and detached in onDetach.
     */
    private final MusicListPresenter<MusicListView> presenter = new MusicListPresenter<>();
    /**
     * The words last searched; scroll paging repeats them, and an empty one means no search and no
     * "no songs" layer.
     */
    private String keyword = "";
    /** The highest page asked for. */
    private int currentPage = 1;

    @Override
    protected FragmentMineMusiclocalBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentMineMusiclocalBinding.inflate(inflater, container, false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getBinding().titleView.setTitle(R.string.videoplay_controllay_choosesong);
        // The adapter gets a thread-safe list and works in search mode.
        musicsAdapter = new MusicsAdapter(getContext(), new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicsAdapter.setFollowStateInnerFocus(true);
        musicsAdapter.setStateInnerViewFocus(true);
        getBinding().musicList.setAdapter(musicsAdapter);
        getBinding().musicList.setOnItemInnerClickListener(this);
        getBinding().musicList.setOnScrollListener(this);
        // Focus routes: from the keyboard into the list, from the list left back to the keyboard
        // and right to the action panel.
        getBinding().keyboardView.setChildFocusRoute(getBinding().musicList.getId());
        getBinding().musicList.setNextFocusLeftId(getBinding().keyboardView.getId());
        getBinding().musicList.setNextFocusRightId(getBinding().actionPanel.getDefaultFocusView().getId());
        bindPageSidebar(getBinding().actionPanel);
        getBinding().actionPanel.getBtnAddAll().setOnClickListener(v -> orderVisibleSongs());
        getBinding().topButton.setOnClickListener(v -> scrollListTo(getBinding().musicList, 1));
        getBinding().keyboardView.getEtKeywords().setHint(R.string.songchannel_hint_singerandmusic);
        presenter.attach(this);
        // skipInitialValue keeps the empty starting text from searching. debounce waits 500 ms
        // after the last change, so three letters typed quickly send one search. observeOn brings
        // the result back to the main thread because debounce emits on another scheduler. The
        // words searched come from getRealKeywords, not the emitted text.
        disposables.add(RxTextView.textChanges(getBinding().keyboardView.getEtKeywords())
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> search(getBinding().keyboardView.getRealKeywords())));
        // Posted so focus is asked for once the keyboard is laid out.
        getBinding().keyboardView.post(() -> getBinding().keyboardView.requestDefaultFocus());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.detach();
    }

    @Override
    protected AbsListView getListView() {
        return getBinding().musicList;
    }

    private void search(String words) {
        keyword = words;
        // A new search starts over from page 1 for any later scrolling.
        currentPage = 1;
        // Cleared text clears the list without a request.
        if (words.isEmpty()) {
            musicsAdapter.clear();
            refreshListState();
            return;
        }
        // refresh is true, so the old rows are cleared when the request starts; one request brings
        // three pages' worth of rows.
        presenter.requestMusicList(true, null, ApiConstants.LIST_SEARCH, words, 1, getItemCountForPages(3));
    }

    /** An empty list gives way to the "no songs" layer; the top button shows past one screen. */
    private void refreshListState() {
        getBinding().loadingView.setVisibility(View.GONE);
        boolean empty = musicsAdapter.isEmpty();
        getBinding().musicList.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        getBinding().topButton.setVisibility(musicsAdapter.getCount() > 6 ? View.VISIBLE : View.INVISIBLE);
        // The "no songs" layer needs a search that found nothing; with an empty keyword it is only
        // hidden.
        if (empty && !keyword.isEmpty()) {
            getBinding().fillLayerView.show(new FillEffect());
        } else {
            getBinding().fillLayerView.hide();
        }
    }

    @Override
    public void onRequestPrepared(boolean refresh) {
        if (refresh) {
            musicsAdapter.clear();
            getBinding().loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPicReceived(OttPicBean pic) {
    }

    @Override
    public void onCountChanged(int count) {
        // For example "(42)" for 42 matches; zero clears the subtitle.
        getBinding().titleView.setSubtitle(count > 0 ? "(" + count + ")" : "");
    }

    @Override
    public void appendMusics(List<MusicListInfoBean.MusicInfo> musics) {
        musicsAdapter.addAll(musics);
    }

    @Override
    public void onRequestSuccess() {
        refreshListState();
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        // currentPage falls back to the number of requests the held rows fill, rounded up and at
        // least 1. If a request holds 30 rows and 60 are held when page 3 fails, it becomes (60 +
        // 29) / 30 = 2, so the next scroll asks for page 3 again.
        currentPage = Math.max(1, (musicsAdapter.getCount() + getItemCountForPages(3) - 1) / getItemCountForPages(3));
        refreshListState();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** The next page is asked for once no more than two pages' worth of rows lie below the last shown. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        MusicListInfoBean last = presenter.getMusicListInfo();
        // Nothing is paged before a first answer or after the last page.
        if (last == null || last.isLastPage()
                || musicsAdapter.getCount() - view.getLastVisiblePosition() > getItemCountForPages(2)) {
            return;
        }
        // The page after those fully held: with 30 rows a request and 30 held, this gives page 2.
        int nextPage = musicsAdapter.getCount() / getItemCountForPages(3) + 1;
        // Scroll callbacks keep arriving while a request is out; this check stops the same page
        // being asked for twice.
        if (nextPage > currentPage) {
            currentPage = nextPage;
            presenter.requestMusicList(false, null, ApiConstants.LIST_SEARCH, keyword, nextPage, getItemCountForPages(3));
        }
    }
}
