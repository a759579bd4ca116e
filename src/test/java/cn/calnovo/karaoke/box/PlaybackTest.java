/*
 * Checks ordering and playback end to end from the home screen. It covers how each order type
 * changes the LoopDispatcher queue and what plays, and the refusal of a charged song for an unpaid
 * user. It also covers the server's media URL, the move to the next song when one ends, the
 * play/pause and next keys, the key handlers with no song, and a disabled device's page. Tests
 * order through the driver or post EventKeyFunction events on the default EventBus, then let the
 * app run before reading PlayerController's current song.
 */
package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.FeedBackFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;

/** Playback: ordering, playing the queue, remote-key functions and server statuses. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

  private final AppDriver app = new AppDriver();

  @Before
  public void reachHome() throws Exception {
    app.reachHome();
  }

  @After
  public void stopServer() {
    app.stop();
  }

  private String playing() {
    MusicInfo current = PlayerController.getInstance().getCurrentMusic();
    // Null-safe, because after the queue's last song ends there is no current music, and one test
    // asserts that.
    return current == null ? null : current.getSerialNo();
  }

  @Test
  public void aFreeSongIsQueuedTopPlayStartsItAndASecondOrderRemovesOrSkipsIt() {
    // A DEFAULT order of a free song only queues it.
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    assertTrue(LoopDispatcher.getInstance().contains("100003"));

    // TOP_PLAY puts 100001 at the head, switches to the player fragment and plays it.
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    assertEquals("100001", LoopDispatcher.getInstance().getHead().getSerialNo());
    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof PlayerFragment);
    assertEquals("100001", playing());

    app.order(OrderType.DEFAULT, "100005", MusicInfo.FREE);
    assertTrue(LoopDispatcher.getInstance().contains("100005"));
    // Ordering a song already in the queue again removes it.
    app.order(OrderType.DEFAULT, "100005", MusicInfo.FREE);
    assertFalse(LoopDispatcher.getInstance().contains("100005"));

    // 100005 is queued again behind 100001. A DEFAULT order of the playing 100001 then skips it,
    // so 100005 plays.
    app.order(OrderType.DEFAULT, "100005", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100001", MusicInfo.FREE);
    assertEquals("100005", playing());
  }

  /** Payment opens through BaseActivity's rule, which gives an unpaid user the sign-in and pay dialog. */
  @Test
  public void aChargedSongForAnUnpaidUserIsRefusedWithTheNoticeAndThePayDialog() {
    // Passing 1 instead of MusicInfo.FREE orders the song as charged.
    app.order(OrderType.DEFAULT, "100002", 1);

    assertFalse(LoopDispatcher.getInstance().contains("100002"));
    assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.notice_bynotvip_pointmusic)));
    assertNotNull(app.showingDialog().findViewById(R.id.dialog_qrshared_image));
  }

  @Test
  public void theHeadPlaysTheServersUrlAndWhenItEndsTheNextOnePlays() {
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    app.run(3000);
    assertEquals("100001", playing());
    // The player's original path is the server's media URL for the serial number.
    assertEquals(app.server.getBaseUrl() + "media/100001",
        PlayerController.getInstance().getCreatePlayInfo().getOriginalPath());

    // 8 more seconds take the first song past its end, so the queued 100003 plays.
    app.run(8000);
    assertEquals("100003", playing());
  }

  @Test
  public void remoteKeysPauseResumeAndSkipToTheNextSong() {
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    app.run(3000);
    assertTrue(PlayerController.getInstance().isPlaying());

    // PLAY_PAUSE toggles: the first post pauses and the second resumes.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.PLAY_PAUSE));
    app.run(500);
    assertFalse(PlayerController.getInstance().isPlaying());
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.PLAY_PAUSE));
    app.run(500);
    assertTrue(PlayerController.getInstance().isPlaying());

    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.NEXT));
    app.run(1500);
    assertEquals("100003", playing());
  }

  /** EventBus logs what a handler throws, and goes on. */
  private static boolean aHandlerFailed() {
    // True if any error was logged under the EventBus tag during this test.
    return ShadowLog.getLogsForTag("EventBus").stream().anyMatch(log -> log.type == Log.ERROR);
  }

  @Test
  public void withNoSongTheTrackKeyAndTheFullScreenRecordKeyFailNowhere() {
    // With nothing ordered there is no current song, and the track key must not make a handler
    // throw.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.TRACK_TOGGLE));
    app.run(500);
    assertFalse(aHandlerFailed());

    app.pay();
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.MODE_ORDER)); // the mode outlives a test
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.run(9000); // the song ends and the player stays full screen with no song
    assertEquals(null, playing());
    // RECORDER in full screen with no current song must not throw either.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.RECORDER));
    app.run(500);
    assertFalse(aHandlerFailed());
  }

  @Test
  public void aDisabledDeviceIsSentToTheDisabledPageWithTheServersMessageFeedbackAndExit() throws Exception {
    // The server marks this device disabled with status 406 and a message. The next order shows
    // DeviceDisableFragment with that message.
    app.server.setDeviceDisabled(ApiClient.getDeviceId(), 406, "设备已停用");
    app.order(OrderType.DEFAULT, "100001", MusicInfo.FREE);

    assertTrue(((MainActivity) app.activity).getSupportFragmentManager()
        .findFragmentByTag(DeviceDisableFragment.class.getName()) instanceof DeviceDisableFragment);
    assertTrue(app.texts().contains("设备已停用"));

    // Feedback opens on top. BACK returns to the disabled page, and a second BACK finishes the
    // activity.
    app.activity.findViewById(R.id.activity_devicedisable_feedback).performClick();
    app.run(1500);
    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof FeedBackFragment);
    app.press(KeyEvent.KEYCODE_BACK).run(500);
    assertTrue(((MainActivity) app.activity).getCurrentFragment() instanceof DeviceDisableFragment);
    app.press(KeyEvent.KEYCODE_BACK).run(500);
    assertTrue(app.activity.isFinishing());
  }
}
