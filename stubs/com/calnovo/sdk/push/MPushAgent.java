// Plain stand-in for the push SDK: it keeps the configuration and connects nowhere, so no push message ever arrives.
package com.calnovo.sdk.push;

import android.content.Context;
import android.util.Log;

import java.net.Proxy;

public class MPushAgent {
    private static final String TAG = "MPushAgent";
    private static MPushAgent instance;
    private String appKey;
    private String deviceToken;
    private boolean started;

    private MPushAgent() {
    }

    public static synchronized MPushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new MPushAgent();
        }
        return instance;
    }

    public void init(String appKey, String appSecret, String deviceToken, String alias, String versionName,
                     Proxy httpProxy, Proxy socketProxy) {
        this.appKey = appKey;
        this.deviceToken = deviceToken;
    }

    public void startPush() {
        if (appKey == null || started) {
            return;
        }
        started = true;
        Log.i(TAG, "push for " + appKey + ", token " + deviceToken + ": no push server, nothing connected");
    }
}
