/*
 * Builds the player screen in code and keeps its text lines in step with PlayerController. The
 * engine created here reports prepare, completion, errors, play state and danmu back to this page.
 * The host calls the refresh and update methods when the playlist, network or play state changes.
 * Every method that touches a view checks root first, so calls that arrive after onDestroyView do
 * nothing. The play state is kept in a field so the status line can be rebuilt at any time, and
 * one posted runnable clears the danmu line after a delay.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.KaraokeError;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.player.core.VideoViewEngine;
import cn.calnovo.karaoke.box.player.view.PlayerPanelView;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;

import com.calnovo.sdk.view.danmu.DanmuBean;

import tv.danmaku.ijk.media.player.core.IjkVideoView;

/**
 * The player: the video view PlayerController plays on, with the song, the next song, the play
 * state and the danmu over it. A finished song makes the host play the next one.
 */
public class MediaViewFragment extends MediaViewFragmentBase implements VideoViewEngine.Listener {
    /**
     * How long a danmu stays on screen; each new danmu restarts the count, see showDanmu.
     */
    private static final long DANMU_MILLIS = 5000;

    /**
     * The page's frame; it is set in onCreateView and nulled in onDestroyView, and it is the null
     * check every refresh method makes.
     */
    private View root;
    private TextView infoView;
    private TextView noticeView;
    private TextView statusView;
    private TextView definitionView;
    private ImageView collectView;
    private ProgressBar loadingView;
    private TextView danmuView;
    /**
     * The last state given to updatePlayStatus; it is kept even while no view exists, so a status
     * line built later still shows it.
     */
    private boolean playing;
    /**
     * One shared instance, so removeCallbacks can cancel a clear that is already posted.
     */
    private final Runnable clearDanmu = () -> danmuView.setText(null);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view tree is built in code. A black frame holds the video filling it and a column of
        // text lines at top left: song, next song, then a row of status, definition label and
        // collect star. It also holds a hidden spinner in the centre and the danmu line at bottom
        // centre.
        Context context = inflater.getContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        IjkVideoView videoView = new IjkVideoView(context);
        frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        infoView = addText(lines, context);
        noticeView = addText(lines, context);
        LinearLayout state = new LinearLayout(context);
        statusView = addText(state, context);
        definitionView = addText(state, context);
        definitionView.setText(R.string.videoplay_controllay_definition);
        collectView = new ImageView(context);
        state.addView(collectView);
        lines.addView(state);
        frame.addView(lines, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        danmuView = new TextView(context);
        frame.addView(danmuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Set before the refresh calls below, which return early while root is null.
        root = frame;

        // The engine wraps this video view and reports to this page; handing it to
        // PlayerController makes the controller play on this view.
        VideoViewEngine engine = new VideoViewEngine(videoView);
        engine.setListener(this);
        PlayerController.getInstance().init(engine);
        // With no config the definition label stays hidden, as if H.265 were off.
        ConfigBean config = ConfigInfoUtil.Companion.getInstance().getConfig(context);
        setH265(config != null && config.h265);
        refreshMusicInfo();
        refreshNotice();
        refreshPlayModeView();
        return frame;
    }

    /**
     * Adds a white, padded text line to the given row or column and returns it.
     */
    private static TextView addText(LinearLayout parent, Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(8, 4, 8, 4);
        parent.addView(text);
        return text;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending danmu clear before root is dropped, since the runnable writes to
        // danmuView.
        root.removeCallbacks(clearDanmu);
        root = null;
        super.onDestroyView();
    }

    /** Reads the ordered songs again; may be called from any thread. */
    public void refreshPlayList() {
        // The reload runs on the calling thread and only the view updates are posted. The local
        // copy keeps root from turning null between the check and the post.
        LoopDispatcher.getInstance().reload();
        View view = root;
        if (view != null) {
            view.post(() -> {
                refreshMusicInfo();
                refreshNotice();
            });
        }
    }

    public void onNetworkStateChanged(boolean connected) {
        if (root == null) {
            return;
        }
        // Losing the network puts the lost-network text in the next-song line; reconnecting writes
        // the next song back.
        if (connected) {
            refreshNotice();
        } else {
            noticeView.setText(R.string.network_lose);
        }
    }

    public void refreshMusicInfo() {
        if (root == null) {
            return;
        }
        MusicListInfoBean.MusicInfo music = PlayerController.getInstance().getCurrentMusic();
        // With no current song the line is cleared; the star is refreshed with it, as it belongs
        // to the same song.
        infoView.setText(music == null ? null : music.getNameNorm());
        refreshCollectState();
    }

    /** The song that plays next. */
    public void refreshNotice() {
        if (root == null) {
            return;
        }
        MusicListInfoBean.MusicInfo next = PlayerController.getInstance().getNextMusic();
        noticeView.setText(next == null ? null : next.getNameNorm());
    }

    public void refreshPlayModeView() {
        if (root == null) {
            return;
        }
        // The mode's label and the play or pause label, joined by one space.
        statusView.setText(getString(PlayerPanelView.modeText(PlayerController.getInstance().getCurrentModel()))
                + " " + getString(playing ? R.string.videoplay_controllay_play : R.string.videoplay_controllay_pause));
    }

    public void refreshCollectState() {
        if (root == null) {
            return;
        }
        MusicListInfoBean.MusicInfo music = PlayerController.getInstance().getCurrentMusic();
        // A filled star when the current song is collected; an empty star when it is not, or when
        // no song plays.
        collectView.setImageResource(music != null && music.isCollected()
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    /** Shows that songs are asked for in H.265 (the server's "super clear" quality). */
    public void setH265(boolean h265) {
        if (root != null) {
            definitionView.setVisibility(h265 ? View.VISIBLE : View.GONE);
        }
    }

    public void updatePlayStatus(boolean playing) {
        this.playing = playing;
        refreshPlayModeView();
    }

    public void updateLoading(boolean loading) {
        if (root != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void onMediaStopped() {
        updateLoading(false);
        updatePlayStatus(false);
    }

    public void onPlayError() {
        onMediaStopped();
        if (root != null) {
            // After the reset, the next-song line shows the timeout text until refreshNotice
            // writes it again.
            noticeView.setText(R.string.video_load_time_out);
        }
    }

    public void setViewVisible(boolean visible) {
        if (root != null) {
            // INVISIBLE rather than GONE, so the frame keeps its size while hidden.
            root.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void showDanmu(DanmuBean bean) {
        if (root == null || bean == null) {
            return;
        }
        danmuView.setText(bean.getContent());
        try {
            // A colour string that Color.parseColor cannot read falls back to white.
            danmuView.setTextColor(Color.parseColor(bean.getColor()));
        } catch (RuntimeException e) {
            danmuView.setTextColor(Color.WHITE);
        }
        // Moving the clear: a danmu at 0 s and another at 3 s leave the line showing until 8 s,
        // not 5 s.
        root.removeCallbacks(clearDanmu);
        root.postDelayed(clearDanmu, DANMU_MILLIS);
    }

    @Override
    public void onPrepared(CreatePlayInfo info) {
        // A prepared song ends loading and refreshes both song lines before the view listener,
        // when set, learns the player is ready.
        updateLoading(false);
        refreshMusicInfo();
        refreshNotice();
        PlayerViewListener listener = getViewListener();
        if (listener != null) {
            listener.onPlayerReady(true);
        }
    }

    @Override
    public void onCompletion(CreatePlayInfo info) {
        // Only a BaseActivity host is told to play the next song; any other host gets nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).playNext();
        }
    }

    /** The song could not be opened: the host stops and tells it, as for a song with no path. */
    @Override
    public void onError(CreatePlayInfo info, int what) {
        // Every engine error becomes the same KaraokeError with status -100, posted through
        // EventUtils.
        KaraokeError error = new KaraokeError();
        error.setStatus(-100);
        EventUtils.post(error);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // Forwards the new state to the view listener, if one is set.
        PlayerViewListener listener = getViewListener();
        if (listener != null) {
            listener.onPlayStatusChanged(playing);
        }
    }
}
