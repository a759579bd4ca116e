package cn.calnovo.karaoke.box.recorder;

import android.content.Context;

import com.calnovo.karaoke.recorder.BaseRecorder;

import java.io.File;

/** A way of recording the singer: started into a file, then stopped (giving the file) or cancelled. */
public interface Recorder {
    boolean isSupported(Context context);

    void start(Context context, String recorderPath, BaseRecorder.OnRecordListener listener);

    boolean isRecording();

    /** The input level as 0..100 from the recorder's raw level. */
    int getVolume(int level);

    long getDuration();

    File stop(Context context);

    void cancel(Context context);
}
