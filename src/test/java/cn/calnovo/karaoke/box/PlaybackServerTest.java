/*
 * Checks the playback paths that depend on the content server and on local storage. These are the
 * queue's MAX_SIZE cap, the play request's statuses for an unpaid charged song and an unregistered
 * device, and the fallback to a copy under music when the request fails or returns data that is
 * not JSON. They also cover the removal of the oldest stored songs, the delayed upload of queue
 * and history, and a cached file whose hash is not its etag. Each test reaches home in setup, sets
 * server or file state, orders songs through the driver, and runs the app long enough for network
 * work to finish.
 */
package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import com.calnovo.sdk.util.FileUtil;
import server.ContentServer;

/** Playback: the queue cap, server statuses on the play URL, the local copy, the
 * queue and history uploads and the cached file with a wrong hash. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServerTest {

  private final AppDriver app = new AppDriver();

  @Before
  public void reachHome() throws Exception {
    app.reachHome();
  }

  @After
  public void stopServer() {
    app.stop();
  }

  private boolean toasted(int resId) {
    // True if the string for resId was shown as a toast at any time in this test, not only the
    // latest.
    return ShadowToast.showedToast(app.activity.getString(resId));
  }

  @Test
  public void aFullQueueOfOneHundredTakesNoMore() {
    // Fills the queue straight through the database with MAX_SIZE songs 910000, 910001 and on,
    // each saved with a play-list row. notifyChanged then makes the dispatcher see them.
    for (int i = 0; i < LoopDispatcher.MAX_SIZE; i++) {
      AppDriver.song("9" + (10000 + i), MusicInfo.FREE).save();
      new TablePlayList("9" + (10000 + i)).save();
    }
    LoopDispatcher.getInstance().notifyChanged();
    // An order past the cap is refused with the max toast, and the size stays at MAX_SIZE.
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);

    assertFalse(LoopDispatcher.getInstance().contains("100003"));
    assertTrue(toasted(R.string.order_song_max_num));
    assertEquals(LoopDispatcher.MAX_SIZE, LoopDispatcher.getInstance().getMusicList().size());
  }

  @Test
  public void statusMinusOneShowsTheVipToastClearsTheQueueAndOpensPayment() {
    // The app takes it as free; the server charges it and the device has not paid.
    app.order(OrderType.DEFAULT, "100002", MusicInfo.FREE);
    // One second for the play request to come back with its status.
    app.run(1000);

    // Either VIP toast passes, not-opened or expired.
    assertTrue(toasted(R.string.toast_vip_notopen) || toasted(R.string.toast_vip_expire));
    assertTrue(LoopDispatcher.getInstance().getMusicList().isEmpty());
    // Payment opens through BaseActivity's rule: the sign-in and pay dialog for an unpaid user.
    assertNotNull(app.showingDialog().findViewById(R.id.dialog_qrshared_image));
  }

  @Test
  public void status4000RegistersTheDeviceAgain() {
    String deviceId = ApiClient.getDeviceId();
    // The server forgets the device, so the play request for 100001 sends the app to register
    // again. 2 s covers both requests.
    app.server.forgetRegistration(deviceId);
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.run(2000);

    assertTrue(app.server.isRegistered(deviceId));
  }

  @Test
  public void aFailedPlayRequestWithNoLocalCopyPostsThePlayError() {
    // With the server stopped and no file under music, the play request fails and the load ends
    // with the video_load_time_out toast.
    app.server.stop();
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.run(3000);

    assertTrue(toasted(R.string.video_load_time_out));
  }

  @Test
  public void aFailedPlayRequestPlaysTheLocalCopy() throws Exception {
    // The fallback copy is named by serial number under the root dir's music folder. It holds the
    // same bytes the server would serve.
    File copy = new File(FileUtil.getRootDir(app.activity), "music/100001");
    Files.write(copy.toPath(), ContentServer.media("100001"));
    app.server.stop();
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.run(2000);

    // The player is created with the local copy's path instead of the server's URL.
    assertEquals(copy.getAbsolutePath(), PlayerController.getInstance().getCreatePlayInfo().getFilePath());
    assertTrue(PlayerController.getInstance().isPlaying());
  }

  @Test
  public void playDataThatIsNoJsonPlaysTheLocalCopy() throws Exception {
    File copy = new File(FileUtil.getRootDir(app.activity), "music/100001");
    Files.write(copy.toPath(), ContentServer.media("100001"));
    // The server answers the play request with data that is not JSON, and the app falls back just
    // as on a failed request.
    app.server.setBrokenPlayData("100001");
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.run(2000);

    assertEquals(copy.getAbsolutePath(), PlayerController.getInstance().getCreatePlayInfo().getFilePath());
  }

  @Test
  public void aSongCachedWholeDeletesTheOldestStoredSongsOverTheBootLimit() throws Exception {
    File music = new File(FileUtil.getRootDir(app.activity), "music");
    File oldest = new File(music, "100009");
    File older = new File(music, "100011");
    // Two stored songs get set modification times of 1000 and 2000 ms, so oldest is the older by
    // lastModified. Once 100001 is cached whole, only oldest goes.
    Files.write(oldest.toPath(), new byte[] {1});
    Files.write(older.toPath(), new byte[] {1});
    oldest.setLastModified(1000);
    older.setLastModified(2000);
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    // Polls up to 20 times at 500 ms, 10 s at most, and stops as soon as the oldest file is gone,
    // since caching ends at no fixed time.
    for (int i = 0; i < 20 && oldest.exists(); i++) {
      app.run(500);
    }

    assertFalse(oldest.exists());
    assertTrue(older.exists());
    assertTrue(MusicFileManager.getInstance().exists("100001"));
  }

  @Test
  public void theQueueAndTheHistoryAreUploadedOneSecondAfterAChange() {
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    // 1.5 s covers the one-second delay after the change, so the queue is uploaded as [100001,
    // 100003].
    app.run(1500);
    assertEquals(Arrays.asList("100001", "100003"),
        app.server.getUploaded(ApiClient.getDeviceId(), "list"));

    // NEXT moves to 100003. After the delay the history is uploaded with the new song first:
    // [100003, 100001].
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.NEXT));
    app.run(2500);
    assertEquals(Arrays.asList("100003", "100001"),
        app.server.getUploaded(ApiClient.getDeviceId(), "history"));
  }

  @Test
  public void aCachedFileWhoseHashIsNotItsEtagIsReportedAndDeletedOnlyOnceAnotherSongPlays() {
    // The server gives 100001 an etag that does not match the file. After caching, the app reports
    // the file as invalid but keeps it while it plays.
    app.server.setWrongEtag("100001");
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    app.run(2000);
    assertEquals(Arrays.asList("100001"), app.server.getInvalidFiles(ApiClient.getDeviceId()));
    File cached = new File(MusicFileManager.getInstance().getPlayPath("100001"));
    assertTrue(cached.isFile());

    // FIRST replays 100001, and the file is still kept.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.FIRST));
    app.run(2000);
    assertEquals("100001", PlayerController.getInstance().getCurrentMusic().getSerialNo());
    assertTrue(cached.isFile());

    // Only when NEXT moves to another song is the cached file deleted.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.NEXT));
    app.run(2000);
    assertFalse(cached.isFile());
  }
}
