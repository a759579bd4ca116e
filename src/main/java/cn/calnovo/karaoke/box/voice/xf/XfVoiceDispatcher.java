/*
 * Holds the one VoiceCommandSink instance that XFVoiceService hands its command JSON to.
 */
package cn.calnovo.karaoke.box.voice.xf;

import cn.calnovo.karaoke.box.plugin.voice.VoiceCommandSink;

public class XfVoiceDispatcher extends VoiceCommandSink {

    private static XfVoiceDispatcher instance;

    private XfVoiceDispatcher() {

    }

    /**
     * Created on first call; the second null check inside the lock stops two racing threads from
     * each building one.
     */
    public static XfVoiceDispatcher getInstance() {
        if (instance == null) {
            synchronized (XfVoiceDispatcher.class) {
                if (instance == null)
                    instance = new XfVoiceDispatcher();
            }
        }
        return instance;
    }

    // Commands from this source are not forwarded any further.
    @Override
    public void dispatch(String json) {
    }

}
