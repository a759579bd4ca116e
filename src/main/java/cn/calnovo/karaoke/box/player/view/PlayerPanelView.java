package cn.calnovo.karaoke.box.player.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.model.lang.PlayerControlBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.core.PlayerController;

import com.calnovo.activity.CubeFragmentActivity;

/**
 * The control bar over the player: the player control's full-screen controls while the player
 * fills the screen, else its menu controls, each filtered by its feature switch. A chosen control
 * goes through {@code handleMenuItem}.
 */
public class PlayerPanelView extends LinearLayout {
    private List<PlayerControlBean> controls;
    private PlayTrack track;
    private boolean playing;

    public PlayerPanelView(Context context) {
        this(context, null);
    }

    public PlayerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    private void buildControls() {
        Context context = getContext();
        SingletonPlayerControl control = SingletonPlayerControl.getInstance();
        controls = context instanceof BaseActivity && ((BaseActivity<?>) context).isFullScreen()
                ? control.buildFullscreenControls(context) : control.buildMenuControls(context);
        removeAllViews();
        for (PlayerControlBean bean : controls) {
            TextView item = new TextView(context);
            item.setFocusable(true);
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> control.handleMenuItem(context, bean.getTitle(), null));
            addView(item);
        }
    }

    /** Shows each control in its current state: track, play/pause and play mode. */
    private void refresh() {
        for (int i = 0; controls != null && i < controls.size() && i < getChildCount(); i++) {
            PlayerControlBean bean = controls.get(i);
            int title = bean.getTitle();
            boolean selected = title == R.string.videoplay_controllay_yc ? track == PlayTrack.ACCOMPANY
                    : title == R.string.videoplay_controllay_pause && !playing;
            TextView item = (TextView) getChildAt(i);
            item.setText(title == R.string.videoplay_controllay_recile
                    ? modeText(PlayerController.getInstance().getCurrentModel())
                    : selected ? bean.getTitleSelected() : title);
            item.setCompoundDrawablesWithIntrinsicBounds(0, selected ? bean.getIconSelected() : bean.getIcon(), 0, 0);
        }
    }

    /** The text of a play mode. */
    public static int modeText(PlayModel model) {
        if (model == PlayModel.SINGLE) {
            return R.string.videoplay_controllay_playonlyone;
        }
        return model == PlayModel.RECYCLE ? R.string.videoplay_controllay_play_recycle
                : R.string.videoplay_controllay_playcicle;
    }

    /** Shows the bar, built afresh with the player's state, or hides it; the page in front hears of it. */
    public void setShowStatus(boolean show) {
        if (show) {
            PlayerController player = PlayerController.getInstance();
            track = player.getCurrentTrack();
            playing = player.isPlaying();
            buildControls();
            refresh();
        }
        setVisibility(show ? VISIBLE : GONE);
        if (show) {
            bringToFront();
            View first = getChildAt(0);
            if (first != null) {
                first.requestFocus();
            }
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
        this.track = track;
        refresh();
    }

    /** {@code playing}: the song plays, so the item offers pause. */
    public void setPlayerStauts(boolean playing) {
        this.playing = playing;
        refresh();
    }

    public void updatePlayModeView() {
        refresh();
    }

    /** The bar has no collect control; the current song's state is read when it is shown. */
    public void updateCollectView() {
        refresh();
    }
}
