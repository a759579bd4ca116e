package cn.calnovo.karaoke.box.player.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.utils.EventUtils;

import com.calnovo.activity.CubeFragmentActivity;

/**
 * The control bar over the full-screen player: vocal track, play/pause, play mode and collect.
 * Each item runs its key function when clicked.
 */
public class PlayerPanelView extends LinearLayout {
    private final TextView trackView;
    private final TextView statusView;
    private final TextView modeView;
    private final ImageView collectView;

    public PlayerPanelView(Context context) {
        this(context, null);
    }

    public PlayerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        trackView = addItem(new TextView(context), v -> runKey(EventKeyFunction.TRACK_TOGGLE));
        statusView = addItem(new TextView(context), v -> runKey(EventKeyFunction.PLAY_PAUSE));
        modeView = addItem(new TextView(context), v -> runKey(EventKeyFunction.PLAY_MODE));
        collectView = addItem(new ImageView(context), v -> {
            MusicListInfoBean.MusicInfo music = PlayerController.getInstance().getCurrentMusic();
            runKey(music != null && music.isCollected() ? EventKeyFunction.UNCOLLECT : EventKeyFunction.COLLECT);
        });
    }

    private <T extends View> T addItem(T item, View.OnClickListener listener) {
        item.setFocusable(true);
        item.setPadding(24, 12, 24, 12);
        item.setOnClickListener(listener);
        addView(item);
        return item;
    }

    private static void runKey(int keyFunction) {
        EventUtils.post(new EventKeyFunction(keyFunction));
    }

    /** The text of a play mode. */
    public static int modeText(PlayModel model) {
        if (model == PlayModel.SINGLE) {
            return R.string.videoplay_controllay_playonlyone;
        }
        return model == PlayModel.RECYCLE ? R.string.videoplay_controllay_play_recycle
                : R.string.videoplay_controllay_playcicle;
    }

    /** Shows the bar with the player's state, or hides it; the page in front hears of it. */
    public void setShowStatus(boolean show) {
        if (show) {
            PlayerController player = PlayerController.getInstance();
            setPlayTrack(player.getCurrentTrack());
            setPlayerStauts(player.isPlaying());
            updatePlayModeView();
            updateCollectView();
        }
        setVisibility(show ? VISIBLE : GONE);
        if (show) {
            bringToFront();
            statusView.requestFocus();
        }
        Context context = getContext();
        if (context instanceof CubeFragmentActivity && !((Activity) context).isFinishing()) {
            Fragment page = ((CubeFragmentActivity) context).getCurrentFragment();
            if (page instanceof MediaViewFragmentBase.MediaActionListener) {
                ((MediaViewFragmentBase.MediaActionListener) page).onPanelVisibilityChanged(show);
            }
        }
    }

    public boolean getShowStatus() {
        return getVisibility() == VISIBLE;
    }

    public void setPlayTrack(PlayTrack track) {
        trackView.setText(track == PlayTrack.ACCOMPANY ? R.string.videoplay_controllay_bc
                : R.string.videoplay_controllay_yc);
    }

    /** {@code playing}: the song plays, so the item offers pause. */
    public void setPlayerStauts(boolean playing) {
        statusView.setText(playing ? R.string.videoplay_controllay_pause : R.string.videoplay_controllay_play);
    }

    public void updatePlayModeView() {
        modeView.setText(modeText(PlayerController.getInstance().getCurrentModel()));
    }

    public void updateCollectView() {
        MusicListInfoBean.MusicInfo music = PlayerController.getInstance().getCurrentMusic();
        collectView.setImageResource(music != null && music.isCollected()
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
