/*
 * Covers sign-in, paying, free VIP, activation, recharge cards, the Mine tiles, a disabled device
 * and the About page. Each test starts on Home through AppDriver and sets state on the test
 * server, always keyed by the device id the API client sends. It then drives the program with
 * clicks, remote keys, EventBus posts or a voice service intent. Program time is advanced with
 * app.run, and the test asserts on the current fragment, visible texts, the latest toast or the
 * cached user info.
 */
package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.fragment.AboutFragment;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.FreeGetVipFragment;
import cn.calnovo.karaoke.box.fragment.MineFragment;
import cn.calnovo.karaoke.box.model.event.EventCleanPlayList;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.event.EventUserOffline;
import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.voice.xiajie.XiajieVoiceService;

/** Account and payment: sign-in, the pay dialog, free VIP, activation, cards, Mine tiles, device disabled. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  /**
   * Each test gets its own driver, so server state, launched activities and the Rx scheduler hook
   * last only for that test.
   */
  private final AppDriver app = new AppDriver();

  /**
   * Starts the server on a free port, opens the launcher, confirms the consent with OK and runs
   * until MainActivity is current, so every test begins on Home.
   */
  @Before
  public void reachHome() throws Exception {
    app.reachHome();
  }

  /**
   * Leaves every started activity, stops the server and removes the Rx scheduler hook that
   * AppDriver installed.
   */
  @After
  public void stopServer() {
    app.stop();
  }

  /**
   * The cast holds because reachHome and restart run until MainActivity is current; if runUntil
   * gives up after about 30 s, this throws ClassCastException.
   */
  private MainActivity main() {
    return (MainActivity) app.activity;
  }

  private Fragment page() {
    return main().getCurrentFragment();
  }

  /**
   * After the click, 1.5 s of program time lets requests, their answers and any page change land
   * before the next assertion.
   */
  private void click(int id) {
    main().findViewById(id).performClick();
    app.run(1500);
  }

  private String deviceId() {
    return ApiClient.getDeviceId();
  }

  @Test
  public void aSignedInNonVipsPayDialogStaysUntilThePhoneSignsInThroughItAndPays() {
    // The server must report the sign-in before EventUserOffline makes the app fetch its user
    // again; otherwise the fetch still sees no user.
    app.server.setLoggedIn(deviceId(), "小明");
    EventBus.getDefault().post(new EventUserOffline());
    app.run(1500);
    click(R.id.headerVIPLayout);
    // Ten seconds of program time give the pay dialog time to load its QR code.
    app.run(10000);
    assertTrue(app.showingDialog().findViewById(R.id.dialog_qrshared_image) != null);

    // Sign-in and payment are both set while the dialog polls; within 8 s the dialog must close
    // and the title bar must switch to the VIP text.
    app.server.setLoggedIn(deviceId(), "小明");
    app.server.setPaid(deviceId(), true);
    app.run(8000);
    assertNull(app.showingDialog());
    assertEquals(main().getString(R.string.paylist_vip_status),
        ((TextView) main().findViewById(R.id.fragment_maintitle_viptext)).getText().toString());
  }

  @Test
  public void aQrSignInOnTheMinePageSwitchesItsPanelThoughAPollFailedBefore() throws Exception {
    click(R.id.fragment_maintitle_minelay);
    assertTrue(app.texts().contains(main().getString(R.string.fragment_mine_qrlogin_tip)));

    // The port is kept so the server can restart at the same address; the API client's base URL is
    // never changed.
    int port = URI.create(app.server.getBaseUrl()).getPort();
    // With the server down for 3 s, at least one sign-in poll fails; the test checks that polling
    // carries on afterwards.
    app.server.stop();
    app.run(3000);
    app.server.start(port);
    app.server.setLoggedIn(deviceId(), "小明");
    app.run(8000);
    assertTrue(app.texts().toString(), app.texts().contains("小明"));
  }

  @Test
  public void freeVipOfferedByTheServerIsClaimedFromItsPageOnce() {
    // The offer is set before the restart so the newly launched app sees it from the start.
    app.server.offerFreeVip(deviceId());
    app.restart();
    click(R.id.fragment_maintitle_minelay);
    click(R.id.fragment_mine_viplay);
    assertTrue(page() instanceof FreeGetVipFragment);

    // OK on the free VIP page claims the offer: the app shows a success toast, goes back to Mine
    // and its user becomes VIP.
    app.press(android.view.KeyEvent.KEYCODE_DPAD_CENTER).run(1500);
    assertEquals(main().getString(R.string.activation_succed), ShadowToast.getTextOfLatestToast());
    assertTrue(page() instanceof MineFragment);
    assertTrue(UserInfoUtil.getInstance().isVip());

    // A second claim gets the test server's refusal message as the toast.
    click(R.id.fragment_mine_viplay);
    app.press(android.view.KeyEvent.KEYCODE_DPAD_CENTER).run(1500);
    assertEquals("free VIP is not offered to this device", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theActivationKeyFunctionShowsItsDialogForADeviceTheServerOffersIt() {
    app.server.offerActivation(deviceId());
    app.restart();

    assertTrue(app.texts().toString(), app.texts().contains(main().getString(R.string.dialog_activation_tip)));
  }

  /**
   * Fills both card fields, then clicks the confirm button, which also runs 1.5 s.
   */
  private void recharge(String cardNo, String password) {
    ((EditText) main().findViewById(R.id.et_card_recharge_number)).setText(cardNo);
    ((EditText) main().findViewById(R.id.et_card_recharge_pwd)).setText(password);
    click(R.id.btn_sure);
  }

  @Test
  public void aRechargeCardIsCheckedAndAGoodOneExtendsVip() {
    click(R.id.fragment_maintitle_minelay);
    click(R.id.fragment_mine_cardlay);
    // The server refuses this password with error2, accepts the second one with 90 days of VIP,
    // and answers error3 when the same card is used again.
    recharge("6600002", "000000");
    assertEquals(main().getString(R.string.fragment_paycard_recharge_error2), ShadowToast.getTextOfLatestToast());

    recharge("6600002", "222222");
    assertEquals(main().getString(R.string.mine_online_recharge_succeed), ShadowToast.getTextOfLatestToast());
    assertEquals(90, UserInfoUtil.getInstance().getUserInfo().daysOfVipExpired);

    click(R.id.fragment_mine_cardlay);
    recharge("6600002", "222222");
    assertEquals(main().getString(R.string.fragment_paycard_recharge_error3), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theMineTilePagesListWhatTheServerHolds() {
    // The prize is given and payment is made before the Mine page opens, so its tiles have data to
    // list.
    app.server.givePrize(deviceId(), "麦克风");
    app.pay();
    click(R.id.fragment_maintitle_minelay);
    click(R.id.fragment_mine_viplay);
    // A paid member's VIP tile opens the payment page; marking the order paid returns to Mine
    // after 3 s.
    app.server.setPaid(deviceId(), true);
    app.run(3000);
    assertTrue(page() instanceof MineFragment);

    click(R.id.fragment_mine_message);
    assertTrue(app.texts().toString(), app.texts().containsAll(
        java.util.List.of(main().getString(R.string.fragment_mine_message), "会员活动  新歌榜每周更新  2026-12-01")));
    // Back returns to Mine so the next tile's view can be found.
    app.press(android.view.KeyEvent.KEYCODE_BACK);
    click(R.id.fragment_mine_prize);
    // Rows join their fields with two spaces, so the test matches a prefix and, for the purchase,
    // the price at the end.
    assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("麦克风  ")));
    app.press(android.view.KeyEvent.KEYCODE_BACK);
    click(R.id.fragment_mine_purchase);
    assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("月卡  ") && t.endsWith("  15.0")));
  }

  @Test
  public void aMineTilePageWithNothingShowsItsEmptyState() {
    click(R.id.fragment_maintitle_minelay);
    // A fresh device has no purchases, so the list shows its empty-state text.
    click(R.id.fragment_mine_purchase);

    assertTrue(app.texts().toString(), app.texts().contains(main().getString(R.string.mine_list_empty)));
  }

  @Test
  public void aDisabledDeviceRestartedLandsOnTheDisabledPageAndVoiceBackExits() {
    // The device is disabled with code 406 before the restart, so the relaunched app lands on the
    // disabled page, which shows the device id.
    app.server.setDeviceDisabled(deviceId(), 406, "设备已停用");
    app.order(OrderType.DEFAULT, "100001", MusicInfo.FREE);
    EventBus.getDefault().post(new EventCleanPlayList());
    app.restart();
    assertTrue(page() instanceof DeviceDisableFragment);
    assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.contains(deviceId())));

    // AppDriver.run picks up the started service and calls onStartCommand on the main thread; the
    // "back" control must finish the activity.
    main().startService(new Intent(main(), XiajieVoiceService.class)
        .putExtra("common", "control").putExtra("action", "back"));
    app.run(2000);
    assertTrue(app.activity.isFinishing());
  }

  @Test
  public void aboutShowsTheVersionPackageTimeAndTheServersDeviceId() {
    click(R.id.fragment_maintitle_setlay);
    android.widget.AdapterView<?> grid = main().findViewById(R.id.grid_view);
    // Finds the settings tile by its title text, not by position, so a change in tile order does
    // not break the test.
    for (int i = 0; i < grid.getCount(); i++) {
      if (main().getString(R.string.activity_set_text_aboutlocal).equals(((SetEntity) grid.getItemAtPosition(i)).title)) {
        grid.performItemClick(grid.getChildAt(i), i, i);
      }
    }
    app.run(1500);

    assertTrue(page() instanceof AboutFragment);
    assertTrue(app.texts().toString(), app.texts().containsAll(java.util.List.of("1.0.0", deviceId())));
    // The package time is shown as year-month-day and hours:minutes, so the test matches that
    // pattern.
    assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")));
  }
}
