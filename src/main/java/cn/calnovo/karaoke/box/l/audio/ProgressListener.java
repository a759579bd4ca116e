package cn.calnovo.karaoke.box.l.audio;

import com.calnovo.karaoke.recorder.BaseRecorder;

/**
 * Progress runs from 0 to 100. filePath is non-null only on the final report of 100, and onError
 * receives FFmpeg error codes, or -2 when mixing fails to read or write.
 */
public interface ProgressListener extends BaseRecorder.OnRecordListener {
    void onProgress(int progress, String filePath);
    void onError(int errorCode);
}
