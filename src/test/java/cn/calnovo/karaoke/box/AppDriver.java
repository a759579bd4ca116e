package cn.calnovo.karaoke.box;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;



import androidx.test.platform.app.InstrumentationRegistry;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.activity.SplashActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.event.EventUserOffline;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import com.calnovo.karaoke.recorder.service.RecorderService;
import server.ContentServer;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/**
 * Runs the program under Robolectric as a person would: the content server stand-in on a free local
 * port, the launcher activity, the activities and services it starts, and remote keys.
 */
public class AppDriver {

  public final ContentServer server = new ContentServer();
  public Activity activity;
  private static final Map<Integer, Integer> DIRECTIONS = Map.of(
      KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT,
      KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
  private static final List<String> WORKERS =
      List.of("RxCachedThreadScheduler", "IjkVideoView-open", "DefaultDispatcher-worker");
  /** Rx's timers (delays, polls, debounces) run on the program's time, as its looper does. */
  private final TestScheduler clock = new TestScheduler();
  private final Map<Class<?>, Service> services = new HashMap<>();
  private final List<ActivityController<?>> controllers = new ArrayList<>();
  private int serviceStarts;

  public AppDriver() {
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
  }

  /** Starts the server stand-in and points the API client at it. */
  public AppDriver startServer() throws IOException {
    server.start(0);
    ApiClient.setBaseUrl(server.getBaseUrl());
    return this;
  }

  /** Starts the server and the app, agrees on the consent and runs on to Home; songs last 8 s. */
  public AppDriver reachHome() throws IOException {
    System.setProperty(IjkVideoView.DURATION_PROPERTY, "8000");
    return startServer().launch().press(KeyEvent.KEYCODE_DPAD_CENTER).runUntil(MainActivity.class).run(1000);
  }

  /** The server takes the device as paid and the app fetches its user again. */
  public AppDriver pay() {
    server.setPaid(ApiClient.getDeviceId(), true);
    EventBus.getDefault().post(new EventUserOffline());
    return run(1500);
  }

  public static MusicInfo song(String serialNo, int charge) {
    MusicInfo info = new MusicInfo();
    info.setSerialNo(serialNo);
    info.setNameNorm("song " + serialNo);
    info.setCharge(charge);
    return info;
  }

  /** Orders the song as a list page does and lets the program take it. */
  public AppDriver order(OrderType type, String serialNo, int charge) {
    EventBus.getDefault().post(new EventOrderSong(type, song(serialNo, charge)));
    return run(1500);
  }

  /** Opens the launcher with the permissions the splash asks for already granted. */
  public AppDriver launch() {
    return launch(null);
  }

  /** Opens the launcher as another app would, with launch data (JSON) in the "data" extra. */
  public AppDriver launch(String data) {
    if (Boolean.getBoolean("log")) {
      ShadowLog.stream = System.out;
    }
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO);
    Intent intent = new Intent(app, SplashActivity.class).putExtra("data", data);
    activity = track(Robolectric.buildActivity(SplashActivity.class, intent)).setup().get();
    return run(500);
  }

  /** Lets the program run for about {@code millis} of its time, following activities it starts. */
  public AppDriver run(long millis) {
    for (long done = 0; done < millis; done += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
      pause(25);
      awaitWorkers();
      Intent service;
      while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
        startService(service);
      }
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null && next.getComponent() != null
          && next.getComponent().getPackageName().equals(activity.getPackageName())) {
        activity = startActivity(next);
      }
    }
    return this;
  }

  private static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Waits, up to 5 s, while a worker thread of the program is busy (a request, a player opening), so
   * that a slow machine gives the program's time the same answers as a fast one.
   */
  private static void awaitWorkers() {
    long end = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < end
        && Thread.getAllStackTraces().keySet().stream().anyMatch(AppDriver::busy)) {
      pause(5);
    }
  }

  private static boolean busy(Thread thread) {
    return thread.getState() == Thread.State.RUNNABLE
        && WORKERS.stream().anyMatch(thread.getName()::startsWith);
  }

  private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
    controllers.add(controller);
    return controller;
  }

  /** Android runs a started service's onStartCommand on the main thread; so does this. */
  @SuppressWarnings("unchecked")
  private void startService(Intent intent) {
    try {
      Class<? extends Service> type =
          (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
      Service service = services.get(type);
      if (service == null) {
        service = Robolectric.buildService(type, intent).create().get();
        services.put(type, service);
      }
      service.onStartCommand(intent, 0, ++serviceStarts);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  @SuppressWarnings("unchecked")
  private Activity startActivity(Intent intent) {
    try {
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      return track(Robolectric.buildActivity(type, intent)).setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Presses and releases a remote key on the focused window. */
  public AppDriver press(int keyCode) {
    Dialog dialog = showingDialog();
    long now = SystemClock.uptimeMillis();
    Window window = dialog != null ? dialog.getWindow() : activity.getWindow();
    boolean handled = false;
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      KeyEvent event = new KeyEvent(now, now, action, keyCode, 0);
      handled |= dialog != null ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
    }
    // An arrow nobody handled moves the focus, as the window's input stage does on a device.
    Integer direction = DIRECTIONS.get(keyCode);
    View focused = window.getCurrentFocus();
    if (!handled && direction != null && focused != null) {
      View next = focused.focusSearch(direction);
      if (next != null) {
        next.requestFocus(direction);
      }
    }
    return run(300);
  }

  public Dialog showingDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** The device has a microphone, and the recorder service binds as Android would. */
  public AppDriver withMicrophone() {
    Application application = RuntimeEnvironment.getApplication();
    shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
    Intent bind = new Intent(application, RecorderService.class);
    shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
        Robolectric.buildService(RecorderService.class).create().get().onBind(bind));
    return this;
  }

  /** The first view of the type under the view (with the text, when one is given), else null. */
  public static <T extends View> T find(View view, Class<T> type, String text) {
    if (type.isInstance(view) && !(view instanceof EditText)
        && (text == null || text.equals(((TextView) view).getText().toString()))) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Every visible text on screen: the activity, then a dialog over it. */
  public List<String> texts() {
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    Dialog dialog = showingDialog();
    if (dialog != null) {
      collect(dialog.getWindow().getDecorView(), texts);
    }
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof WebView && ((WebView) view).getUrl() != null) {
      texts.add(((WebView) view).getUrl());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }

  /** Runs until the current activity is of the given type, or about 30 s of the program's time. */
  public AppDriver runUntil(Class<? extends Activity> type) {
    for (int i = 0; i < 60 && !type.isInstance(activity); i++) {
      run(500);
    }
    return this;
  }

  /** Ends the activities it started, as leaving the app would. */
  public AppDriver leave() {
    for (ActivityController<?> controller : controllers) {
      if (!controller.get().isDestroyed()) {
        controller.pause().stop().destroy();
      }
    }
    return this;
  }

  /** Leaves the app and stops the server. */
  public void stop() {
    leave();
    server.stop();
    RxJavaPlugins.setComputationSchedulerHandler(null);
  }

  /** Leaves the app and starts it again from the launcher, on to Home. */
  public AppDriver restart() {
    leave();
    return launch().runUntil(MainActivity.class).run(2000);
  }
}
