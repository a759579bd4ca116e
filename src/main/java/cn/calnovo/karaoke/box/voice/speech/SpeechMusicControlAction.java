package cn.calnovo.karaoke.box.voice.speech;

import cn.calnovo.karaoke.box.model.event.EventKeyFunction;

/** The music command words registered with the speech assistant, each with its key function. */
public enum SpeechMusicControlAction {
    SINGLE("mediacontrol.x.single", EventKeyFunction.MODE_SINGLE),
    ORDER("mediacontrol.x.order", EventKeyFunction.MODE_ORDER),
    MUSIC_REPLAY("mediacontrol.x.replay", EventKeyFunction.REPLAY),
    TRACK_FIRST("mediacontrol.x.original", EventKeyFunction.TRACK_ORIGINAL),
    TRACK_SECOND("mediacontrol.x.accompany", EventKeyFunction.TRACK_ACCOMPANY),
    PLAY_START("mediacontrol.x.play", EventKeyFunction.START),
    RESUME_PLAY("mediacontrol.x.resume", EventKeyFunction.START),
    PLAY_PAUSE("mediacontrol.x.pause", EventKeyFunction.PAUSE),
    NEXT_SONG("mediacontrol.x.next", EventKeyFunction.NEXT),
    SWITCH("mediacontrol.x.switchtrack", EventKeyFunction.TRACK_TOGGLE),
    RECORDER("mediacontrol.x.record", EventKeyFunction.RECORDER),
    RECORDER_STOP("mediacontrol.x.recordstop", EventKeyFunction.RECORDER),
    RECYCLE("mediacontrol.x.recycle", EventKeyFunction.MODE_RECYCLE),
    STAR("mediacontrol.x.collect", EventKeyFunction.COLLECT),
    UNSTAR("mediacontrol.x.uncollect", EventKeyFunction.UNCOLLECT),
    FULLSCREEN("mediacontrol.x.fullscreen", EventKeyFunction.FULLSCREEN_MENU);

    public final String fun;
    public final int keyFunction;

    SpeechMusicControlAction(String fun, int keyFunction) {
        this.fun = fun;
        this.keyFunction = keyFunction;
    }
}
