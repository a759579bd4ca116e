/*
 * Covers the pages reached from Home (song lists, the queue, the player, settings, Mine, payment)
 * and the voice assistant's commands. Each test starts on Home through AppDriver and keeps the
 * MainActivity that reachHome reached. It sets state on the test server, by paying, ordering songs
 * or signing in. It then acts by clicks, grid item clicks, remote keys or voice service intents,
 * advancing program time after each step. Assertions read the current fragment, visible texts, the
 * latest toast and the queue and player singletons.
 */
package cn.calnovo.karaoke.box;

import static cn.calnovo.karaoke.box.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.dialog.content.CdnPushDialog;
import cn.calnovo.karaoke.box.fragment.AboutFragment;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.MineFragment;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.PlayListFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.fragment.SettingsFragment;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.event.EventUserOffline;
import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.voice.xiajie.XiajieVoiceService;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/** The pages Home leads to, and the voice assistant's commands, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

  /**
   * Each test gets its own driver, so server state and the Rx scheduler hook last only for that
   * test.
   */
  private final AppDriver app = new AppDriver();
  /**
   * Set once after reaching Home; none of these tests restarts, so it stays the current activity.
   */
  private MainActivity main;

  @Before
  public void reachHome() throws Exception {
    app.reachHome();
    main = (MainActivity) app.activity;
  }

  @After
  public void stopServer() {
    app.stop();
  }

  private Fragment page() {
    return main.getCurrentFragment();
  }

  /**
   * Runs 1.5 s after the click so requests, answers and page changes land before the next
   * assertion.
   */
  private void click(int id) {
    main.findViewById(id).performClick();
    app.run(1500);
  }

  /**
   * Clicks the first settings tile whose title matches, then runs 1.5 s. If no tile matches, it
   * throws an AssertionError naming the title, so a missing or renamed setting fails clearly.
   */
  private void clickSetting(int titleRes) {
    AdapterView<?> grid = main.findViewById(R.id.grid_view);
    for (int i = 0; i < grid.getCount(); i++) {
      if (main.getString(titleRes).equals(((SetEntity) grid.getItemAtPosition(i)).title)) {
        grid.performItemClick(grid.getChildAt(i), i, i);
        app.run(1500);
        return;
      }
    }
    throw new AssertionError("no setting " + main.getString(titleRes));
  }

  @Test
  public void aHomeTileOpensItsSongListWhereTheRemoteOrdersASong() {
    // OK on Home's focused tile opens its song list; one RIGHT then OK orders the focused song,
    // which must then be in the queue.
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(2500);
    assertTrue(page() instanceof RecommendFragment);

    app.press(KeyEvent.KEYCODE_DPAD_RIGHT).run(500);
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(1500);
    assertTrue(LoopDispatcher.getInstance().contains("100005"));
  }

  private String text(int id) {
    return ((TextView) main.findViewById(id)).getText().toString();
  }

  @Test
  public void orderingAWholeListIsForMembersAndQueuesEverySong() {
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(2500);
    // A non-member's "add all" queues nothing and shows the VIP-only toast; after paying, all 8
    // songs of the list are queued and the toast gives the count.
    click(R.id.btn_add_all);
    assertTrue(LoopDispatcher.getInstance().getMusicList().isEmpty());
    assertTrue(ShadowToast.showedToast(main.getString(R.string.videoplay_vip_function_toast)));

    app.pay();
    click(R.id.btn_add_all);
    assertEquals(8, LoopDispatcher.getInstance().getMusicList().size());
    assertEquals(main.getString(R.string.toast_add_succeed, "8"), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aSongListTileOnAHomePagePlaysTheChosenSong() {
    // After paying, 2.5 s more lets the page settle. The keys reach the song list tile, whose
    // first row must have focus before OK plays its song.
    app.pay().run(2500);
    for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_DOWN}) {
      app.press(key).run(1000);
    }
    assertEquals("1  一起唱 - 周一一", ((TextView) main.getWindow().getCurrentFocus()).getText().toString());
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(2000);

    assertTrue(page() instanceof PlayerFragment);
    assertEquals("100008", PlayerController.getInstance().getCurrentMusic().getSerialNo());
  }

  @Test
  public void thePlayerTileOpensThePlayerForTheQueue() {
    // Songs normally last 8 s, and this test runs about 1.5 s for the order plus 5 × 1.3 s for the
    // keys, 8 s in all. A 30 s song is still playing when the player tile opens.
    System.setProperty(IjkVideoView.DURATION_PROPERTY, "30000");
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
      app.press(key).run(1000);
    }
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(1500);

    assertTrue(page() instanceof PlayerFragment);
  }

  @Test
  public void theTitleBarCountsTheQueueAndShowsTheUsersVipState() {
    // The title bar shows the non-member text first, then the queue count after two orders, then
    // the VIP text once payment is fetched.
    assertEquals(main.getString(R.string.fragment_maintitle_viptext), text(R.id.fragment_maintitle_viptext));
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100005", MusicInfo.FREE);
    assertEquals("2", text(R.id.fragment_maintitle_songchoosenum));

    app.pay();
    assertEquals(main.getString(R.string.paylist_vip_status), text(R.id.fragment_maintitle_viptext));
  }

  @Test
  public void theOrderedButtonListsTheQueue() {
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100005", MusicInfo.FREE);
    click(R.id.fragment_maintitle_songchoose);

    assertTrue(page() instanceof PlayListFragment);
    List<String> texts = app.texts();
    // Queue rows show the names AppDriver.song builds as "song " plus the serial number.
    assertTrue(texts.toString(), texts.contains("song 100003") && texts.contains("song 100005"));
  }

  @Test
  public void backLeavesTheSettingsForHome() {
    click(R.id.fragment_maintitle_setlay);
    assertTrue(page() instanceof SettingsFragment);
    // Back from settings returns to Home, not to another page.
    app.press(KeyEvent.KEYCODE_BACK).run(1000);
    assertTrue(page() instanceof HomeFragment);
  }

  @Test
  @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
  public void theSettingsTilesStandInOneRowTheScrollViewCanFollow() {
    click(R.id.fragment_maintitle_setlay);
    AdapterView<?> grid = main.findViewById(R.id.grid_view);
    View last = grid.getChildAt(grid.getCount() - 1);
    assertTrue(last.getTop() == grid.getChildAt(0).getTop() && last.getRight() <= grid.getWidth());
  }

  @Test
  public void clearingTheCacheAsksFirstThenEmptiesIt() throws Exception {
    // A file is written into the video cache. The setting first asks for confirmation, and the
    // file is still there. RIGHT moves focus to the confirm button and OK deletes the file with a
    // success toast.
    File cached = new File(main.getCacheDir(), "video-cache/100001");
    cached.getParentFile().mkdirs();
    Files.write(cached.toPath(), new byte[] {1, 2, 3});
    click(R.id.fragment_maintitle_setlay);
    assertTrue(page() instanceof SettingsFragment);

    clickSetting(R.string.activity_set_text_clearchach);
    assertTrue(cached.isFile());
    app.press(KeyEvent.KEYCODE_DPAD_RIGHT).press(KeyEvent.KEYCODE_DPAD_CENTER).run(1500);
    assertFalse(cached.exists());
    assertEquals(main.getString(R.string.clearsucced), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theVideoChannelIsChosenAmongTheServersChannels() {
    click(R.id.fragment_maintitle_setlay);
    clickSetting(R.string.activity_set_text_vedio_play_channel);
    // The channel dialog lists the server's channels; choosing row 1 and confirming must store the
    // list as JSON with only that channel selected.
    View dialog = app.showingDialog().getWindow().getDecorView();
    ListView list = find(dialog, ListView.class, null);
    list.performItemClick(list.getChildAt(1), 1, 1);
    find(dialog, TextView.class, main.getString(R.string.ensure)).performClick();
    app.run(1500);

    assertEquals(main.getString(R.string.activity_set_text_save_channel_suc), ShadowToast.getTextOfLatestToast());
    ConfigCDNPushBean channels = JSON.parseObject(
        PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
    assertTrue(channels.getCdn().get(1).isSelected() && !channels.getCdn().get(0).isSelected());
  }

  @Test
  public void theWechatChannelListIsEmptyWhileNoPushInfoIsSaved() {
    // With no saved push info, a directly built dialog has no selected source.
    PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, "");
    CdnPushDialog channels = new CdnPushDialog("");
    channels.createView(main, null);
    assertEquals(null, channels.getSelectedSource());
  }

  @Test
  public void theDeviceInfoSettingShowsTheDevicesIds() {
    click(R.id.fragment_maintitle_setlay);
    clickSetting(R.string.activity_set_text_aboutlocal);

    assertTrue(page() instanceof AboutFragment);
    // The device info page shows the MAC in the app's format.
    assertTrue(app.texts().contains(DeviceInfoUtil.getInstance().getFormattedMac()));
  }

  @Test
  public void aRechargeCardIsSentAndTheServersAnswerShown() {
    click(R.id.fragment_maintitle_minelay);
    click(R.id.fragment_mine_cardlay);
    ((EditText) main.findViewById(R.id.et_card_recharge_number)).setText("8800001");
    ((EditText) main.findViewById(R.id.et_card_recharge_pwd)).setText("123456");
    click(R.id.btn_sure);

    assertEquals(main.getString(R.string.fragment_paycard_recharge_error1), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aMemberRenewsFromTheMinePageAndThePaidOrderClosesThePayment() {
    app.pay();
    click(R.id.fragment_maintitle_minelay);
    click(R.id.fragment_mine_viplay);
    assertTrue(page() instanceof PaymentFragment);
    assertEquals(View.VISIBLE, main.findViewById(R.id.qr_code_image).getVisibility());

    app.server.setPaid(ApiClient.getDeviceId(), true);
    app.run(3000);
    assertEquals(main.getString(R.string.activity_payment_suc), ShadowToast.getTextOfLatestToast());
    assertTrue(page() instanceof MineFragment);
  }

  @Test
  public void theRechargeCardProductWhoseQrCodeFailsShowsTheFailureImage() {
    app.pay();
    click(R.id.fragment_maintitle_minelay);
    click(R.id.fragment_mine_viplay);
    AdapterView<?> grid = main.findViewById(R.id.product_grid);
    // The server is stopped before the last product is clicked, so its QR request fails: the
    // loading view hides and the failure image shows.
    app.server.stop();
    grid.performItemClick(null, grid.getCount() - 1, 0);
    app.run(1500);
    assertEquals(View.GONE, main.findViewById(R.id.qr_loading).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.pay_status_image).getVisibility());
  }

  @Test
  public void aSignedInUserSignsOutFromTheMinePage() {
    // The sign-in is set before EventUserOffline makes the app fetch its user, so Mine shows the
    // user's name. The login tile then signs out and shows the QR tip again.
    app.server.setLoggedIn(ApiClient.getDeviceId(), "小明");
    EventBus.getDefault().post(new EventUserOffline());
    app.run(1500);
    click(R.id.fragment_maintitle_minelay);
    assertTrue(app.texts().contains("小明"));

    click(R.id.fragment_mine_loginlay);
    assertEquals(main.getString(R.string.fragment_mine_loginoutsucced), ShadowToast.getTextOfLatestToast());
    assertTrue(app.texts().contains(main.getString(R.string.fragment_mine_qrlogin_tip)));
    assertFalse(app.texts().contains("小明"));
  }

  /**
   * Extras come in key and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
   * AppDriver.run delivers the intent to the service's onStartCommand within the next 2 s.
   */
  private void voice(String... extras) {
    Intent intent = new Intent(main, XiajieVoiceService.class);
    for (int i = 0; i < extras.length; i += 2) {
      intent.putExtra(extras[i], extras[i + 1]);
    }
    main.startService(intent);
    app.run(2000);
  }

  @Test
  public void aSpokenSongIsSearchedAndTheChosenResultQueued() {
    // A spoken song name lists matching songs as numbered "name - singer" rows; OK queues the
    // focused result.
    voice("common", "search", "songName", "晚风轻唱");
    assertTrue(app.texts().toString(), app.texts().contains("1  晚风轻唱 - 林小雨"));

    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(1500);
    assertTrue(LoopDispatcher.getInstance().contains("100001"));
  }

  @Test
  public void aSpokenSingerShowsTheSingersSongs() {
    // A spoken singer shows the singer's name above the songs.
    voice("common", "search", "singerName", "林小雨");

    assertTrue(app.texts().toString(), app.texts().containsAll(java.util.List.of("林小雨", "1  晚风轻唱 - 林小雨")));
  }

  @Test
  public void aSpokenNumberPlaysThatSongOfTheListOnScreen() {
    // The song list must be open first, since the spoken number picks a song from the list on
    // screen.
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(2500);
    voice("common", "control", "PlaySongIndex", "2");

    assertEquals("100001", PlayerController.getInstance().getCurrentMusic().getSerialNo());
  }

  @Test
  public void aSpokenControlActsAsItsRemoteKey() {
    // With two songs queued, the spoken "next" makes the second one the current song, as the
    // remote's key would.
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    app.order(OrderType.DEFAULT, "100005", MusicInfo.FREE);
    voice("common", "control", "action", "next");

    assertEquals("100005", PlayerController.getInstance().getCurrentMusic().getSerialNo());
  }
}
