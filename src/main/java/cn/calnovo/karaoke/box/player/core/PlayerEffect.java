package cn.calnovo.karaoke.box.player.core;

import android.media.audiofx.AudioEffect;

/**
 * The sound effect chain of an engine's audio output.
 */
public interface PlayerEffect {
    /** The effect applied to the output, null when the output has none. */
    AudioEffect getAudioEffect();
}
