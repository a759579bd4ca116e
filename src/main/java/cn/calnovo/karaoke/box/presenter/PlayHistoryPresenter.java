/*
 * Shows the play history in a song list and acts on its rows. load registers with EventBus and
 * fills the adapter from PlayHistoryManager. Until release, history updates refill the list and
 * star changes only redraw it. A row click orders a song, plays it first or toggles its star, and
 * addAll orders the visible page's songs that are not yet queued as one batch.
 */
package cn.calnovo.karaoke.box.presenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.callback.request.RequestCallback;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPlayHistoryUpdate;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayHistoryManager;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.RxClick;

/**
 * Shows the songs played (PlayHistoryManager, latest first) in a song list and keeps it in step
 * with the history. A page of the list is pageSize rows; addAll orders the page shown.
 */
public class PlayHistoryPresenter implements FocusStateMultiColumnView.ItemInnerClickListener {
    private final FocusStateMultiColumnView listView;
    private final int pageSize;
    private final RequestCallback callback;
    private final MusicsAdapter adapter;
    /**
     * Set by release and cleared by load. The event handlers check it, so an event delivered on
     * the main thread after release does not touch the list.
     */
    private boolean released;

    public PlayHistoryPresenter(FocusStateMultiColumnView listView, int pageSize, RequestCallback callback) {
        this.listView = listView;
        this.pageSize = pageSize;
        this.callback = callback;
        // The adapter starts empty and holds the rows that refresh clears and refills.
        adapter = new MusicsAdapter(listView.getContext(), new ArrayList<>(), MusicsAdapter.SongList.SEARCH);
        adapter.setFollowStateInnerFocus(true);
        adapter.setStateInnerViewFocus(true);
        listView.setAdapter(adapter);
        listView.setOnItemInnerClickListener(this);
    }

    public void load() {
        released = false;
        // The guard keeps a second load from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reports true when rows from an earlier load are still shown.
        callback.onRequestPrepared(!adapter.isEmpty());
        refresh();
    }

    public void release() {
        released = true;
        EventBus.getDefault().unregister(this);
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    public List<MusicListInfoBean.MusicInfo> getItems() {
        return adapter.getData();
    }

    /** Orders, as one batch, the songs of the page shown that are not ordered yet. */
    public void addAll(Context context) {
        if (adapter.isEmpty()) {
            DialogManager.getInstance().showNotice(context, R.string.page_empty_order_song);
            return;
        }
        // A negative first position is raised to 0.
        int first = Math.max(listView.getFirstVisiblePosition(), 0);
        List<MusicListInfoBean.MusicInfo> page = new ArrayList<>();
        // The page runs from the first visible row for pageSize rows and is cut at the list's end.
        // For example, pageSize 6, 14 songs and first visible row 12 give rows 12 and 13.
        for (MusicListInfoBean.MusicInfo music : adapter.getData().subList(first, Math.min(first + pageSize, adapter.getCount()))) {
            // Songs already in the queue, matched by serial number, are left out.
            if (!LoopDispatcher.getInstance().contains(music.getSerialNo())) {
                page.add(music);
            }
        }
        // If every song on the page is already queued, only a toast is shown.
        if (page.isEmpty()) {
            EventUtils.postToast(R.string.toast_all_added);
        } else {
            EventUtils.post(new EventOrderListSong(page));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventHistoryUpdate(EventPlayHistoryUpdate event) {
        if (!released) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventStar(EventStarChanged event) {
        if (!released) {
            // A star change redraws the rows without reading the history again.
            adapter.notifyDataSetHasChanged();
        }
    }

    private void refresh() {
        adapter.getData().clear();
        // Replaces all rows with the current history and reports success even when the history is
        // empty.
        adapter.addAll(PlayHistoryManager.getInstance().getHistoryList());
        callback.onRequestSuccess();
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, View view, int position, long id, View innerView) {
        // Positions outside the adapter's range are ignored.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        MusicListInfoBean.MusicInfo music = adapter.getItem(position);
        // A click on the row itself, with no inner view, orders the song just like the add button.
        int action = innerView == null ? R.id.fiv_song_add : innerView.getId();
        if (action == R.id.fiv_song_add) {
            EventUtils.post(new EventOrderSong(music));
        } else if (action == R.id.fiv_song_playtop) {
            EventUtils.post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, music));
        } else if (action == R.id.fiv_song_star) {
            RxClick.click(innerView, music);
        }
    }
}
