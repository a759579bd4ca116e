/*
 * Tracks whether the device is connected across connectivity broadcasts and posts EventNetwork
 * only when that state flips. The last state seen is kept in the connected field of one receiver
 * instance, built by newInstance and registered with getIntentFilter's filter.
 */
package cn.calnovo.karaoke.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * Connectivity broadcasts become EventNetwork, posted when the connected state changes (the
 * broadcast that comes right after registering is only taken as the starting state).
 */
public class SystemEventReceiver extends BroadcastReceiver {
    /**
     * Null until the first broadcast arrives, so that first one can be told apart from later ones.
     */
    private Boolean connected;

    public static SystemEventReceiver newInstance() {
        return new SystemEventReceiver();
    }

    @SuppressWarnings("deprecation")
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean now = info != null && info.isConnected();
        Boolean before = connected;
        connected = now;
        // On the first broadcast, the sticky one replayed at registration is dropped and any other
        // is posted; after that only a change posts. E.g. registered while online, the sticky
        // broadcast stores true silently, and losing the network then posts EventNetwork(false).
        if (before == null ? isInitialStickyBroadcast() : before == now) {
            return;
        }
        EventUtils.post(new EventNetwork(now));
    }
}
