package cn.calnovo.karaoke.box.manager;

import android.content.Context;

import com.audiocn.karaoke.micmanager.KaraokeManager;

import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.utils.audio.AudioManager2;

/**
 * The microphone devices as the player sees them: a recorder device (the TV microphone manager or
 * a USB dongle), its hardware (dongle) or software (microphone manager) effects, and the song's
 * sound going out through the dongle.
 */
public class NetworkChecker {
    private static final NetworkChecker INSTANCE = new NetworkChecker();
    private static final String KEY_AUTO_SWITCH = "OUTPUT_AUTO_SWITCH";

    private volatile boolean micManager;
    private volatile boolean outputOnDongle;

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    public boolean isRecorderAvailable(Context context) {
        micManager = KaraokeManager.getInstance().isKaraokeSupport(context);
        return micManager || AudioManager2.getInstance().isReady();
    }

    public boolean isHardwareEffectEnabled() {
        return AudioManager2.getInstance().isReady();
    }

    public boolean isSoftwareEffectEnabled() {
        return micManager;
    }

    /** The user setting (on unless turned off) to send the sound to a dongle once it is ready. */
    public boolean isAutoSwitchEnabled() {
        return !"0".equals(PreferenceStore.getInstance().getString(KEY_AUTO_SWITCH, "1"));
    }

    public void switchOutput() {
        outputOnDongle = AudioManager2.getInstance().isReady();
    }

    public void reset() {
        outputOnDongle = false;
    }
}
