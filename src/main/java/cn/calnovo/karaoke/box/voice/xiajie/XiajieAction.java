/*
 * Each constant pairs a command context from VoiceCommandSink with a funCode string, and getAction
 * turns an assistant's action name into its constant. Music controls give an int key function,
 * which the first constructor turns into its decimal string. BACK and the page turns give their
 * strings directly; the page turns use JSON with the next field that TurnPageBean holds.
 */
package cn.calnovo.karaoke.box.voice.xiajie;

import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.plugin.voice.VoiceCommandSink;

/**
 * The control actions the assistant sends (by name, any case), each with the command context and
 * parameters it becomes.
 */
public enum XiajieAction {
    NEXT(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.NEXT),
    PLAY(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.START),
    PAUSE(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.PAUSE),
    REPLAY(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.REPLAY),
    ORIGINAL(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.TRACK_ORIGINAL),
    ACCOMPANY(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.TRACK_ACCOMPANY),
    SWITCH_TRACK(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.TRACK_TOGGLE),
    SINGLE(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.MODE_SINGLE),
    ORDER(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.MODE_ORDER),
    RECYCLE(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.MODE_RECYCLE),
    COLLECT(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.COLLECT),
    UNCOLLECT(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.UNCOLLECT),
    RECORD(VoiceCommandSink.MUSIC_CONTROL, EventKeyFunction.RECORDER),
    BACK(VoiceCommandSink.PAGE_CHANGE, "0004"),
    NEXT_PAGE(VoiceCommandSink.TURN_PAGE, "{\"next\":true}"),
    PREV_PAGE(VoiceCommandSink.TURN_PAGE, "{\"next\":false}");

    private final String context;
    private final String funCode;

    XiajieAction(String context, int keyFunction) {
        this(context, String.valueOf(keyFunction));
    }

    XiajieAction(String context, String funCode) {
        this.context = context;
        this.funCode = funCode;
    }

    /**
     * Compares whole names and ignores case. So "next_page" gives NEXT_PAGE, "next" gives only
     * NEXT, and an unknown or null name gives null.
     */
    public static XiajieAction getAction(String action) {
        for (XiajieAction value : values()) {
            if (value.name().equalsIgnoreCase(action)) {
                return value;
            }
        }
        return null;
    }

    public String getContext() {
        return context;
    }

    public String getFunCode() {
        return funCode;
    }
}
