package cn.calnovo.karaoke.box.fragment.base;

import android.view.KeyEvent;

/**
 * The activity that shows the player behind or over its pages.
 */
public interface PlayerHost {
    /** The player fills the screen in front of the pages. */
    boolean isFullScreen();

    void enterFullScreen();

    void exitFullScreen();

    /** Hands a remote key to the player; true when the player used it. */
    boolean dispatchPlayerKey(KeyEvent event);
}
