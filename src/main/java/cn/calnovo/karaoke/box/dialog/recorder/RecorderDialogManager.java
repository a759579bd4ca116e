/*
 * Runs one recording at a time from the full-screen player. show stops any earlier recording,
 * starts a new WAV file through NetworkChecker's recorder and opens a dialog naming the song.
 * stopRecord closes that dialog and either cancels the recording, or stops it and opens a
 * RecordsOverDialog whose listener posts an EventRecorder carrying the file. onRecorderEvent then
 * writes that file's name into the notice held in over, so it only has an effect after
 * stopRecord(true).
 */
package cn.calnovo.karaoke.box.dialog.recorder;

import androidx.fragment.app.FragmentManager;

import com.calnovo.karaoke.recorder.BaseRecorder;
import com.calnovo.sdk.util.FileUtil;

import java.io.File;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.dialog.content.RecordsOverDialog;
import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.record.NetworkChecker;
import cn.calnovo.karaoke.box.recorder.Recorder;

import com.calnovo.ui.dialog.UniversalDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * The recording over the full-screen player: started with its dialog for the song being sung,
 * stopped when the song changes, kept (with the records-over notice) or dropped.
 */
public class RecorderDialogManager {
    /**
     * A single eagerly created instance, so the dialog, manager and notice fields are shared by
     * every caller.
     */
    private static final RecorderDialogManager INSTANCE = new RecorderDialogManager();

    private UniversalDialog dialog;
    private FragmentManager manager;
    private RecordsOverDialog over;

    private RecorderDialogManager() {
    }

    public static RecorderDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager manager, MusicListInfoBean.MusicInfo music) {
        // Closes the previous dialog and drops any recording still running, so a new song never
        // keeps an old song's recording.
        stopRecord(false);
        this.manager = manager;
        // Files go under records/ as the serial number, an underscore and the start time in
        // milliseconds: serial S1 started at 1234 gives records/S1_1234.wav, so singing the same
        // song again does not reuse a name.
        File file = new File(FileUtil.getRootDir(App.getInstance()),
                "records/" + music.getSerialNo() + "_" + System.currentTimeMillis() + ".wav");
        NetworkChecker.getInstance().getRecorder().start(App.getInstance(), file.getAbsolutePath(),
                new BaseRecorder.OnRecordListener() {
                    @Override
                    public void onRecordStarted() {
                    }

                    @Override
                    public void onRecordFailed(int errorCode) {
                        // A failed recording closes the dialog and cancels instead of keeping a
                        // partial file.
                        stopRecord(false);
                    }

                    @Override
                    public void onVolumeChanged(int volume) {
                    }

                    @Override
                    public void onDurationChanged(long durationMs) {
                    }
                });
        dialog = new UniversalDialog.Builder(manager)
                .setTitle(R.string.videoplay_controllay_recorder)
                .setMessage(music.getNameNorm())
                .build();
        dialog.showDialog();
    }

    /** Closes the recording dialog and ends the recording: kept with its notice, or dropped. */
    public void stopRecord(boolean keep) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissAllowingStateLoss();
        }
        // Cleared even when the dialog was already hidden, so the next show builds a fresh one.
        dialog = null;
        Recorder recorder = NetworkChecker.getInstance().getRecorder();
        // With no recording running, only the dialog is closed and no notice appears.
        if (!recorder.isRecording()) {
            return;
        }
        if (!keep) {
            recorder.cancel(App.getInstance());
            return;
        }
        File file = recorder.stop(App.getInstance());
        over = new RecordsOverDialog();
        // Uses the FragmentManager saved by the last show; the dialog listener posts the event
        // with the stopped file, and over is already set by then.
        new UniversalDialog.Builder(manager).setContent(over)
                .setDialogListener(shown -> EventBus.getDefault().post(new EventRecorder(file)))
                .build().showDialog();
    }

    /** The recording is over and written: the records-over notice names its file. */
    public void onRecorderEvent(EventRecorder event) {
        // Without a notice from stopRecord the event is ignored; a null file gives no file name.
        if (over != null) {
            over.setRecordsText(App.getInstance().getString(R.string.recorder_saved,
                    event.file == null ? "" : event.file.getName()));
        }
    }
}
