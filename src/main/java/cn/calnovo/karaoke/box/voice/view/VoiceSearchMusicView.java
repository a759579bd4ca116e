/*
 * search parses the spoken results, takes the first one that has words and puts those words in the
 * title. It then loads matching songs into the list, and show attaches the panel to the activity
 * and focuses the list. The panel removes itself when BACK or ESCAPE is released, and it consumes
 * both the press and the release.
 */
package cn.calnovo.karaoke.box.voice.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnovo.epg.view.recyclerview.MusicRecyclerView;

import java.util.List;

import cn.calnovo.karaoke.box.api.ApiConstants;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.mvp.music.MusicListLoader;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

/**
 * A panel over the current page with the songs a voice search found (by song name, else by
 * singer); choosing one queues it, BACK closes the panel.
 */
public class VoiceSearchMusicView extends FrameLayout {
    private static final int MAX_RESULTS = 20;

    private final TextView title;
    private final MusicRecyclerView list;

    public VoiceSearchMusicView(Context context) {
        super(context);
        // Translucent black, so the page below stays faintly visible.
        setBackgroundColor(0xCC000000);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        column.addView(title);
        list = new MusicRecyclerView(context);
        column.addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void search(String words) {
        List<VoiceResultBean> results;
        try {
            results = JSON.parseArray(words, VoiceResultBean.class);
        } catch (Exception e) {
            return;
        }
        if (results == null) {
            return;
        }
        VoiceResultBean pick = null;
        // The first result with non-empty params wins: for params "" followed by "Love", "Love" is
        // used.
        for (VoiceResultBean result : results) {
            if (!TextUtils.isEmpty(result.getParams())) {
                pick = result;
                break;
            }
        }
        if (pick == null) {
            return;
        }
        title.setText(pick.getParams());
        // A new loader is made for each search. A click posts EventOrderSong and leaves the panel
        // open.
        MusicListLoader loader = new MusicListLoader(getContext(), null);
        loader.setOnSongClickListener((info, index, view) -> EventUtils.post(new EventOrderSong(info)));
        // A spoken singer is a name, so both kinds go through the search, which matches singers too.
        loader.load(list, MAX_RESULTS, null, ApiConstants.LIST_SEARCH, null, pick.getParams());
        show();
    }

    private void show() {
        // Attaches at most once, and only to an Activity's content view. A later search reuses the
        // attached panel and just refocuses the list.
        if (getParent() == null && getContext() instanceof Activity) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        list.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the press and the release of BACK or ESCAPE are consumed, so the page below never
        // sees them. Removal waits for the release, so the whole press ends inside the panel.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_UP && getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
