package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.media.AudioManager;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.model.event.EventVolumeChanged;

/**
 * The music volume of the device as a value from 0 to 100; a change is posted as
 * EventVolumeChanged.
 */
public class VolumeController {
    private static final VolumeController INSTANCE = new VolumeController();

    private VolumeController() {
    }

    public static VolumeController getInstance() {
        return INSTANCE;
    }

    private AudioManager audio() {
        return (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The last volume set, given back while the device's level is still the one it set. */
    private int volume = -1;

    public int getVolume() {
        AudioManager audio = audio();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume >= 0 && level == Math.round(volume * max / 100f)) {
            return volume;
        }
        return max <= 0 ? 0 : Math.round(level * 100f / max);
    }

    public void setVolume(int volume) {
        AudioManager audio = audio();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.volume = Math.max(0, Math.min(100, volume));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(this.volume * max / 100f), 0);
        EventUtils.post(new EventVolumeChanged());
    }
}
