/*
 * Shows the song queue from LoopDispatcher in a song list and keeps its rows and its size in step
 * with the queue. load registers with EventBus, reloads the queue and fills the list. Until
 * release, resume and normal queue updates refill it. A row click plays a song first, orders it
 * again or removes it from the queue by serial number.
 */
package cn.calnovo.karaoke.box.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.callback.playlist.PlayListCallback;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * Shows the ordered songs (LoopDispatcher's list) in a song list and keeps it in step with the
 * queue. A row plays its song first ("优先", or the row itself), orders it, or takes it off the queue.
 */
public class PlayListPresenter implements FocusStateMultiColumnView.ItemInnerClickListener {
    private final PlayListCallback callback;
    private final MusicsAdapter adapter;
    private boolean released;

    public PlayListPresenter(FocusStateMultiColumnView listView, PlayListCallback callback) {
        this.callback = callback;
        adapter = new MusicsAdapter(listView.getContext(), new ArrayList<>(), MusicsAdapter.SongList.LOCAL);
        adapter.setFollowStateInnerFocus(true);
        adapter.setStateInnerViewFocus(true);
        listView.setAdapter(adapter);
        listView.setOnItemInnerClickListener(this);
    }

    public void load() {
        released = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        callback.onRequestPrepared(!adapter.isEmpty());
        // The queue is reloaded before refresh reads it, so the first fill shows the reloaded
        // list.
        LoopDispatcher.getInstance().reload();
        refresh();
    }

    /**
     * Refills the list when the page comes back; after release it does nothing.
     */
    public void resume() {
        if (!released) {
            refresh();
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdate(EventPlayListUpdate event) {
        // Only normal list updates refill the list. Other updates are ignored, as is any update
        // after release.
        if (event.isNormal() && !released) {
            refresh();
        }
    }

    private void refresh() {
        List<MusicListInfoBean.MusicInfo> musics = LoopDispatcher.getInstance().getMusicList();
        adapter.getData().clear();
        adapter.addAll(musics);
        // The count is taken from the same list just added, so it matches the rows shown.
        callback.onQueueSizeChanged(musics.size());
        callback.onRequestSuccess();
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, View view, int position, long id, View innerView) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        MusicListInfoBean.MusicInfo music = adapter.getItem(position);
        // A row click with no inner view plays the song first, the same as the play-first button.
        int action = innerView == null ? R.id.fiv_song_playtop : innerView.getId();
        if (action == R.id.fiv_song_playtop) {
            EventUtils.post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, music));
        } else if (action == R.id.fiv_song_add) {
            EventUtils.post(new EventOrderSong(music));
        } else if (action == R.id.fiv_song_delete) {
            // The song is removed from the dispatcher by serial number; the rows here are not
            // changed directly.
            LoopDispatcher.getInstance().remove(music.getSerialNo());
        }
    }
}
