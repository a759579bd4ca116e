/*
 * Turns a media-button broadcast into at most one EventKeyFunction posted on the app's event bus.
 * onReceive narrows the broadcast down to the first press of a key, and keyFunction maps that
 * key's code; a key that maps to a function also ends an ordered broadcast.
 */
package cn.calnovo.karaoke.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * Media buttons (headset, remote media keys) become the player's key functions.
 */
public class HeadsetButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first down event of a press counts. Key-up events and repeats from a held key
        // are dropped, so one press gives one function.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        int function = keyFunction(event.getKeyCode());
        if (function < 0) {
            return;
        }
        EventUtils.post(new EventKeyFunction(function));
        // A consumed key stops an ordered broadcast so lower-priority receivers don't act on the
        // same press; abortBroadcast is only allowed on ordered broadcasts.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /** The key function a media button stands for, or -1 for any other key. */
    public static int keyFunction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return EventKeyFunction.NEXT;
            // The previous-track key maps to REPLAY, not to a separate previous function.
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return EventKeyFunction.REPLAY;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                return EventKeyFunction.PLAY_PAUSE;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return EventKeyFunction.START;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return EventKeyFunction.PAUSE;
            default:
                return -1;
        }
    }
}
