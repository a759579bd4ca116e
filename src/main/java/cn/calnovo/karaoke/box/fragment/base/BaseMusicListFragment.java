/*
 * Turns the rows shown in the subclass's list into song orders and keeps the list's favourite
 * marks and refreshes in step with bus events. Subclasses supply the list view and the
 * MusicsAdapter, and the code here reads the visible range from that view and the rows from the
 * adapter. Single rows are ordered from an inner button click or from a voice result, which
 * carries a 1-based position. A whole visible page is ordered by filtering out songs the
 * LoopDispatcher already holds, then posting them as one batch.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.RxClick;
import cn.calnovo.karaoke.box.voice.model.MediaSeasonsBean;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMusicListFragment<VV extends ViewBinding> extends BaseFragment<VV> implements FocusStateMultiColumnView.ItemInnerClickListener {
    protected MusicsAdapter musicsAdapter;
    @Override
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        // Ignores the received view and scroll state and forwards the subclass's own list view
        // with a fixed state value of 1.
        super.onListScrollStateChanged(getListView(), 1);
    }
    @Override
    public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        super.onScrolled(getListView(), firstVisibleItem, visibleItemCount);
    }
    @Override
    public void onScrollStopped(AbsListView view, int scrollState) {
        // As with the state change above, the fixed value 1 replaces the received scroll state.
        super.onScrollStopped(getListView(), 1);
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdate(EventPlayListUpdate playListUpdate) {
        // Only updates flagged as normal refresh the rows; other play-list updates leave the list
        // untouched.
        if (playListUpdate.isNormal()) {
            musicsAdapter.notifyDataSetHasChanged();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventStar(EventStarChanged eventStarChanged) {
        if (getListView() == null || musicsAdapter == null || musicsAdapter.getData() == null) {
            return;
        }
        boolean changed = false;
        int index = 0;
        // Stops at the first row whose serial number matches; index counts rows checked so far and
        // is that row's adapter position when the match is found.
        for (MusicListInfoBean.MusicInfo musicInfo : musicsAdapter.getData()) {
            if (musicInfo.getSerialNo().equals(eventStarChanged.musicInfo.getSerialNo())) {
                musicInfo.setMediaIsFavorite(eventStarChanged.isStar ? 1 : 0);
                // The flag is written whatever the scroll position, but the list is redrawn only
                // for a visible row. For example, with rows 4 to 9 on screen, a match at index 6
                // redraws, while one at 12 waits for its next bind.
                if (getListView().getFirstVisiblePosition() <= index && getListView().getLastVisiblePosition() >= index) {
                    changed = true;
                }
                break;
            }
            index += 1;
        }
        if (changed) {
            musicsAdapter.notifyDataSetHasChanged();
        }
    }
    @Override
    public void orderSongFromBean(MediaSeasonsBean bean) {
        if (bean == null) {
            return;
        }
        if (musicsAdapter == null) {
            return;
        }
        // The voice position is 1-based, so a position equal to the count is still valid and maps
        // to the last row.
        if (bean.position > musicsAdapter.getCount()) {
            return;
        }
        if (bean.topPlay) {
            // A position of 3 orders adapter item 2, to the top of the queue here and to the
            // normal queue below.
            EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, musicsAdapter.getItem(bean.position - 1)));
            return;
        }
        EventBus.getDefault().post(new EventOrderSong(musicsAdapter.getItem(bean.position - 1)));
    }

    /**
     * 点歌当前页所在的全部数据
     * 先过滤已点的歌曲，再已列表批量方式发送
     */
    public void orderVisibleSongs() {
        if (musicsAdapter == null || getListView() == null) {
            return;
        }
        if (musicsAdapter.getCount() == 0) {
            DialogManager.getInstance().showNotice(getContext(), R.string.page_empty_order_song);
            return;
        }
        List<MusicListInfoBean.MusicInfo> visibleDatas = new CopyOnWriteArrayList<>();
        // subList's end is exclusive, so one is added to the last visible position to keep that
        // row; for example, visible rows 6 to 11 give subList(6, 12), six songs.
        for (MusicListInfoBean.MusicInfo musicInfo : musicsAdapter.getData().subList(getListView().getFirstVisiblePosition(), getListView().getLastVisiblePosition() + 1)) {
            if (!LoopDispatcher.getInstance().contains(musicInfo.getSerialNo())) {
                visibleDatas.add(musicInfo);
            }
        }
        // A toast is shown when every visible song is already queued; otherwise the remaining
        // songs go out as a single list event, not one event per song.
        if (visibleDatas.isEmpty()) {
            EventUtils.postToast(R.string.toast_all_added);
        } else {
            EventUtils.post(new EventOrderListSong(visibleDatas));
        }
    }
    protected abstract AbsListView getListView();
    @Override
    public boolean useEventBus() {
        return true;
    }
    public int getItemCountForPages(int pages) {
        // Six rows per page, so 3 pages ask for 18 items.
        return pages * 6;
    }
    @Override
    public void onItemInnerClick(AdapterView<?> adapterView, View view, int position, long id, View innerView) {
        // innerView为null时为点歌按钮
        if (innerView != null) {
            MusicListInfoBean.MusicInfo musicInfo = musicsAdapter.getItem(position);
            switch (innerView.getId()) {
                case R.id.fiv_song_playtop:
                    EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, musicInfo));
                    break;
                case R.id.fiv_song_add:
                    EventBus.getDefault().post(new EventOrderSong(musicInfo));
                    break;
                case R.id.fiv_song_star:
                    // The star toggle goes through RxClick with the row's song, not through the
                    // event bus like the two order buttons.
                    RxClick.click(innerView, musicInfo);
                    break;
                default:
            }
        } else {
            //点歌按钮的点击事件
            EventBus.getDefault().post(new EventOrderSong(musicsAdapter.getItem(position)));
        }
    }
}
