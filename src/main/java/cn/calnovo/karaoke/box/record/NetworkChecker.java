package cn.calnovo.karaoke.box.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.l.service.ServiceRecorder;
import cn.calnovo.karaoke.box.recorder.Recorder;

/**
 * The singer recording: whether this device can record, whether a recording may start now and
 * whether one is running, with the recorder that records through the recorder library's service.
 */
public class NetworkChecker {
    private static final NetworkChecker INSTANCE = new NetworkChecker();

    private final Recorder recorder = new ServiceRecorder();

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    /** The device has a microphone and a recorder that works on it. */
    public boolean isSupported() {
        Context context = App.getInstance();
        return context != null
            && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
            && recorder.isSupported(context);
    }

    /** A recording may start: supported, microphone permission granted and none running. */
    public boolean checkReady(Context context) {
        return isSupported() && !isRecording()
            && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }
}
