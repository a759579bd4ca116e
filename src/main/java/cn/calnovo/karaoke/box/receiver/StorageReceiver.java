package cn.calnovo.karaoke.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnovo.karaoke.box.model.event.EventAppChange;
import cn.calnovo.karaoke.box.utils.EventUtils;
import lib.log.core.Logger;

/**
 * A storage (USB drive, SD card) was mounted or removed: local apps and songs on it come or go,
 * so the pages showing them are told to refresh.
 */
public class StorageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            Logger.d("storage %s: %s", action, intent.getData());
            EventUtils.post(new EventAppChange());
        }
    }
}
