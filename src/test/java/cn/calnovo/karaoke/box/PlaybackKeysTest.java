/*
 * Drives MainActivity's remote-key functions by posting EventKeyFunction events on the default
 * EventBus, or by pressing media keys, then reads the PlayerController singleton's song, track,
 * mode and position. Setup reaches home and orders three free songs: 100001 as top play, then
 * 100003 and 100005 behind it. It then runs the app 1.5 s so 100001 is playing, and teardown stops
 * the driver. The VIP-gated keys are checked before and after app.pay(), and the network gate with
 * no active network. Recording needs a microphone and payment.
 */
package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.record.NetworkChecker;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import com.calnovo.karaoke.recorder.service.RecorderService;
import com.calnovo.sdk.util.FileUtil;

/** The remote-key functions MainActivity carries out, their VIP and
 * network gates, and what follows a song's end in each play mode. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackKeysTest {

  private final AppDriver app = new AppDriver();
  /**
   * The player singleton is taken when the test object is built, before setup. It must be the same
   * instance the app plays through.
   */
  private final PlayerController player = PlayerController.getInstance();

  @Before
  public void playTwoSongs() throws Exception {
    app.reachHome();
    // 100001 goes in as top play so it starts at once. 100003 and 100005 queue behind it in that
    // order, which is the order the NEXT and loop tests expect.
    for (String serialNo : new String[] {"100001", "100003", "100005"}) {
      app.order(serialNo.equals("100001") ? OrderType.TOP_PLAY : OrderType.DEFAULT, serialNo, MusicInfo.FREE);
    }
    // Gives the first song 1.5 s to load and start before any test reads playing().
    app.run(1500);
  }

  @After
  public void stopServer() {
    app.stop();
  }

  private void key(int code, long millis) {
    // Posts the function as the remote would, then runs the app for millis so the handler and any
    // load it starts can finish. A millis of 0 posts without running.
    EventBus.getDefault().post(new EventKeyFunction(code));
    app.run(millis);
  }

  private String playing() {
    // No null check: this relies on setup having started a song.
    return player.getCurrentMusic().getSerialNo();
  }

  /** The throttle reads the wall clock, which Robolectric does not fake: a second apart is slept. */
  @Test
  public void nextSkipsAtMostOncePerSecond() throws Exception {
    assertEquals("100001", playing());
    // A real second passes so the first NEXT comes at least a second after setup, on the wall
    // clock the throttle reads.
    Thread.sleep(1000);
    // Two NEXTs back to back: only the first may skip, so 100001 moves to 100003 and not on to
    // 100005. The 1000 ms after the second lets the load finish, which loading being false
    // confirms.
    key(EventKeyFunction.NEXT, 0);
    key(EventKeyFunction.NEXT, 1000);
    assertEquals("100003", playing());
    assertFalse(player.loading);

    // Another real second apart, so this NEXT is let through and reaches the third song.
    Thread.sleep(1000);
    key(EventKeyFunction.NEXT, 1000);
    assertEquals("100005", playing());
  }

  @Test
  public void theRemotesMediaKeysPauseResumeAndSkip() {
    if (app.showingDialog() != null) {
      app.press(KeyEvent.KEYCODE_BACK).run(500); // the player's definition tip, shown once per install
    }
    // Media keys go through the activity's key handling, unlike key(), which posts the function
    // directly.
    app.press(KeyEvent.KEYCODE_MEDIA_PAUSE).run(500);
    assertFalse(player.isPlaying());
    app.press(KeyEvent.KEYCODE_MEDIA_PLAY).run(500);
    assertTrue(player.isPlaying());
    app.press(KeyEvent.KEYCODE_MEDIA_NEXT).run(1000);
    assertEquals("100003", playing());
  }

  @Test
  public void keysThatNeedTheNetworkAreRefusedOffline() {
    ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the app see no connection. NEXT is then refused with the
    // network_lose toast, and 100001 keeps playing.
    shadowOf(cm).setActiveNetworkInfo(null);
    key(EventKeyFunction.NEXT, 500);
    assertEquals("100001", playing());
    assertEquals(app.activity.getString(R.string.network_lose), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void whenASongEndsSingleModePlaysItAgainAndListLoopPutsItLast() {
    // Play modes are VIP functions, so the device pays first.
    app.pay();
    // In single mode the 8 s run covers the end of 100001, which starts again while the queue
    // order stays as it was.
    key(EventKeyFunction.MODE_SINGLE, 300);
    app.run(8000);
    assertEquals("100001", playing());
    assertEquals(Arrays.asList("100001", "100003", "100005"), queue());

    // In list loop the ended song moves to the tail, so 100003 becomes head and plays. [100001,
    // 100003, 100005] becomes [100003, 100005, 100001].
    key(EventKeyFunction.MODE_RECYCLE, 300);
    app.run(8000);
    assertEquals("100003", playing());
    assertEquals(Arrays.asList("100003", "100005", "100001"), queue());
  }

  private static List<String> queue() {
    List<String> serialNos = new ArrayList<>();
    // Reads the dispatcher's queue in order, head first, as serial numbers for list comparison.
    for (MusicInfo info : LoopDispatcher.getInstance().getMusicList()) {
      serialNos.add(info.getSerialNo());
    }
    return serialNos;
  }

  @Test
  public void trackKeysSwitchBetweenOriginalAndAccompaniment() {
    // The starting track depends on the player, so the toggle is checked against before.other()
    // rather than a fixed track.
    PlayTrack before = player.getCurrentTrack();
    key(EventKeyFunction.TRACK_TOGGLE, 500);
    assertEquals(before.other(), player.getCurrentTrack());

    key(EventKeyFunction.TRACK_ORIGINAL, 500);
    assertEquals(PlayTrack.ORIGINAL, player.getCurrentTrack());
    key(EventKeyFunction.TRACK_ACCOMPANY, 500);
    assertEquals(PlayTrack.ACCOMPANY, player.getCurrentTrack());
    // Pressing ACCOMPANY again keeps it, because the track keys set a track rather than toggle it.
    key(EventKeyFunction.TRACK_ACCOMPANY, 500);
    assertEquals(PlayTrack.ACCOMPANY, player.getCurrentTrack());
  }

  @Test
  public void modeKeysAndReplayShowTheVipNoticeUntilTheUserPays() {
    // While unpaid, PLAY_MODE leaves the mode unchanged and shows the VIP toast.
    PlayModel before = player.getCurrentModel();
    key(EventKeyFunction.PLAY_MODE, 500);
    assertEquals(before, player.getCurrentModel());
    assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.videoplay_vip_function_toast)));

    app.pay();

    // After paying, PLAY_MODE moves to getNextModel(). That value is read before the key, so the
    // expected mode is whatever follows the current one.
    PlayModel next = player.getNextModel();
    key(EventKeyFunction.PLAY_MODE, 500);
    assertEquals(next, player.getCurrentModel());
    key(EventKeyFunction.MODE_SINGLE, 300);
    assertEquals(PlayModel.SINGLE, player.getCurrentModel());
    key(EventKeyFunction.MODE_RECYCLE, 300);
    assertEquals(PlayModel.RECYCLE, player.getCurrentModel());
    key(EventKeyFunction.MODE_ORDER, 300);
    assertEquals(PlayModel.ORDER, player.getCurrentModel());

    // With order mode set, 2 s of play puts the position past the start. REPLAY then keeps the
    // same song and brings the position back below it.
    String song = playing();
    app.run(2000);
    int position = player.getPosition();
    key(EventKeyFunction.REPLAY, 1000);
    assertEquals(song, playing());
    assertTrue(player.getPosition() < position);
  }

  @Test
  public void firstPlaysTheHeadOfTheQueueAgainFromItsStart() {
    // Plays 2 s then pauses, so the position read is past the start and stays still.
    app.run(2000);
    key(EventKeyFunction.PAUSE, 500);
    assertFalse(player.isPlaying());
    int position = player.getPosition();
    // FIRST plays the head again from its start and resumes, even from pause.
    key(EventKeyFunction.FIRST, 1000);
    assertEquals("100001", playing());
    assertTrue(player.isPlaying());
    assertTrue(player.getPosition() < position);
  }

  @Test
  public void theRecordKeyRecordsTheSongUntilItChangesAndKeepsTheFile() {
    // Recording needs a microphone and a paid user. REPLAY restarts 100001 from its start before
    // the recording begins.
    app.withMicrophone();
    app.pay();
    key(EventKeyFunction.REPLAY, 1000);

    key(EventKeyFunction.RECORDER, 500);
    assertTrue(NetworkChecker.getInstance().isRecording());
    // While recording, NEXT is refused with the recorder notice and the song stays.
    key(EventKeyFunction.NEXT, 500);
    assertEquals("100001", playing());
    assertEquals(app.activity.getString(R.string.dialog_recorder_content), ShadowToast.getTextOfLatestToast());

    // 8 s lets the song end and the recording stops with it. Exactly one file is saved under
    // records in the app's root dir, and the saved notice contains its name.
    app.run(8000);
    assertFalse(NetworkChecker.getInstance().isRecording());
    File[] records = new File(FileUtil.getRootDir(app.activity), "records").listFiles();
    assertEquals(1, records.length);
    assertTrue(app.texts().contains(app.activity.getString(R.string.recorder_saved, records[0].getName())));
  }

  @Test
  public void collectAndUncollectTheCurrentSongOnTheServer() {
    // COLLECT adds the current song 100001 to the server's collects for this device id. UNCOLLECT
    // removes it.
    key(EventKeyFunction.COLLECT, 1000);
    assertTrue(app.server.getCollects(ApiClient.getDeviceId()).contains("100001"));
    key(EventKeyFunction.UNCOLLECT, 1000);
    assertFalse(app.server.getCollects(ApiClient.getDeviceId()).contains("100001"));
  }

  @Test
  public void definitionTurnsH265OnAndOffThroughTheServer() {
    // DEFINITION flips h265 in the app's config after the server round trip. The toast names the
    // new state: closing if it was on, opening if it was off.
    boolean before = ConfigInfoUtil.Companion.getInstance().getConfig(app.activity).h265;
    key(EventKeyFunction.DEFINITION, 1500);
    assertEquals(!before, ConfigInfoUtil.Companion.getInstance().getConfig(app.activity).h265);
    assertEquals(app.activity.getString(before ? R.string.definition_close_tips : R.string.definition_open_tips),
        ShadowToast.getTextOfLatestToast());
  }
}
