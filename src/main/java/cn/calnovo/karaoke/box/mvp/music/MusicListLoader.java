/*
 * A RecyclerView adapter that also fetches its own data. load attaches the adapter to the view and
 * then requests page 1 of the list named by ns, type and id. The songs that come back replace the
 * current rows. Rows are TextViews built in code, focusable for remote-control navigation. A click
 * reports the song under the row at that moment to the OnSongClickListener. If the request fails,
 * the rows are left unchanged and the PageCallback gets the list id.
 */
package cn.calnovo.karaoke.box.mvp.music;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnovo.epg.holder.PageCallback;
import com.calnovo.epg.model.EpgMusicListStyle;
import com.calnovo.epg.view.recyclerview.MusicRecyclerView;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * The song list embedded in a home page: loads the first itemCount songs of a server list and
 * shows them as focusable rows (number, song, singer); choosing a row reports the song.
 */
public class MusicListLoader extends RecyclerView.Adapter<MusicListLoader.Row> {

    /**
     * Receives the song, its 0-based index in the list and the row view that was clicked.
     */
    public interface OnSongClickListener {
        void onSongClick(MusicListInfoBean.MusicInfo info, int index, View view);
    }

    private final Context context;
    /**
     * The songs list is replaced as a whole on each successful load, and adapter positions index
     * straight into it.
     */
    private final List<MusicListInfoBean.MusicInfo> songs = new ArrayList<>();
    private OnSongClickListener listener;
    private PageCallback callback;

    /** The list's look (divider, scale) is applied to the view by the page; rows are plain text. */
    public MusicListLoader(Context context, EpgMusicListStyle.EpgMusicListParams params) {
        this.context = context;
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        this.listener = listener;
    }

    /** Told (onPageLoadFailed with the list id) when the list cannot be loaded. */
    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    /** groupType is not needed by the server's list request. */
    public void load(MusicRecyclerView view, int itemCount, String ns, String type, String groupType, final String id) {
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new LinearLayoutManager(context));
        }
        view.setAdapter(this);
        ApiClient.getInstance().requestMusicList(ns, type, id, 1, Math.max(itemCount, 1),
            new ApiCallback<MusicListInfoBean>() {
                @Override
                public void onSuccess(MusicListInfoBean list) {
                    // Clearing first stops repeated loads from piling up. A null page or a null
                    // result leaves the list empty rather than stale.
                    songs.clear();
                    if (list != null && list.getResult() != null) {
                        songs.addAll(list.getResult());
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(ApiException e) {
                    // The rows already shown stay. The callback is told the list id rather than
                    // the network error, and nothing happens when no callback is set.
                    super.onError(e);
                    if (callback != null) {
                        callback.onPageLoadFailed(id);
                    }
                }
            });
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a single line that is cut with an ellipsis at the end.
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(Color.WHITE);
        // The padding is 8dp converted to pixels. For example, at a density of 1.5 that is
        // round(12.0), which gives 12 px on each side.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setFocusable(true);
        // A focused row gets a semi-transparent white background, and the background clears when
        // focus leaves.
        text.setOnFocusChangeListener((v, focused) -> v.setBackgroundColor(focused ? 0x55FFFFFF : Color.TRANSPARENT));
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        final MusicListInfoBean.MusicInfo song = songs.get(position);
        String singer = song.getSingerNameNorm();
        // The number shown is 1-based. Position 0 with name A and singer B reads "1  A - B", and
        // the " - B" part is dropped when the singer is empty.
        row.text.setText((position + 1) + "  " + song.getNameNorm()
            + (TextUtils.isEmpty(singer) ? "" : " - " + singer));
        row.text.setOnClickListener(v -> {
            // The position is read when the click happens, not when the row was bound, so a
            // shifted row reports its current index. Clicks on a row that is being removed
            // (NO_POSITION) are ignored.
            int index = row.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onSongClick(songs.get(index), index, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holds the single TextView that makes up the row.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView text;

        Row(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
