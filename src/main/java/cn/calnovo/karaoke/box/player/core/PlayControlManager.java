package cn.calnovo.karaoke.box.player.core;

/**
 * Acts on playback when the server refuses the song being started.
 */
public class PlayControlManager {
    private static PlayControlManager instance;

    private PlayControlManager() {
    }

    public static synchronized PlayControlManager getInstance() {
        if (instance == null) {
            instance = new PlayControlManager();
        }
        return instance;
    }

    /** The song needs VIP and the user has none: what was playing stops instead of going on. */
    public void onVipExpired() {
        PlayerController.getInstance().stop();
    }

    public void release() {
        synchronized (PlayControlManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
