/*
 * Covers the start of the app through AppDriver: the consent dialog on a first start, device
 * registration and Home built from server data or local pages, launch JSON from another app,
 * registering again when the network returns, the disabled page and leaving Home with Back. Most
 * tests pass consent with agreeAndReachHome, which launches against a fresh test server and waits
 * for MainActivity; the server-down test never starts the server, and the sibling test stops on
 * the splash screen.
 */
package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.activity.SplashActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.player.core.NormalDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;

/** The start: consent, registration, Home from the server or the local pages, and back. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

  /**
   * JUnit makes a new instance per test, so each test starts with a fresh driver and a first
   * start.
   */
  private final AppDriver app = new AppDriver();

  @After
  public void stopServer() {
    app.stop();
  }

  /**
   * Asserts the consent dialog is up, accepts it with OK, waits for MainActivity and 2 s more, and
   * returns the driver for chaining.
   */
  private AppDriver agreeAndReachHome() throws Exception {
    app.startServer().launch();
    assertTrue(app.texts().contains("同意"));
    app.press(KeyEvent.KEYCODE_DPAD_CENTER);
    return app.runUntil(MainActivity.class).run(2000);
  }

  @Test
  public void consentIsAskedOnTheFirstStartOnlyAndAgreeContinues() throws Exception {
    agreeAndReachHome();
    assertTrue(app.activity instanceof MainActivity);

    // A second launch after consent must show no dialog and go on to MainActivity by itself.
    app.launch();
    assertNull(app.showingDialog());
    app.runUntil(MainActivity.class);
    assertTrue(app.activity instanceof MainActivity);
  }

  @Test
  public void exitOnTheConsentDialogClosesTheApp() throws Exception {
    app.startServer().launch();
    // Left moves focus to the exit button, so OK closes the splash screen instead of agreeing.
    app.press(KeyEvent.KEYCODE_DPAD_LEFT).press(KeyEvent.KEYCODE_DPAD_CENTER);

    assertTrue(app.activity instanceof SplashActivity);
    assertTrue(app.activity.isFinishing());
  }

  @Test
  public void splashRegistersTheDeviceAndOpensHomeWithTheServersTabsAndTiles() throws Exception {
    agreeAndReachHome();

    assertTrue(app.server.isRegistered(ApiClient.getDeviceId()));
    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof HomeFragment);
    // These tab and tile texts come from the server's Home data.
    assertTrue(app.texts().containsAll(java.util.List.of("首页", "聚会", "热歌榜", "歌星")));
  }

  @Test
  public void launchDataFromAnotherAppOpensTheNamedPage() throws Exception {
    app.startServer().launch("{\"version\":0,\"function\":\"openPage\",\"data\":{\"pageCode\":\"0023\","
        + "\"title\":\"热歌榜\",\"ns\":\"music\",\"type\":\"rank\",\"id\":\"hot\"}}");
    // OK still answers consent, since each test is a first start.
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).runUntil(MainActivity.class).run(2000);

    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof RecommendFragment);
    assertTrue(app.texts().containsAll(java.util.List.of("热歌榜", "奔跑吧少年")));
  }

  @Test
  public void launchDataWithAListPlaysItsSongs() throws Exception {
    app.startServer().launch("{\"version\":0,\"function\":\"musicAdd\",\"data\":{\"title\":\"热歌榜\",\"id\":\"hot\"}}");
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).runUntil(MainActivity.class).run(1000);
    // Waits up to 20 times 500 ms, about 10 s, for a current song to appear.
    for (int i = 0; i < 20 && PlayerController.getInstance().getCurrentMusic() == null; i++) {
      app.run(500);
    }

    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof PlayerFragment);
    // Song 100005 heads the list and must be the first one played.
    assertEquals("100005", PlayerController.getInstance().getCurrentMusic().getSerialNo());
    // The list becomes the loop list; the ordered queue is cleared at start for a user who has not paid.
    assertEquals(8, NormalDispatcher.getInstance().getMusicList().size());
  }

  @Test
  public void aSpokenSearchThatStartsTheAppShowsItsResults() throws Exception {
    app.startServer().launch("{\"version\":0,\"function\":\"skVoice\",\"data\":"
        + "[{\"clientContext\":\"MUSIC_SEARCH\",\"params\":\"晚风轻唱\"}]}");
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).runUntil(MainActivity.class).run(3000);

    assertTrue(app.texts().toString(), app.texts().contains("晚风轻唱"));
  }

  @Test
  public void whenTheNetworkComesBackTheDeviceRegistersAgain() throws Exception {
    agreeAndReachHome();
    ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();
    app.server.forgetRegistration(ApiClient.getDeviceId());
    // With no active network the broadcast must not register again, which checks that only a
    // returning network triggers it.
    shadowOf(cm).setActiveNetworkInfo(null);
    app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    app.run(1000);
    assertFalse(app.server.isRegistered(ApiClient.getDeviceId()));

    // Restoring the saved network info and broadcasting again must register the device anew.
    shadowOf(cm).setActiveNetworkInfo(network);
    app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    app.run(1500);
    assertTrue(app.server.isRegistered(ApiClient.getDeviceId()));
  }

  @Test
  public void aNonOfficialBuildBesideTheSiblingAppStopsAtTheDisabledPage() throws Exception {
    // A launcher entry for the sibling package is registered so resolving its launch intent finds
    // an activity.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage("com.calnovo.karaoke");
    ResolveInfo sibling = new ResolveInfo();
    sibling.activityInfo = new ActivityInfo();
    sibling.activityInfo.packageName = "com.calnovo.karaoke";
    sibling.activityInfo.name = "com.calnovo.karaoke.Main";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(launcher, sibling);
    // MainActivity is never expected here, so the driver runs a fixed 8 s instead of waiting for
    // it.
    app.startServer().launch().press(KeyEvent.KEYCODE_DPAD_CENTER).run(8000);

    assertTrue(app.activity instanceof SplashActivity);
    assertTrue(((SplashActivity) app.activity).getCurrentFragment() instanceof DeviceDisableFragment);
  }

  @Test
  public void homeFallsBackToTheLocalPagesWhenTheServerIsDown() {
    // No server is started, so Home must be built from local pages.
    app.launch().press(KeyEvent.KEYCODE_DPAD_CENTER).runUntil(MainActivity.class).run(2000);

    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof HomeFragment);
    assertTrue(app.texts().containsAll(java.util.List.of("点歌", "应用", "已点歌曲")));
    // 聚会 comes only from server data, so its absence shows the local pages were used.
    assertFalse(app.texts().contains("聚会"));
  }

  @Test
  public void backOnHomeAsksBeforeLeavingAndCancelStays() throws Exception {
    agreeAndReachHome();
    // Up to three Back presses, stopping as soon as the leave dialog shows.
    for (int i = 0; i < 3 && app.showingDialog() == null; i++) {
      app.press(KeyEvent.KEYCODE_BACK);
    }
    assertTrue(app.texts().containsAll(java.util.List.of("取消", "确定")));

    // OK on the focused cancel button must close the dialog and keep the activity.
    app.press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertNull(app.showingDialog());
    assertFalse(app.activity.isFinishing());

    for (int i = 0; i < 3 && app.showingDialog() == null; i++) {
      app.press(KeyEvent.KEYCODE_BACK);
    }
    // Right moves focus to confirm, so OK must finish MainActivity itself.
    app.press(KeyEvent.KEYCODE_DPAD_RIGHT).press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertTrue(app.activity.isFinishing());
    assertEquals(MainActivity.class, app.activity.getClass());
  }
}
