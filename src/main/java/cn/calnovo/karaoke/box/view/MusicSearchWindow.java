/*
 * Shows a popup, a third of the screen wide and full height, in which each edit of the text box
 * searches the server's song list and clicking a result posts an EventOrderSong for it. A search
 * in flight is held in request and disposed when a newer search starts or the window closes, so
 * only the latest answer fills the list. songs and the adapter are refilled together in show,
 * keeping row positions equal to indexes in songs.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.ApiConstants;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;

import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Song search over the full-screen player: the words typed are searched on the server and a
 * chosen song is ordered. Focus goes back to the host page when the window closes.
 */
public class MusicSearchWindow extends PopupWindow {
    /**
     * Only page 1 is asked for, so at most this many results appear.
     */
    private static final int PAGE_SIZE = 50;

    private final EditText input;
    private final TextView emptyView;
    private final ArrayAdapter<String> adapter;
    /**
     * Same order as the adapter's rows, so a clicked position indexes the song directly.
     */
    private final List<MusicListInfoBean.MusicInfo> songs = new ArrayList<>();
    private Disposable request;

    public MusicSearchWindow(Context context, Fragment host) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.videoplay_controllay_choosesong);
        root.addView(title);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setBackgroundResource(R.drawable.bg_input);
        root.addView(input);
        emptyView = new TextView(context);
        emptyView.setText(R.string.empty_nomusic);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.bg_focus_item);
        // Posting only announces the choice; the window stays open for more orders.
        listView.setOnItemClickListener((parent, view, position, id) ->
                EventBus.getDefault().post(new EventOrderSong(songs.get(position))));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search for the trimmed text, which first cancels the one
                // before.
                search(s.toString().trim());
            }
        });
        setContentView(root);
        setWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.panel_background)));
        // Focusable so the popup receives key events and the text box can take input.
        setFocusable(true);
        // Disposing here keeps a late answer from refilling a closed window; focus is then handed
        // back to the host fragment's view if it still has one.
        setOnDismissListener(() -> {
            cancelRequest();
            View hostView = host.getView();
            if (hostView != null) {
                hostView.requestFocus();
            }
        });
    }

    private void cancelRequest() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    private void search(String words) {
        cancelRequest();
        // Blank input clears the list at once without calling the server.
        if (words.isEmpty()) {
            show(new ArrayList<>());
            return;
        }
        request = ApiClient.getInstance().requestMusicList(null, ApiConstants.LIST_SEARCH, words, 1, PAGE_SIZE,
                new ApiCallback<MusicListInfoBean>() {
                    @Override
                    public void onSuccess(MusicListInfoBean bean) {
                        // A missing body or result counts as no hits.
                        show(bean == null || bean.getResult() == null ? new ArrayList<>() : bean.getResult());
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base callback handles the error first; the list is then emptied.
                        super.onError(e);
                        show(new ArrayList<>());
                    }
                });
    }

    private void show(List<MusicListInfoBean.MusicInfo> result) {
        songs.clear();
        songs.addAll(result);
        adapter.clear();
        for (MusicListInfoBean.MusicInfo info : result) {
            adapter.add(info.getNameNorm() + " - " + info.getSingerNameNorm());
        }
        // The empty view needs input, counted untrimmed: clearing the box hides it, but two spaces
        // give an empty search and still show it.
        emptyView.setVisibility(result.isEmpty() && input.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
