package cn.calnovo.karaoke.box.tmp;

import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.calnovo.ui.dialog.UniversalDialog;

import cn.calnovo.karaoke.box.AppDriver;
import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.dialog.content.PaymentDialog;
import cn.calnovo.karaoke.box.fragment.SettingsFragment;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class PaySettingsSmokeTmp {
  public static class OldPay extends cn.calnovo.karaoke.box.fragment.base.BasePaymentFragment {}

  @Test
  public void tour() throws Exception {
    AppDriver app = new AppDriver().startServer().launch().run(3000);
    app.press(KeyEvent.KEYCODE_DPAD_CENTER);
    app.run(5000);
    BaseActivity<?> act = (BaseActivity<?>) app.activity;
    PreferenceStore.getInstance().putString("CDN_PUSH_INFO",
        "{\"cdn\":[{\"source\":\"main\",\"name\":\"主线路\",\"selected\":true},{\"source\":\"backup\",\"name\":\"备用线路\"}],\"push\":[]}");
    act.startPage(SettingsFragment.class);
    app.run(2000);
    System.out.println("SMOKE settings: " + app.texts());
    SettingsFragment page = (SettingsFragment) act.getCurrentFragment();
    GridView grid = page.getBinding().gridView;
    for (int i = 0; i < grid.getCount(); i++) {
      if (String.valueOf(((cn.calnovo.karaoke.box.model.lang.SetEntity) grid.getItemAtPosition(i)).title).equals("点播频道")) {
        grid.performItemClick(null, i, i);
      }
    }
    app.run(1000);
    System.out.println("SMOKE dialog: " + app.texts() + " focus=" + (app.showingDialog() == null ? null : app.showingDialog().getCurrentFocus()));
    android.widget.ListView lv = (android.widget.ListView) app.showingDialog().getCurrentFocus();
    lv.performItemClick(lv.getChildAt(1), 1, 1);
    app.run(300);
    UniversalDialog ud = (UniversalDialog) act.getCurrentFragment().getChildFragmentManager().getFragments().get(0);
    ud.getButtons().get(1).getView().performClick();
    app.run(2000);
    System.out.println("SMOKE pref after: " + PreferenceStore.getInstance().getString("CDN_PUSH_INFO", ""));

    org.robolectric.shadows.ShadowLog.stream = System.out;
    act.startPage(OldPay.class);
    app.run(3000);
    System.out.println("SMOKE oldpay: " + act.getCurrentFragment() + " " + app.texts());
    OldPay op = (OldPay) act.getCurrentFragment();
    op.getBinding().gvProducts.performItemClick(null, 0, 0);
    app.run(3000);
    System.out.println("SMOKE oldpay dialog: " + app.showingDialog() + " " + app.texts());
    app.server.setPaid(cn.calnovo.karaoke.box.api.ApiClient.getDeviceId(), true);
    app.run(4000);
    System.out.println("SMOKE after paid: " + act.getCurrentFragment() + " dialog=" + app.showingDialog() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    System.out.println("SMOKE pref end: " + PreferenceStore.getInstance().getString("CDN_PUSH_INFO", ""));
    app.stop();
  }
}
