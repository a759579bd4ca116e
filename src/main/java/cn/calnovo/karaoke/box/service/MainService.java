/*
 * Each start intent starts one asynchronous request through ApiClient. Every request's Disposable
 * goes into one CompositeDisposable, so destroying the service cancels whatever is still pending.
 * Answers are stored in the shared utilities (user info, device push credentials, config,
 * preference store) before the matching event is posted, so a listener reacting to the event reads
 * the new values. A config answer can also start a background download of the launch advert's
 * video.
 */
package cn.calnovo.karaoke.box.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calnovo.sdk.util.HashUtil;
import com.calnovo.sdk.util.StorageUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.model.event.EventConfig;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import lib.log.core.Logger;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's background work with the content server, one request per start intent:
 * ACTION_REGISTER_DEVICE registers this device (the answer is its user), ACTION_GETUSER fetches
 * the user (extra "extra" names who asked), ACTION_GET_CONFIGER fetches the device config
 * (ACTION_GET_CONFIGER_TYPE, ACTION_UPDATE_SILENCE), whether it names a newer app, the launch
 * advert's video, and the video and push channels. Results are kept and posted as events.
 */
public class MainService extends Service {
    private static final String ACTION_REGISTER_DEVICE = "ACTION_REGISTER_DEVICE";
    private static final String ACTION_GETUSER = "ACTION_GETUSER";
    private static final String ACTION_GET_CONFIGER = "ACTION_GET_CONFIGER";
    private static final String ACTION_GETALIOSS_TOKEN = "ACTION_GETALIOSS_TOKEN";

    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing; START_NOT_STICKY is returned for every
        // intent.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_REGISTER_DEVICE.equals(action)) {
            registerDevice();
        } else if (ACTION_GETUSER.equals(action)) {
            requestUser(intent.getStringExtra("extra"));
        } else if (ACTION_GET_CONFIGER.equals(action)) {
            // Without the silence extra, the request is silent.
            requestConfig(intent.getStringExtra("ACTION_GET_CONFIGER_TYPE"),
                intent.getBooleanExtra("ACTION_UPDATE_SILENCE", true));
        } else if (ACTION_GETALIOSS_TOKEN.equals(action)) {
            // This action is only noted in the log; no request is made.
            Logger.d("MainService: the content server offers no upload token");
        }
        return START_NOT_STICKY;
    }

    private void registerDevice() {
        requests.add(ApiClient.getInstance().registerDevice(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                // Push credentials are stored first, then the user, and both before event 17 is
                // posted.
                DeviceInfoUtil.getInstance().setPushCredentials(user.pushToken, user.pushSecret);
                UserInfoUtil.getInstance().setUserInfo(user);
                EventUtils.post(new EventUserInfo(17));
            }

        }));
    }

    private void requestUser(final String from) {
        requests.add(ApiClient.getInstance().requestUserInfo(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                UserInfoUtil.getInstance().setUserInfo(user);
                EventUtils.post(new EventUserInfo(20, from));
            }
        }));
    }

    /** Non-silent requests also report checking (16) and done (17); all report the result (20). */
    private void requestConfig(final String type, final boolean silent) {
        if (!silent) {
            EventUtils.post(new EventConfig(type, 16));
        }
        // The config and channel requests run independently; only the config answer, or its error,
        // completes the report through finish.
        requests.add(ApiClient.getInstance().requestConfig(new ApiCallback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean config) {
                if (config != null) {
                    // The config is saved before finish posts, so listeners of event 20 see the
                    // new config.
                    ConfigInfoUtil.Companion.getInstance().saveConfig(MainService.this, config);
                    downloadAdvert(config.launch_page);
                }
                // A null config still reports, with no update. E.g. a config versionCode of 120
                // against an installed 115 gives hasUpdate true.
                finish(type, silent, config != null && config.versionCode > appVersionCode());
            }

            @Override
            public void onError(ApiException e) {
                // After ApiCallback's own error handling, an error still ends the report with no
                // update, so a non-silent caller always gets 17 and then 20.
                super.onError(e);
                finish(type, silent, false);
            }
        }));
        requests.add(ApiClient.getInstance().requestChannels(new ApiCallback<ConfigCDNPushBean>() {
            @Override
            public void onSuccess(ConfigCDNPushBean channels) {
                // The channels are stored as a JSON string under CDN_PUSH_INFO; an error leaves
                // the earlier value in place.
                PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, JSON.toJSONString(channels));
            }
        }));
    }

    /** hasUpdate: the config names a newer version of the app than this one. */
    private static void finish(String type, boolean silent, boolean hasUpdate) {
        if (!silent) {
            EventUtils.post(new EventConfig(type, 17));
        }
        EventUtils.post(new EventConfig(type, 20, hasUpdate));
    }

    /**
     * When the package can't be found, 0 is returned, so any positive config version counts as
     * newer.
     */
    private long appVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The launch advert's video is kept where the splash looks for it, for the next start. */
    private void downloadAdvert(ConfigBean.LaunchPage page) {
        if (page == null || TextUtils.isEmpty(page.videoAddress)) {
            return;
        }
        final String url = page.videoAddress;
        // The file is named by a hash of the url. A changed advert url gets a new file, and an
        // unchanged one is found by the exists check below and not downloaded again.
        final File file = new File(StorageUtil.getDir(this, "/CalnovoBox/config/"), HashUtil.hash(url) + ".mp4");
        if (file.exists()) {
            return;
        }
        // Runs on the io scheduler, and a failure is only logged.
        requests.add(Completable.fromAction(() -> {
            // The video is written to a .part file and renamed only when complete, so the final
            // name never holds a half-written video.
            File part = new File(file.getPath() + ".part");
            try (Response response = EasyHttp.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> { }, e -> Logger.d("MainService: advert video not kept: " + e)));
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests, including a running advert download.
        requests.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
