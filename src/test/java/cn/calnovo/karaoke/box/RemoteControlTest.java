/*
 * Drives the app through AppDriver the way outside senders would: UDP datagrams to the LAN
 * receiver, an HDMI display plugged in, a push-enabled registration, launch JSON from another app,
 * and a start of the voice service. Each test first reaches Home or launches with data, acts, and
 * lets time pass through the driver's run calls before checking the player, the current fragment,
 * the on-screen texts or the log. The helper send wraps every command in the receiver's JSON
 * envelope and waits 1500 ms after sending, so an assertion can follow it at once.
 */
package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.display.HdmiReceiver;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.fragment.VideoFragment;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.udp.UdpReceiver;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.voice.xiajie.XiajieVoiceService;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/** The phone's datagrams, danmu on one or two screens, push, a video launch, and a spoken
 * search after the main screen has ended. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

  /**
   * JUnit builds a new test instance per test method, so each test gets its own driver and nothing
   * carries over between tests.
   */
  private final AppDriver app = new AppDriver();

  /**
   * Runs after every test, passed or failed, so whatever the driver started is stopped before the
   * next test.
   */
  @After
  public void stopServer() {
    app.stop();
  }

  /** Sends a command to the LAN remote receiver as a phone would, from this machine's loopback. */
  private void send(String function, String data) throws IOException {
    // The data argument is spliced in unquoted, so it must already be JSON text;
    // send("keyFunction", "28") yields {"version":0,"function":"keyFunction","data":28}.
    byte[] bytes = ("{\"version\":0,\"function\":\"" + function + "\",\"data\":" + data + "}")
        .getBytes(StandardCharsets.UTF_8);
    // Port 0 lets the system pick any free local port; only the destination port, read from the
    // receiver, must match.
    try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(),
          UdpReceiver.getInstance().getPort()));
    }
    // Gives the app 1500 ms through the driver so the datagram is handled before the caller
    // asserts.
    app.run(1500);
  }

  @Test
  public void thePhonesDatagramsOrderASongPauseItAndOpenAPageByCode() throws Exception {
    app.reachHome();
    // topPlay is true, so the ordered song is expected to become the current one and start
    // playing.
    send("orderSong", "{\"topPlay\":true,\"music\":{\"serialNo\":\"100003\",\"nameNorm\":\"城南旧梦\",\"charge\":-1024}}");
    app.run(1500);
    assertEquals("100003", PlayerController.getInstance().getCurrentMusic().getSerialNo());
    assertTrue(PlayerController.getInstance().isPlaying());

    // After key function 28 the player must no longer report that it is playing.
    send("keyFunction", "28");
    assertFalse(PlayerController.getInstance().isPlaying());

    // Page code 0023 must make RecommendFragment the current fragment.
    send("openPage", "{\"pageCode\":\"0023\"}");
    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof RecommendFragment);
  }

  @Test
  public void aDanmuDatagramShowsOnThePlayer() throws Exception {
    app.reachHome();
    send("danmu", "{\"content\":\"生日快乐\",\"color\":\"#ff0000\"}");

    // The message argument prints every on-screen text, so a failure shows what was displayed
    // instead.
    assertTrue(app.texts().toString(), app.texts().contains("生日快乐"));
  }

  @Test
  public void withASecondDisplayAttachedTheDanmuShowsOnIt() throws Exception {
    int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", 2 /* Display.TYPE_EXTERNAL: HDMI */);
    DisplayManager displays = (DisplayManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.DISPLAY_SERVICE);
    // With the presentation flag the added display is listed in the presentation category, which
    // is what makes it usable as a second screen.
    shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
    app.reachHome();
    // The plug broadcast is sent only after Home is up, so the app sees the display both at hand
    // and announced.
    app.activity.sendBroadcast(new Intent(HdmiReceiver.ACTION_HDMI_PLUGGED));
    app.run(1500);

    send("danmu", "{\"content\":\"第二屏\"}");
    assertNotNull(app.showingDialog());
    // The danmu dialog's window must sit on the added display, not the default one.
    assertEquals(id, app.showingDialog().getWindow().getWindowManager().getDefaultDisplay().getDisplayId());
    assertTrue(app.texts().toString(), app.texts().contains("第二屏"));
  }

  @Test
  public void aDeviceTheServerEnablesForPushStartsTheAgentWithItsToken() throws Exception {
    // Push is enabled for this device before the first launch, so the registration answer already
    // carries it.
    app.startServer().server.setPushEnabled(ApiClient.getDeviceId(), true);
    app.launch().press(KeyEvent.KEYCODE_DPAD_CENTER).runUntil(MainActivity.class).run(2000);
    // Home may start before registration answers; opened again, it finds the stored token.
    app.leave().launch().runUntil(MainActivity.class).run(2000);

    String token = DeviceInfoUtil.getInstance().getPushToken();
    assertNotNull(token);
    // The agent's log line must name both the channel string and the exact token stored on the
    // device.
    assertTrue(ShadowLog.getLogsForTag("MPushAgent").stream()
        .anyMatch(log -> log.msg.contains("karaoke_box_ott") && log.msg.contains("token " + token)));
    // Clicking fragment_maintitle_setlay must open a page that shows the string
    // activity_set_text_wechat_pointsong_channel.
    app.activity.findViewById(R.id.fragment_maintitle_setlay).performClick();
    app.run(1500);
    assertTrue(app.texts().toString(),
        app.texts().contains(app.activity.getString(R.string.activity_set_text_wechat_pointsong_channel)));
  }

  /**
   * Depth-first, parent before children; returns the first IjkVideoView found, or null. A view
   * that is not a ViewGroup fails the loop condition at once, so leaves end the search.
   */
  private static IjkVideoView findPlayer(View view) {
    if (view instanceof IjkVideoView) {
      return (IjkVideoView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      IjkVideoView found = findPlayer(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Test
  public void anOpenVideoLaunchPlaysItsUrlAndBackGoesHomeAsItsFlagSays() throws Exception {
    app.startServer();
    // backCalnovoHome true sets what Back does after the video; the URL points at media 100005 on
    // the test server.
    app.launch("{\"version\":0,\"function\":\"openVideo\",\"backCalnovoHome\":true,\"data\":{\"pageCode\":\"0040\","
        + "\"title\":\"MV\",\"url\":\"" + app.server.getBaseUrl() + "media/100005\"}}");
    // The center press answers the consent dialog shown on a first start.
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).runUntil(MainActivity.class).run(2000);

    MainActivity main = (MainActivity) app.activity;
    assertTrue(main.getCurrentFragment() instanceof VideoFragment);
    // A null result from findPlayer fails the test with an exception rather than an assertion.
    assertTrue(findPlayer(main.getCurrentFragment().getView()).isPlaying());

    // main was captured before Back, so this checks that the same activity now shows Home rather
    // than closing.
    app.press(KeyEvent.KEYCODE_BACK).run(1000);
    assertTrue(main.getCurrentFragment() instanceof HomeFragment);
  }

  @Test
  public void aSpokenSearchAfterTheMainScreenEndedStartsTheAppAndShowsTheResults() throws Exception {
    // Leaving Home must clear the running flag, which is the state the voice search has to start
    // from.
    app.reachHome().leave();
    assertFalse(DeviceInfoUtil.getInstance().isRunning());

    RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
        XiajieVoiceService.class).putExtra("common", "search").putExtra("songName", "城南"));
    // The service has to open MainActivity itself; the first run gives it time, runUntil waits for
    // the activity, the last run lets the search finish.
    app.run(1000).runUntil(MainActivity.class).run(3000);

    assertTrue(app.activity instanceof MainActivity && !app.activity.isDestroyed());
    // The expected row is the result's index, two spaces, then name and singer joined by a dash.
    assertTrue(app.texts().toString(), app.texts().contains("1  城南旧梦 - 陈晚舟"));
  }
}
