package cn.calnovo.karaoke.box.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnovo.karaoke.box.model.event.EventHdmiChange;
import cn.calnovo.karaoke.box.utils.EventUtils;

/** An HDMI output was plugged in or out: the screens are counted again. */
public class HdmiReceiver extends BroadcastReceiver {
    public static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_HDMI_PLUGGED.equals(intent.getAction())) {
            EventUtils.post(new EventHdmiChange());
        }
    }
}
