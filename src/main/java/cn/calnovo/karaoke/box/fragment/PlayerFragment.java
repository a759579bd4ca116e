/*
 * Runs the full-screen playback page. It attaches the media view and opens two popups on request:
 * a song search window on the left and a selected-songs panel on the right. Each popup is built on
 * first use, reused after that, and reported to the tracker when it opens. Hiding the page closes
 * both popups and pauses the song only if the shared player control says it is playing.
 * pausedOnHide lets onVisible resume only a pause made here. On entry with the definition feature
 * enabled, a guide dialog is shown once, with that fact stored in preferences.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.databinding.FragmentPlayerBinding;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.FunctionManager;
import cn.calnovo.karaoke.box.view.MusicSearchWindow;
import cn.calnovo.karaoke.box.view.SidePanelWindow;
import cn.calnovo.track.TrackType;

import com.calnovo.ui.dialog.UniversalDialog;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放中页面逻辑
 */
public class PlayerFragment extends BaseFragment<FragmentPlayerBinding> implements MediaViewFragmentBase.MediaActionListener {

    /**
     * 歌曲搜索
     */
    MusicSearchWindow musicSearchWindow;
    /**
     * 已点歌曲列表
     */
    SidePanelWindow sidePanelWindow;
    /**
     * Whether onPageHide paused the song, so that onVisible resumes it
     */
    private boolean pausedOnHide;

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initData() {
        setFullScreen(true);
        setImmersive(true);
        attachMediaView();
    }

    @Override
    protected FragmentPlayerBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentPlayerBinding.inflate(inflater, container, false);
    }

    @Override
    public void showSongSearch() {
        // The window is built on first request and reused on later ones until onDestroy clears the
        // reference.
        if (musicSearchWindow == null) {
            musicSearchWindow = new MusicSearchWindow(getSafeContext(), this);
        }
        musicSearchWindow.showAtLocation(getView(), Gravity.LEFT, 0, 0);
        // The page code is derived from this class, and the event is tagged with the reporter's
        // current session.
        TrackReporter.getInstance().report(ConstPage.classToPageCode(getClass()), TrackType.song_full_select, TrackReporter.getInstance()
            .getSession());
    }

    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        // The panel is refreshed only if it has been built and is on screen, whatever the value of
        // visible.
        if (sidePanelWindow != null && sidePanelWindow.isShowing()) {
            sidePanelWindow.refresh();
        }
    }

    @Override
    public void showSelectedSongs() {
        if (sidePanelWindow == null) {
            sidePanelWindow = new SidePanelWindow(getSafeContext(), this);
        }
        sidePanelWindow.showAtLocation(getView(), Gravity.RIGHT, 0, 0);
        TrackReporter.getInstance()
            .report(ConstPage.classToPageCode(getClass()),
                TrackType.song_full_selected,
                TrackReporter.getInstance().getSession());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The windows are dismissed before their references are dropped, so none stays shown over
        // a destroyed page.
        dismissPopups();
        musicSearchWindow = null;
        sidePanelWindow = null;
    }

    /**
     * Shared by onDestroy and onPageHide; a window that was never built is skipped.
     */
    private void dismissPopups() {
        if (musicSearchWindow != null) {
            musicSearchWindow.dismiss();
        }
        if (sidePanelWindow != null) {
            sidePanelWindow.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent keyEvent) {
        return handleKeyEvent(keyEvent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (FunctionManager.getInstance().isDefinitionEnabled()) {
            showDefinitionGuide();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // Popups are closed first, then playback is paused only if the shared control reports it
        // is playing, and resumed when the page is shown again.
        dismissPopups();
        if (SingletonPlayerControl.getInstance().isPlaying()) {
            pausePlayback();
            // The flag is set only when this method made the pause, so a song the user had already
            // paused stays paused on return.
            pausedOnHide = true;
        }
    }

    /**
     * 首次进入时显示清晰度引导对话框，只显示一次
     */
    private void showDefinitionGuide() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // A missing key reads as "0", so the guide shows until the "1" below has been written.
        String isShowDefinitionGuide = preferenceStore.getString(Preference.OPERATIONAL_GUIDE_DEFINITION, "0");
        if ("0".equals(isShowDefinitionGuide)) {
            View contentView = LayoutInflater.from(getSafeContext()).inflate(R.layout.dialog_definition_guide_content, null, false);
            // The size is given as 720 by 480 in AutoSize mm units and converted to pixels for
            // this context.
            new UniversalDialog.Builder(getChildFragmentManager()).setWidth(AutoSizeUtils.mm2px(requireContext(), 720f))
                .setHeight(AutoSizeUtils.mm2px(requireContext(), 480f))
                .setBackgroundResource(R.drawable.hb_bg)
                .setCancelable(true)
                .hideTitle()
                .setContentView(contentView)
                .setDimAmount(0.5f)
                .addAction(new UniversalDialog.Action().setText(R.string.dialog_definition_guide_ensure)
                    .setDefaultFocus(true)
                    .setOnClickListener(new UniversalDialog.OnActionClickListener() {
                        @Override
                        public void onClick(UniversalDialog dialog, View v) {
                            // The confirm action only posts a key-function event carrying
                            // KEYCODE_T on the default EventBus; its subscribers decide what
                            // follows.
                            EventBus.getDefault().post(new EventKeyFunction(KeyEvent.KEYCODE_T));
                        }
                    })
                    .setLayoutRes(R.layout.dialog_uhd_layout))
                .addAction(new UniversalDialog.Action().setText(R.string.dialog_definition_guide_cancel)
                    .setLayoutRes(R.layout.dialog_uhd_layout))
                .build()
                .showDialog();
            // The flag is written as soon as the dialog is shown, whichever action is picked or
            // even if the dialog is cancelled, so the guide appears once.
            PreferenceStore.getInstance().putString(Preference.OPERATIONAL_GUIDE_DEFINITION, "1");
        }
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // The flag is cleared before resuming, so a later onVisible without a new pause does not
        // resume again.
        if (pausedOnHide) {
            pausedOnHide = false;
            resumePlayback();
        }
    }
}
