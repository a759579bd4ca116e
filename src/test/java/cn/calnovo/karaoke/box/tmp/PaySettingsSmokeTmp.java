package cn.calnovo.karaoke.box.tmp;

import android.os.Bundle;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calnovo.karaoke.box.AppDriver;
import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.SettingsFragment;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class PaySettingsSmokeTmp {
  @Test
  public void tour() throws Exception {
    AppDriver app = new AppDriver().startServer().launch().run(3000);
    System.out.println("SMOKE screen: " + app.activity.getClass().getSimpleName() + " " + app.texts());
    if (app.showingDialog() != null) {
      app.press(KeyEvent.KEYCODE_DPAD_UP);
      System.out.println("SMOKE after UP focus: " + app.showingDialog().getCurrentFocus());
      app.press(KeyEvent.KEYCODE_DPAD_UP);
      System.out.println("SMOKE after UP2 focus: " + app.showingDialog().getCurrentFocus());
      app.press(KeyEvent.KEYCODE_DPAD_DOWN);
      app.press(KeyEvent.KEYCODE_DPAD_DOWN);
      System.out.println("SMOKE after DOWNx2 focus: " + app.showingDialog().getCurrentFocus());
      app.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      app.press(KeyEvent.KEYCODE_DPAD_CENTER);
      app.run(5000);
    }
    System.out.println("SMOKE screen2: " + app.activity.getClass().getSimpleName() + " " + app.texts());
    BaseActivity<?> act = (BaseActivity<?>) app.activity;
    System.out.println("SMOKE cdn pref: " + PreferenceStore.getInstance().getString("CDN_PUSH_INFO", ""));
    act.startPage(SettingsFragment.class);
    app.run(2000);
    System.out.println("SMOKE settings: " + act.getCurrentFragment() + " " + app.texts());
    Bundle b = new Bundle();
    b.putBoolean("forceEnter", true);
    act.startPageWithArgs(PaymentFragment.class, b);
    app.run(4000);
    System.out.println("SMOKE payment: " + act.getCurrentFragment() + " " + app.texts());
    app.press(KeyEvent.KEYCODE_DPAD_DOWN);
    app.run(3000);
    System.out.println("SMOKE payment2: " + app.texts());
    app.press(KeyEvent.KEYCODE_BACK);
    app.run(1000);
    System.out.println("SMOKE back: " + act.getCurrentFragment());
    app.stop();
  }
}
