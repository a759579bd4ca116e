// Stand-in for the recorder library's recorder base: the listener a recording reports to.
package com.calnovo.karaoke.recorder;

public abstract class BaseRecorder {
    public interface OnRecordListener {
        void onRecordStarted();

        void onRecordFailed(int errorCode);

        void onVolumeChanged(int volume);

        void onDurationChanged(long durationMs);
    }
}
