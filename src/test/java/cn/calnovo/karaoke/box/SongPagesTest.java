/*
 * Exercises the song pages from a running Home screen: the letter-keyboard search, the my-songs
 * menu with its collect and uncollect, the local cached songs and their deletion, page codes, and
 * page turns spoken to the voice service. Every test starts in reachHome, which also fixes the
 * player's duration property, and ends in stopServer. The helpers keys, type, rowButton and voice
 * each act and then wait a fixed time through the driver, so the next assertion sees the result.
 */
package cn.calnovo.karaoke.box;

import static cn.calnovo.karaoke.box.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnovo.sdk.util.FileUtil;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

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
import cn.calnovo.karaoke.box.cache.PlayTrackStore;
import cn.calnovo.karaoke.box.fragment.AliMineMusicsFragment;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.MusicLocalFragment;
import cn.calnovo.karaoke.box.fragment.MusicSearchFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.event.EventUserOffline;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.voice.xiajie.XiajieVoiceDispatcher;
import cn.calnovo.karaoke.box.voice.xiajie.XiajieVoiceService;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/** The song pages: search, my songs, local songs, lists by page code and voice page turns. */
@RunWith(RobolectricTestRunner.class)
public class SongPagesTest {

  /**
   * A new instance per test; main is only valid after reachHome has run.
   */
  private final AppDriver app = new AppDriver();
  private MainActivity main;

  @Before
  public void reachHome() throws Exception {
    app.reachHome();
    main = (MainActivity) app.activity;
    // A system property stays set for the rest of the JVM, so it is set before every test and
    // every later test sees the same value.
    System.setProperty(IjkVideoView.DURATION_PROPERTY, "60000");
  }

  @After
  public void stopServer() {
    app.stop();
  }

  private Fragment page() {
    return main.getCurrentFragment();
  }

  /**
   * Each press gets 700 ms, so focus can move before the next key is sent.
   */
  private void keys(int... keys) {
    for (int key : keys) {
      app.press(key).run(700);
    }
  }

  /** Presses the keys of the page's letter keyboard and waits for the search. */
  private void type(String... keys) {
    for (String key : keys) {
      find(main.findViewById(R.id.keyboard_view), TextView.class, key).performClick();
    }
    app.run(2000);
  }

  /** The view shows a row with this name. */
  private boolean shows(int id, String name) {
    // isShown is false when the view or any ancestor is hidden, so a list left behind an invisible
    // page does not count.
    View view = main.findViewById(id);
    return view.isShown() && find(view, TextView.class, name) != null;
  }

  /** OK on a row's inner button, as the list reports it. */
  private void rowButton(int position, int id) {
    // A null text makes find match the list by type alone.
    FocusStateMultiColumnView list = find(page().getView(), FocusStateMultiColumnView.class, null);
    // getChildAt counts only visible rows, so the adapter position is shifted by the first visible
    // one; position 3 with row 2 first on screen is child 1.
    View row = list.getChildAt(position - list.getFirstVisiblePosition());
    ((FocusStateMultiColumnView.ItemInnerClickListener) FragmentManager.findFragment(list))
        .onItemInnerClick(list, row, position, position, row.findViewById(id));
    // The list's owning fragment is called as its inner-click listener, so that fragment must
    // implement ItemInnerClickListener or the cast fails.
    app.run(1500);
  }

  /** Commands as the voice assistant hands them on. */
  private void voice(String json) {
    // The JSON is an array of commands, each with a clientContext and params, as in the tests
    // below.
    XiajieVoiceDispatcher.getInstance().dispatch(json);
    app.run(2500);
  }

  @Test
  public void thePlayerTileWithAnEmptyQueueOpensTheSearchWhereTheKeyboardFindsAndARowOrders() {
    // From Home these keys reach the player tile; with no song queued it must open the search
    // page.
    keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
    assertTrue(page() instanceof MusicSearchFragment);

    // Q Q is expected to match nothing and show the empty_nomusic text.
    type("Q", "Q");
    assertTrue(app.texts().contains(main.getString(R.string.empty_nomusic)));

    // Clear empties the typed letters first; W F are the initials of 晚风轻唱, which must then be
    // listed and the empty text gone.
    type(main.getString(R.string.keyboard_clear), "W", "F");
    assertTrue(shows(R.id.music_list, "晚风轻唱"));
    assertFalse(app.texts().contains(main.getString(R.string.empty_nomusic)));
    ListView list = main.findViewById(R.id.music_list);
    list.performItemClick(list.getChildAt(0), 0, 0);
    app.run(1500);
    // Clicking the first row must add song 100001 to the loop dispatcher.
    assertTrue(LoopDispatcher.getInstance().contains("100001"));
  }

  @Test
  public void mySongsListsTheOrderedThePlayedAndTheStarredSongsAndDeletingAStarUncollects() {
    app.server.setLoggedIn(ApiClient.getDeviceId(), "小明");
    // The offline event follows the login on the server, so the app picks up the signed-in state.
    EventBus.getDefault().post(new EventUserOffline());
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE).order(OrderType.DEFAULT, "100007", MusicInfo.FREE);
    // COLLECT acts on the current song, the first ordered 100003; NEXT then moves on to 100007, so
    // only 100003 is collected.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.COLLECT));
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.NEXT));
    app.run(2000);
    assertEquals(List.of("100003"), app.server.getCollects(ApiClient.getDeviceId()));

    // Three steps right and OK on Home open the my-songs page, whose first menu entry lists
    // 100007.
    keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
    assertTrue(page() instanceof AliMineMusicsFragment);
    assertTrue(shows(R.id.music_ali_content, "song 100007"));

    ListView menu = main.findViewById(R.id.wheel_list_view);
    // Menu entries 1 and 2 are expected to list 100003 and then the collected song by its name.
    menu.performItemClick(menu.getChildAt(1), 1, 1);
    app.run(1500);
    assertTrue(shows(R.id.music_ali_content, "song 100003"));

    menu.performItemClick(menu.getChildAt(2), 2, 2);
    app.run(2000);
    assertTrue(shows(R.id.music_ali_content, "城南旧梦"));
    // Deleting the first collected row must remove the collect on the server too.
    rowButton(0, R.id.fiv_song_delete);
    assertTrue(app.server.getCollects(ApiClient.getDeviceId()).isEmpty());
  }

  /**
   * Presses the delete button on the first row, then the ensure button of the dialog that opens;
   * if no dialog shows, this ends in an exception.
   */
  private void deleteAndConfirm() {
    rowButton(0, R.id.fiv_song_delete);
    find(app.showingDialog().getWindow().getDecorView(), TextView.class, main.getString(R.string.ensure)).performClick();
    app.run(1000);
  }

  @Test
  public void aSongCachedWholeIsALocalSongFoundByItsPinyinAndDeletedOnlyWhenNotPlaying() {
    // OK on Home opens the page holding fsm_content; the sixth row is clicked to play song 100010.
    app.press(KeyEvent.KEYCODE_DPAD_CENTER).run(2500);
    ListView hot = main.findViewById(R.id.fsm_content);
    hot.performItemClick(hot.getChildAt(5), 5, 5);
    // Waits up to 20 times 500 ms, about 10 s, for the whole song to be cached; the loop stops
    // early once the file exists.
    for (int i = 0; i < 20 && !MusicFileManager.getInstance().exists("100010"); i++) {
      app.run(500);
    }
    // Page code 0031 opens the local songs page, where the cached song must be listed.
    voice("[{\"clientContext\":\"PAGE_CHANGE\",\"params\":\"0031\"}]");
    assertTrue(page() instanceof MusicLocalFragment);
    assertTrue(shows(R.id.music_list, "远方来信"));

    // Q must filter the song out; Y F, the initials of 远方来信, must bring it back.
    type("Q");
    assertFalse(shows(R.id.music_list, "远方来信"));
    type(main.getString(R.string.keyboard_clear), "Y", "F");
    assertTrue(shows(R.id.music_list, "远方来信"));

    // The song is still playing, so deletion must be refused with the notallow_delete toast and
    // the row kept.
    deleteAndConfirm();
    assertEquals(main.getString(R.string.notallow_delete), ShadowToast.getTextOfLatestToast());
    assertTrue(shows(R.id.music_list, "远方来信"));

    // Ordering another song and skipping to it frees 100010, so the second delete must succeed and
    // remove the row and the file.
    app.order(OrderType.DEFAULT, "100003", MusicInfo.FREE);
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.NEXT));
    app.run(2000);
    deleteAndConfirm();
    assertEquals(main.getString(R.string.delete_succed), ShadowToast.getTextOfLatestToast());
    assertFalse(shows(R.id.music_list, "远方来信"));
    assertFalse(MusicFileManager.getInstance().exists("100010"));
  }

  @Test
  public void aSpokenPageCodeOpensTheRankListsWithTheirSongs() {
    voice("[{\"clientContext\":\"PAGE_CHANGE\",\"params\":\"0023\"}]");
    assertTrue(page() instanceof RecommendFragment);
    // Both rank tabs and a song of the first rank must be on screen.
    assertTrue(app.texts().containsAll(List.of("热歌榜", "新歌榜")));
    assertTrue(shows(R.id.fsm_content, "奔跑吧少年"));
  }

  /**
   * Sends a control action the way the voice assistant starts the service, then waits 1500 ms.
   */
  private void voiceControl(String action) {
    main.startService(new Intent(main, XiajieVoiceService.class).putExtra("common", "control")
        .putExtra("action", action));
    app.run(1500);
  }

  @Test
  public void aSpokenSongNumberThatIsNoNumberIsLeft() {
    // The index value is not digits; the test expects it ignored and Home kept as the current
    // page.
    main.startService(new Intent(main, XiajieVoiceService.class).putExtra("common", "control")
        .putExtra("PlaySongIndex", "三"));
    app.run(1500);
    assertTrue(page() instanceof HomeFragment);
  }

  /** On a television's screen, where 20 songs are more than one screen. */
  @Test
  @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
  public void aSpokenPageTurnMovesTheListOneScreenEitherWay() throws Exception {
    // Makes 20 local songs, 200000 to 200019: a saved record, a one-byte file under music, and a
    // complete mark for each.
    for (int i = 0; i < 20; i++) {
      String serialNo = String.valueOf(200000 + i);
      AppDriver.song(serialNo, MusicInfo.FREE).save();
      Files.write(new File(FileUtil.getRootDir(main), "music/" + serialNo).toPath(), new byte[] {1});
      PlayTrackStore.markComplete(serialNo);
    }
    voice("[{\"clientContext\":\"PAGE_CHANGE\",\"params\":\"0031\"}]");
    ListView list = main.findViewById(R.id.music_list);
    // The list must open at the top before any page turn.
    assertEquals(0, list.getFirstVisiblePosition());

    voiceControl("next_page");
    // next_page only has to move the first visible row past 0; prev_page must bring it back to
    // exactly 0.
    assertTrue(list.getFirstVisiblePosition() > 0);
    voiceControl("prev_page");
    assertEquals(0, list.getFirstVisiblePosition());
  }
}
