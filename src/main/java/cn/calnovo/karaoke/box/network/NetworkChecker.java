package cn.calnovo.karaoke.box.network;

import android.content.Context;

import com.audiocn.karaoke.micmanager.KaraokeManager;

import cn.calnovo.karaoke.box.utils.audio.AudioManager2;

/**
 * The microphone effect modes the settings offer (primary: the USB dongle's own effects;
 * secondary: the TV microphone manager's) and whether playback must first stop a recording.
 */
public class NetworkChecker {
    private static final NetworkChecker INSTANCE = new NetworkChecker();

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    /** Changing the song while recording needs the stop-recording dialog. */
    public boolean needShowDialog() {
        return cn.calnovo.karaoke.box.record.NetworkChecker.getInstance().isRecording();
    }

    public boolean isPrimaryEffectMode() {
        return AudioManager2.getInstance().isReady();
    }

    public boolean isSecondaryEffectMode() {
        return secondaryAvailable;
    }

    /** Some effect device is present; also notes whether the TV microphone manager is. */
    public boolean isEffectAvailable(Context context) {
        secondaryAvailable = KaraokeManager.getInstance().isKaraokeSupport(context);
        return secondaryAvailable || AudioManager2.getInstance().isAvailable();
    }

    private volatile boolean secondaryAvailable;
}
