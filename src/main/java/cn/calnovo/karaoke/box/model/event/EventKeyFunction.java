package cn.calnovo.karaoke.box.model.event;

/**
 * A player function asked for by a remote key, voice command or dialog. The codes are the
 * constants below; the main screen carries them out.
 */
public class EventKeyFunction {
    public static final int NEXT = 1;
    public static final int TRACK_TOGGLE = 2;
    public static final int TRACK_ORIGINAL = 3;
    public static final int TRACK_ACCOMPANY = 4;
    public static final int PLAY_PAUSE = 5;
    public static final int PLAY_MODE = 8;
    public static final int MENU = 9;
    public static final int REPLAY = 10;
    public static final int BACK = 16;
    public static final int RECORDER = 17;
    public static final int START = 27;
    public static final int PAUSE = 28;
    public static final int FIRST = 29;
    public static final int MODE_SINGLE = 33;
    public static final int MODE_ORDER = 34;
    public static final int ACTIVATION = 38;
    public static final int MODE_RECYCLE = 39;
    public static final int COLLECT = 40;
    public static final int UNCOLLECT = 41;
    /** Same value as KeyEvent.KEYCODE_T, which the definition guide posts. */
    public static final int DEFINITION = 48;
    public static final int FULLSCREEN_MENU = 49;

    public final int keyFunctionCode;

    public EventKeyFunction(int keyFunctionCode) {
        this.keyFunctionCode = keyFunctionCode;
    }
}
