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
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        int function;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                function = EventKeyFunction.NEXT;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                function = EventKeyFunction.REPLAY;
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                function = EventKeyFunction.PLAY_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                function = EventKeyFunction.START;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                function = EventKeyFunction.PAUSE;
                break;
            default:
                return;
        }
        EventUtils.post(new EventKeyFunction(function));
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
