/*
 * Base for key handlers; by default onKeyEvent handles no key and returns false.
 */
package cn.calnovo.karaoke.box.playback;

import android.content.Context;
import android.view.KeyEvent;

public abstract class KeyEventHandler {
    public boolean onKeyEvent(final Context context, final int keyCode, final KeyEvent keyEvent) {
        return false;
    }
}
