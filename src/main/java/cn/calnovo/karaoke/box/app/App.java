package cn.calnovo.karaoke.box.app;

import android.app.Application;

import com.calnovo.sdk.util.NetworkUtil;
import com.raizlabs.android.dbflow.config.FlowManager;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;

/**
 * The application: opens the database, reads the build's channel and points the API client at the content server named by
 * the api_base_url setting.
 */
public class App extends Application {

  private static App instance;

  public static App getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    FlowManager.init(this);
    DeviceInfoUtil.getInstance().readChannel(this);
    ApiClient.init(this, getString(R.string.api_base_url));
  }

  public boolean isNetworkConnected() {
    return NetworkUtil.isNetworkAvailable(this);
  }

  /** Songs are fetched from the server even when a local copy exists, unless local play is allowed. */
  public boolean isOnlinePreferred() {
    return !SingletonPlayerControl.getInstance().isOfflineEnabled();
  }
}
