// Plain stand-in for the Xiri voice assistant SDK's service base: no assistant is present; an intent started with a "_command" extra goes to the listener.
package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppService extends Service {
    public interface IAppListener {
        void onExecute(Intent intent);
    }

    public interface ILocalAppListener {
        void onExecute(Intent intent);
    }

    private IAppListener appListener;
    private ILocalAppListener localAppListener;

    protected abstract void onInit();

    @Override
    public void onCreate() {
        super.onCreate();
        onInit();
    }

    public void setAppListener(IAppListener listener) {
        appListener = listener;
    }

    public void setLocalAppListener(ILocalAppListener listener) {
        localAppListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("_command")) {
            if (appListener != null) {
                appListener.onExecute(intent);
            } else if (localAppListener != null) {
                localAppListener.onExecute(intent);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
