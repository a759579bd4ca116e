/*
 * Lists the player queue from PlayerController in a popup a third of the screen wide and full
 * height, checking the row of the song playing now. The list is read again each time the panel is
 * shown through showAtLocation, or when refresh is called; clicking a row posts an EventOrderSong
 * with TOP_PLAY for that song.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.core.PlayerController;

import org.greenrobot.eventbus.EventBus;

/**
 * The ordered songs beside the full-screen player, the one playing checked. A chosen song is played
 * at once. Focus goes back to the host page when the panel closes.
 */
public class SidePanelWindow extends PopupWindow {
    private final ListView listView;
    private final TextView emptyView;
    private final ArrayAdapter<String> adapter;
    /**
     * Copy of the queue in row order, so a clicked position indexes the song directly.
     */
    private final List<MusicListInfoBean.MusicInfo> songs = new ArrayList<>();

    public SidePanelWindow(Context context, Fragment host) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.fragment_songchoosed_title);
        root.addView(title);
        emptyView = new TextView(context);
        emptyView.setText(R.string.empty_nomusic);
        // Visible until the first refresh, which shows it only for an empty queue.
        root.addView(emptyView);
        listView = new ListView(context);
        // Single choice with the single-choice row layout draws a check mark on the playing row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.bg_focus_item);
        listView.setOnItemClickListener((parent, view, position, id) ->
                EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, songs.get(position))));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.panel_background)));
        // Focusable so the list can be moved through with keys while the panel is open.
        setFocusable(true);
        setOnDismissListener(() -> {
            View hostView = host.getView();
            if (hostView != null) {
                hostView.requestFocus();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        refresh();
        super.showAtLocation(parent, gravity, x, y);
    }

    /** Reads the queue again. */
    public void refresh() {
        songs.clear();
        // A null queue is treated as empty.
        List<MusicListInfoBean.MusicInfo> queue = PlayerController.getInstance().getMusicList();
        if (queue != null) {
            songs.addAll(queue);
        }
        adapter.clear();
        int playing = ListView.INVALID_POSITION;
        for (MusicListInfoBean.MusicInfo info : songs) {
            if (PlayerController.getInstance().isCurrentMusic(info)) {
                // Read before adding, so this is the row index the song is about to take; if
                // several songs match, the last one is checked.
                playing = adapter.getCount();
            }
            adapter.add(info.getNameNorm() + " - " + info.getSingerNameNorm());
        }
        // Clears the earlier check first, so a song no longer playing loses its mark.
        listView.clearChoices();
        if (playing != ListView.INVALID_POSITION) {
            listView.setItemChecked(playing, true);
        }
        emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
