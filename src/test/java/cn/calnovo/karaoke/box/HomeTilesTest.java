/*
 * Covers the tiles on Home's "more" tab, the pages opened by a page code, the update check and the
 * launch advert. Unlike the other suites, there is no @Before, so each test calls reachHome
 * itself. This lets a test set up the package manager, or register an event subscriber, around the
 * start. Navigation uses remote keys through AppDriver.press. When a key is not handled, the
 * driver moves focus with focusSearch, so the key sequences mirror the tile layout on screen.
 */
package cn.calnovo.karaoke.box;

import static cn.calnovo.karaoke.box.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnovo.sdk.util.HashUtil;
import com.calnovo.sdk.util.StorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.activity.SplashActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.CommonEpgFragment;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.ProductDetailFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.fragment.SplashFragment;
import cn.calnovo.karaoke.box.model.event.EventConfig;
import cn.calnovo.karaoke.box.model.event.EventPage;
import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;

/** Home's "more" tab: a tile of each remaining action, the pages they open, the update check and the launch advert. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

  /**
   * Each test gets its own driver, so server state and the Rx scheduler hook last only for that
   * test.
   */
  private final AppDriver app = new AppDriver();

  @After
  public void stopServer() {
    app.stop();
  }

  /**
   * Valid only while MainActivity is current, which holds after reachHome.
   */
  private Fragment page() {
    return ((MainActivity) app.activity).getCurrentFragment();
  }

  /** From Home's tab bar to the "more" tab's tile in this row and column, and OK. */
  private void openMoreTile(int row, int column) throws Exception {
    app.reachHome();
    // Back, right, right and down, each followed by an extra second, reach the first tile of the
    // "more" tab.
    for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_DOWN}) {
      app.press(key).run(1000);
    }
    // Each further press moves one tile: for example, (0, 2) presses RIGHT twice to reach the
    // third tile of the first row.
    for (int i = 0; i < row; i++) {
      app.press(KeyEvent.KEYCODE_DPAD_DOWN);
    }
    for (int i = 0; i < column; i++) {
      app.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    }
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(2000);
  }

  @Test
  public void anEpgTileOpensItsScreensTilesAndATileThereOpensItsPage() throws Exception {
    openMoreTile(0, 0);
    assertTrue(page() instanceof CommonEpgFragment);
    assertTrue(app.texts().toString(), app.texts().containsAll(List.of("精选", "新歌榜", "聚会金曲")));

    // OK on the first screen tile opens its song list page, which shows the tile's title.
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(2000);
    assertTrue(page() instanceof RecommendFragment);
    assertTrue(app.texts().contains("新歌榜"));
  }

  @Test
  public void aGoodsTileShowsTheProductAndItsPaidOrderClosesThePage() throws Exception {
    openMoreTile(0, 1);
    assertTrue(page() instanceof ProductDetailFragment);
    // The goods tile shows only its own product, not the other one, and a visible QR code; once
    // paid, the page closes to Home with a success toast.
    assertTrue(app.texts().toString(), app.texts().containsAll(List.of("季卡", "40元", "90天")));
    assertFalse(app.texts().contains("月卡"));
    assertEquals(View.VISIBLE, app.activity.findViewById(R.id.qr_code_image).getVisibility());

    app.server.setPaid(ApiClient.getDeviceId(), true);
    app.run(3000);
    assertEquals(app.activity.getString(R.string.activity_payment_suc), ShadowToast.getTextOfLatestToast());
    assertTrue(page() instanceof HomeFragment);
  }

  @Test
  public void anAppGroupTileListsItsAppsAndOpensTheChosenOne() throws Exception {
    // The extra launchable activity is registered before the app starts, so the app group dialog
    // lists it after the built-in entry.
    ComponentName photos = new ComponentName("com.example.photos", "com.example.photos.MainActivity");
    ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    packages.addActivityIfNotPresent(photos);
    packages.addIntentFilterForActivity(photos, new IntentFilter(Intent.ACTION_MAIN));
    openMoreTile(0, 2);
    View dialog = app.showingDialog().getWindow().getDecorView();
    ListView list = find(dialog, ListView.class, null);
    assertEquals("音乐助手", ((TextView) list.getChildAt(0)).getText().toString());
    assertEquals("相册", ((TextView) list.getChildAt(1)).getText().toString());

    // Row 1 is chosen and confirmed; the started intent is read here because AppDriver.run follows
    // only activities of the app's own package.
    list.performItemClick(list.getChildAt(1), 1, 1);
    find(dialog, TextView.class, app.activity.getString(R.string.ensure)).performClick();
    Intent started = shadowOf(app.activity).getNextStartedActivity();
    assertEquals(photos, started.getComponent());
  }

  @Test
  public void pageCode0011ShowsTheServersAboutPage() throws Exception {
    app.reachHome();
    // The page code is posted directly; the app must open its web page at the server's about path.
    EventBus.getDefault().post(new EventPage("0011", null));
    app.run(1000);

    assertTrue(page() instanceof CampaignFragment);
    WebView web = find(page().getView(), WebView.class, null);
    assertEquals(app.server.getBaseUrl() + "web/aboutUs", shadowOf(web).getLastLoadedUrl());
  }

  /** The update check's results as the program posts them. */
  public static class UpdateResults {
    /**
     * Null until a matching event arrives, so the test's later assertion fails with a
     * NullPointerException if no result is posted.
     */
    EventConfig last;

    @Subscribe
    public void onConfig(EventConfig event) {
      // Only events in state 20 are kept; other config events posted during the check are ignored.
      if (event.mEventState == 20) {
        last = event;
      }
    }
  }

  @Test
  public void aNewerVersionOnTheServerMakesTheUpdateCheckSaySo() throws Exception {
    app.reachHome();
    app.server.setNewestVersion(2);
    UpdateResults results = new UpdateResults();
    // EventBus.getDefault is process-wide, so the subscriber is registered just around the check
    // and unregistered before the assertions.
    EventBus.getDefault().register(results);
    app.activity.findViewById(R.id.fragment_maintitle_setlay).performClick();
    app.run(1500);
    AdapterView<?> grid = app.activity.findViewById(R.id.grid_view);
    String update = app.activity.getString(R.string.activity_set_text_appupdate);
    // Finds the update tile by title and clicks it through the grid, as the remote's OK would.
    for (int i = 0; i < grid.getCount(); i++) {
      if (update.equals(((SetEntity) grid.getItemAtPosition(i)).title)) {
        grid.performItemClick(grid.getChildAt(i), i, i);
      }
    }
    app.run(1500);
    EventBus.getDefault().unregister(results);

    assertTrue(results.last.hasUpdate);
    // With a newer version on the server, the "already latest" toast must not appear.
    assertFalse(ShadowToast.showedToast(app.activity.getString(R.string.activity_set_leatest_level)
        + DeviceInfoUtil.getInstance().getVersion()));
  }

  @Test
  public void theSecondStartShowsTheAdvertImageThenItsVideo() throws Exception {
    app.reachHome();
    // The advert video is cached under the config dir, named by a hash of its URL plus ".mp4"; the
    // loop waits up to 20 × 250 ms = 5 s for it.
    File video = new File(StorageUtil.getDir(app.activity, "/CalnovoBox/config/"),
        HashUtil.hash(app.server.getBaseUrl() + "advert/launch.mp4") + ".mp4");
    for (int i = 0; i < 20 && !video.exists(); i++) {
      app.run(250);
    }
    assertTrue(video.exists());
    // Robolectric's retriever cannot read the file, so the test gives it a 5000 ms duration for
    // the app to read.
    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
        MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

    // The second launch finds the cached advert; the loop waits up to 10 × 500 ms = 5 s for the
    // video to show after the image.
    app.launch().run(1500);
    SplashFragment splash = (SplashFragment) ((SplashActivity) app.activity).getCurrentFragment();
    for (int i = 0; i < 10 && splash.getBinding().videoView.getVisibility() != View.VISIBLE; i++) {
      app.run(500);
    }
    assertNotNull(splash.getBinding().ivAdvert.getDrawable());
    assertEquals(View.VISIBLE, splash.getBinding().videoView.getVisibility());
  }

}
