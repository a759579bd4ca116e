/*
 * Covers the player's control bar, recording to a WAV file, the my-records list and its playback,
 * and the decoder setting. It also covers the effect page and effect dialog with and without a
 * Bluetooth microphone. Setup reaches home. Teardown stops any recording, resets the karaoke
 * support, Bluetooth connection and audio source these tests set on singletons, then stops the
 * driver. Helpers sing 100001 with a microphone as a paid user, record it to its end and return
 * the file, and open a setting tile by its title.
 */
package cn.calnovo.karaoke.box;

import static cn.calnovo.karaoke.box.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.fragment.EffectFragment;
import cn.calnovo.karaoke.box.fragment.MediaEffectFragment;
import cn.calnovo.karaoke.box.fragment.MyRecordsFragment;
import cn.calnovo.karaoke.box.fragment.SettingsFragment;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOrderSong.OrderType;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.record.NetworkChecker;
import cn.calnovo.karaoke.box.recorder.RecordListenPlayer;
import cn.calnovo.karaoke.box.recorder.Recorder;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.utils.VolumeController;
import com.audiocn.karaoke.micmanager.KaraokeManager;
import com.calnovo.karaoke.recorder.service.RecorderService;
import com.calnovo.sdk.util.FileUtil;
import com.sabinetek.swiss.provide.SWDeviceManager;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/** The player's control bar, recording, my records, the effect pages and the decoder mode. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

  private final AppDriver app = new AppDriver();
  /**
   * The activity, cast once in setup so its MainActivity methods can be called.
   */
  private MainActivity main;

  @Before
  public void reachHome() throws Exception {
    app.reachHome();
    main = (MainActivity) app.activity;
  }

  @After
  public void stop() {
    // Stops any recording left running before the flags are reset.
    RecorderDialogManager.getInstance().stopRecord(false);
    // Resets the singleton flags and the shadow's audio source so the next test starts with no
    // karaoke support, no connected Bluetooth microphone and the default source.
    KaraokeManager.getInstance().setKaraokeSupport(false);
    SWDeviceManager.getInstance().setConnected(false);
    ShadowAudioRecord.clearSource();
    app.stop();
  }

  /** A paid user sings song 100001 full screen, on a device with a microphone. */
  private void singWithAMicrophone() {
    app.withMicrophone();
    app.pay();
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    if (app.showingDialog() != null) {
      app.press(KeyEvent.KEYCODE_BACK).run(500); // the player's definition tip, shown once per install
    }
  }

  /** Records until the 8 s song ends; returns the saved file. */
  private File recordTheSong() {
    // Starts the recording with the remote's RECORDER function and checks it runs before letting
    // the song end.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.RECORDER));
    app.run(500);
    assertTrue(NetworkChecker.getInstance().isRecording());
    app.run(8000);
    // The records folder must hold exactly one file, the one just saved, so any older recording
    // would break the count.
    File[] records = new File(FileUtil.getRootDir(main), "records").listFiles();
    assertEquals(1, records.length);
    return records[0];
  }

  private void openSetting(int titleRes) {
    // Opens settings from the home title bar, finds the tile whose SetEntity title matches the
    // string and clicks it. It throws if no tile has that title.
    main.findViewById(R.id.fragment_maintitle_setlay).performClick();
    app.run(1500);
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
  public void theFullScreenBarOffersTheFirstCommitsControlsAndRecordStartsARecording() {
    // Karaoke support is set before singing. MENU shows the player panel, and each of its six
    // controls is looked up by title.
    KaraokeManager.getInstance().setKaraokeSupport(true);
    singWithAMicrophone();
    app.press(KeyEvent.KEYCODE_MENU);
    View bar = main.findViewById(R.id.player_panel);
    assertEquals(View.VISIBLE, bar.getVisibility());
    for (int title : new int[] {R.string.videoplay_controllay_choosesong, R.string.videoplay_controllay_pointed,
        R.string.videoplay_controllay_pause, R.string.videoplay_controllay_recorder,
        R.string.videoplay_controllay_definition, R.string.videoplay_controllay_effect}) {
      assertTrue(main.getString(title), find(bar, TextView.class, main.getString(title)) != null);
    }
    // Clicking the recorder control starts a recording, as the RECORDER key does.
    find(bar, TextView.class, main.getString(R.string.videoplay_controllay_recorder)).performClick();
    app.run(500);
    assertTrue(NetworkChecker.getInstance().isRecording());
  }

  @Test
  public void aRecordingWritesTheMicrophonesSamplesAndTheNoticeNamesIt() throws Exception {
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        // Fills each 2-byte pair of the requested range and reports the full size read, so every
        // sample the recorder gets is the same value. The loop stops before an odd last byte.
        for (int i = offset; i + 1 < offset + size; i += 2) {
          data[i] = (byte) 0xe8; // 1000, little-endian
          data[i + 1] = 0x03;
        }
        return size;
      }
    });
    singWithAMicrophone();
    File record = recordTheSong();

    // Reads the standard 44-byte WAV header: channels at 22 (1, mono), sample rate at 24 (44100),
    // and data length at 40, which must equal the file size minus the header.
    ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(record.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals("RIFF", new String(wav.array(), 0, 4));
    assertEquals(44100, wav.getInt(24));
    assertEquals(1, wav.getShort(22));
    int length = wav.getInt(40);
    assertEquals(wav.capacity() - 44, length);
    // More than 44100 bytes of data means over half a second of 16-bit mono at 44100 Hz.
    assertTrue(length > 44100);
    // Every sample after the header is the 1000 the source wrote.
    for (int i = 44; i < wav.capacity(); i += 2) {
      assertEquals(1000, wav.getShort(i));
    }
    assertTrue(app.texts().toString(), app.texts().contains(main.getString(R.string.recorder_saved, record.getName())));
  }

  /** Bound as Android binds: a connection unbound before it connects hears nothing. */
  @Test
  public void aRecordingStoppedOrCancelledBeforeTheServiceConnectsReleasesItAndNeverStarts() {
    // Set for this test only and cleared in finally, so no other test sees it.
    System.setProperty("robolectric.bindRealServices", "true");
    try {
      Recorder recorder = NetworkChecker.getInstance().getRecorder();
      // Runs once stopping and once cancelling, each right after the dialog starts the bind and
      // before the service connects.
      for (boolean stop : new boolean[] {true, false}) {
        RecorderDialogManager.getInstance().show(main.getSupportFragmentManager(), AppDriver.song("100001", MusicInfo.FREE));
        if (stop) {
          recorder.stop(main);
        } else {
          recorder.cancel(main);
        }
        app.run(500);
        assertFalse(recorder.isRecording());
        // Neither path leaves a service connection bound.
        assertTrue(shadowOf(main.getApplication()).getBoundServiceConnections().isEmpty());
      }
    } finally {
      System.clearProperty("robolectric.bindRealServices");
    }
  }

  @Test
  public void myRecordsListsTheSavedRecordingAndPlaysIt() {
    singWithAMicrophone();
    // The list entry must start with this normalised song name, then two spaces and a timestamp
    // beginning 20.
    String song = main.getPlayerCore().getCurrentMusic().getNameNorm();
    File record = recordTheSong();
    // Two BACKs leave the player so the home title bar can be clicked.
    app.press(KeyEvent.KEYCODE_BACK).press(KeyEvent.KEYCODE_BACK);
    main.findViewById(R.id.fragment_maintitle_minelay).performClick();
    app.run(1500);
    main.findViewById(R.id.fragment_mine_recoder).performClick();
    app.run(1500);
    assertTrue(main.getCurrentFragment() instanceof MyRecordsFragment);

    ListView list = find(main.getCurrentFragment().getView(), ListView.class, null);
    assertEquals(1, list.getCount());
    assertTrue(list.getItemAtPosition(0).toString(), list.getItemAtPosition(0).toString().startsWith(song + "  20"));
    // Gives the shadow media player a 5000 ms duration for the record's path so it can prepare and
    // play it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertTrue(RecordListenPlayer.getInstance().isPlaying());
    // While a record is being listened to, NEXT is refused with the listening notice.
    EventBus.getDefault().post(new EventKeyFunction(EventKeyFunction.NEXT));
    app.run(300);
    assertEquals(main.getString(R.string.dialog_recorderlinsten_content), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theEffectTileOpensTheEffectPageWithAMicrophoneAndTheMusicVolumeWithout() {
    ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
    // Music volume is set to 10 first, so DPAD_LEFT has room to lower it.
    int volume = VolumeController.getInstance().getVolume();
    // Without karaoke support or a Bluetooth microphone, the effect tile opens
    // MediaEffectFragment, where LEFT lowers the media volume.
    openSetting(R.string.effect_set);
    assertTrue(main.getCurrentFragment() instanceof MediaEffectFragment);
    app.press(KeyEvent.KEYCODE_DPAD_LEFT);
    assertTrue(VolumeController.getInstance().getVolume() < volume);

    app.press(KeyEvent.KEYCODE_BACK).press(KeyEvent.KEYCODE_BACK);
    // With both set, the same tile opens EffectFragment itself, checked by exact class.
    KaraokeManager.getInstance().setKaraokeSupport(true);
    SWDeviceManager.getInstance().setConnected(true);
    openSetting(R.string.effect_set);
    assertEquals(EffectFragment.class, main.getCurrentFragment().getClass());
    SeekBar music = main.getCurrentFragment().getView().findViewById(R.id.music_value_sb);
    app.press(KeyEvent.KEYCODE_DPAD_LEFT);
    // LEFT lowers the music bar below 100, and its progress is stored as a string under MUSIC_BLE.
    assertTrue(music.getProgress() < 100);
    assertEquals(String.valueOf(music.getProgress()), PreferenceStore.getInstance().getString("MUSIC_BLE", ""));
    main.getCurrentFragment().getView().findViewById(R.id.mix_cb).performClick();
    assertEquals("0", PreferenceStore.getInstance().getString("MIX", "")); // checked is saved as "0"
  }

  @Test
  public void theBluetoothMicrophoneDisconnectingClosesTheEffectPageOfTheSettings() {
    KaraokeManager.getInstance().setKaraokeSupport(true);
    SWDeviceManager.getInstance().setConnected(true);
    // The connection state is set on the manager first, then announced by broadcast. Disconnecting
    // does the same in reverse.
    main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
    openSetting(R.string.effect_set);
    assertEquals(EffectFragment.class, main.getCurrentFragment().getClass());

    SWDeviceManager.getInstance().setConnected(false);
    main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    app.run(300);
    // On disconnect the effect page closes back to SettingsFragment.
    assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
  }

  @Test
  public void theBluetoothMicrophoneConnectingLoadsItsEffectsAndDisconnectingClosesThem() {
    KaraokeManager.getInstance().setKaraokeSupport(true);
    singWithAMicrophone();
    app.press(KeyEvent.KEYCODE_MENU);
    find(main.findViewById(R.id.player_panel), TextView.class, main.getString(R.string.videoplay_controllay_effect)).performClick();
    app.run(500);
    // The effect dialog opened from the bar starts its monitor bar at 0 with no Bluetooth
    // microphone.
    SeekBar monitor = app.showingDialog().getWindow().getDecorView().findViewById(R.id.monitor_value_sb);
    assertEquals(0, monitor.getProgress());
    // The music bar follows the volume controller: 40 set, 40 shown after 300 ms.
    VolumeController.getInstance().setVolume(40);
    app.run(300);
    assertEquals(40, ((SeekBar) app.showingDialog().getWindow().getDecorView().findViewById(R.id.music_value_sb)).getProgress());

    SWDeviceManager.getInstance().setConnected(true);
    main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
    app.run(300);
    assertEquals(90, monitor.getProgress()); // the Bluetooth microphone's stored (default) monitor level
    SWDeviceManager.getInstance().setConnected(false);
    main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    app.run(300);
    // Disconnecting closes the effect dialog.
    assertNull(app.showingDialog());
  }

  @Test
  public void aDecoderModeChangeReachesThePlayerView() {
    app.order(OrderType.TOP_PLAY, "100001", MusicInfo.FREE);
    app.press(KeyEvent.KEYCODE_BACK).press(KeyEvent.KEYCODE_BACK);
    // The decoder tile opens a dialog. Choosing the media option and confirming makes the
    // IjkVideoView's getPlayer() return 1.
    openSetting(R.string.activity_set_text_decoder);
    View dialog = app.showingDialog().getWindow().getDecorView();
    dialog.findViewById(R.id.dialog_decode_set_media).performClick();
    find(dialog, TextView.class, main.getString(R.string.ensure)).performClick();
    app.run(1500);
    assertEquals(1, find(main.getWindow().getDecorView(), IjkVideoView.class, null).getPlayer());
  }
}
