// Plain stand-in for the Xiri voice assistant SDK's reply channel: no assistant speaks, so each reply is logged.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Feedback {
    private static final String TAG = "XiriFeedback";
    private String token;

    public Feedback(Context context) {
    }

    public void begin(Intent intent) {
        token = intent.getStringExtra("_token");
    }

    public void feedback(String text, int type) {
        Log.i(TAG, "reply (type " + type + ", token " + token + "): " + text);
    }
}
