/*
 * Each constant carries its command word in fun. A constant's name does not always match its word:
 * STAR carries "mediacontrol.x.collect", and TRACK_FIRST carries "mediacontrol.x.original".
 */
package cn.calnovo.karaoke.box.voice.speech;

/** The music command words registered with the speech assistant. */
public enum SpeechMusicControlAction {
    SINGLE("mediacontrol.x.single"),
    ORDER("mediacontrol.x.order"),
    MUSIC_REPLAY("mediacontrol.x.replay"),
    TRACK_FIRST("mediacontrol.x.original"),
    TRACK_SECOND("mediacontrol.x.accompany"),
    PLAY_START("mediacontrol.x.play"),
    RESUME_PLAY("mediacontrol.x.resume"),
    PLAY_PAUSE("mediacontrol.x.pause"),
    NEXT_SONG("mediacontrol.x.next"),
    SWITCH("mediacontrol.x.switchtrack"),
    RECORDER("mediacontrol.x.record"),
    RECORDER_STOP("mediacontrol.x.recordstop"),
    RECYCLE("mediacontrol.x.recycle"),
    STAR("mediacontrol.x.collect"),
    UNSTAR("mediacontrol.x.uncollect"),
    FULLSCREEN("mediacontrol.x.fullscreen");

    /**
     * All sixteen words differ, so one word matches at most one constant. The enum itself has no
     * lookup by word.
     */
    public final String fun;

    SpeechMusicControlAction(String fun) {
        this.fun = fun;
    }
}
