package cn.calnovo.karaoke.box.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.exception.ApiException;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.model.event.EventConfig;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import io.reactivex.disposables.CompositeDisposable;
import lib.log.core.Logger;

/**
 * The app's background work with the content server, one request per start intent:
 * ACTION_REGISTER_DEVICE registers this device (the answer is its user), ACTION_GETUSER fetches
 * the user (extra "extra" names who asked), ACTION_GET_CONFIGER fetches the device config
 * (ACTION_GET_CONFIGER_TYPE, ACTION_UPDATE_SILENCE) and its video and push channels. Results are
 * kept and posted as events.
 */
public class MainService extends Service {
    private static final String ACTION_REGISTER_DEVICE = "ACTION_REGISTER_DEVICE";
    private static final String ACTION_GETUSER = "ACTION_GETUSER";
    private static final String ACTION_GET_CONFIGER = "ACTION_GET_CONFIGER";
    private static final String ACTION_GETALIOSS_TOKEN = "ACTION_GETALIOSS_TOKEN";

    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_REGISTER_DEVICE.equals(action)) {
            registerDevice();
        } else if (ACTION_GETUSER.equals(action)) {
            requestUser(intent.getStringExtra("extra"));
        } else if (ACTION_GET_CONFIGER.equals(action)) {
            requestConfig(intent.getStringExtra("ACTION_GET_CONFIGER_TYPE"),
                intent.getBooleanExtra("ACTION_UPDATE_SILENCE", true));
        } else if (ACTION_GETALIOSS_TOKEN.equals(action)) {
            Logger.d("MainService: the content server offers no upload token");
        }
        return START_NOT_STICKY;
    }

    private void registerDevice() {
        requests.add(ApiClient.getInstance().registerDevice(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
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
        requests.add(ApiClient.getInstance().requestConfig(new ApiCallback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean config) {
                if (config != null) {
                    ConfigInfoUtil.Companion.getInstance().saveConfig(MainService.this, config);
                }
                finish(type, silent);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                finish(type, silent);
            }
        }));
        requests.add(ApiClient.getInstance().requestChannels(new ApiCallback<ConfigCDNPushBean>() {
            @Override
            public void onSuccess(ConfigCDNPushBean channels) {
                PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, JSON.toJSONString(channels));
            }
        }));
    }

    /** The config carries no newer app version, so the check never finds an update. */
    private static void finish(String type, boolean silent) {
        if (!silent) {
            EventUtils.post(new EventConfig(type, 17));
        }
        EventUtils.post(new EventConfig(type, 20, false));
    }

    @Override
    public void onDestroy() {
        requests.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
