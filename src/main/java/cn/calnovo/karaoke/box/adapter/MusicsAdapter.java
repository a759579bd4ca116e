package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.view.View;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Song rows (name, singer) with the row buttons the list kind offers: add and play-now always,
 * then collect (search results) or delete (collected and local songs).
 */
public class MusicsAdapter extends SuperAdapter<MusicListInfoBean.MusicInfo> {

    public enum SongList {
        SEARCH, STAR, LOCAL
    }

    private final SongList kind;
    private boolean followState;
    private boolean innerFocus = true;

    public MusicsAdapter(Context context, List<MusicListInfoBean.MusicInfo> items, SongList kind) {
        super(context, items, R.layout.item_musics);
        this.kind = kind;
    }

    /** The row's texts take on the row's focus and selection look. */
    public void setFollowStateInnerFocus(boolean follow) {
        this.followState = follow;
    }

    /** The row buttons can be reached with left/right on a selected row. */
    public void setStateInnerViewFocus(boolean focus) {
        this.innerFocus = focus;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, MusicListInfoBean.MusicInfo item) {
        holder.setText(R.id.tv_song_name, item.getNameNorm());
        holder.setText(R.id.tv_song_singer, item.getSingerNameNorm());
        holder.findViewById(R.id.tv_song_name).setDuplicateParentStateEnabled(followState);
        holder.findViewById(R.id.tv_song_singer).setDuplicateParentStateEnabled(followState);
        holder.findViewById(R.id.fiv_song_star).setSelected(item.isCollected());
        holder.setVisibility(R.id.fiv_song_star, kind == SongList.SEARCH ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.fiv_song_delete, kind == SongList.SEARCH ? View.GONE : View.VISIBLE);
        for (int id : new int[]{R.id.fiv_song_add, R.id.fiv_song_playtop, R.id.fiv_song_star, R.id.fiv_song_delete}) {
            holder.findViewById(id).setClickable(innerFocus);
        }
    }
}
