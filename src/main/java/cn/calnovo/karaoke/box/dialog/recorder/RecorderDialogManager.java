package cn.calnovo.karaoke.box.dialog.recorder;

import androidx.fragment.app.FragmentManager;

import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;

import com.calnovo.ui.dialog.UniversalDialog;

/**
 * The recording dialog over the full-screen player: shown for the song being sung, closed when the
 * recording stops.
 */
public class RecorderDialogManager {
    private static final RecorderDialogManager INSTANCE = new RecorderDialogManager();

    private UniversalDialog dialog;

    private RecorderDialogManager() {
    }

    public static RecorderDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager manager, MusicListInfoBean.MusicInfo music) {
        stopRecord(false);
        dialog = new UniversalDialog.Builder(manager)
                .setTitle(R.string.videoplay_controllay_recorder)
                .setMessage(music == null ? null : music.getNameNorm())
                .build();
        dialog.showDialog();
    }

    /** Closes the recording dialog; {@code keep} says whether the recording ended kept or dropped. */
    public void stopRecord(boolean keep) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }

    /** The recorder reports the recording over: the recording dialog closes, keeping what was sung. */
    public void onRecorderEvent(EventRecorder event) {
        stopRecord(true);
    }
}
