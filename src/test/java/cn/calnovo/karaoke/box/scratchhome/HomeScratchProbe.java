package cn.calnovo.karaoke.box.scratchhome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class HomeScratchProbe {
  static void run(long ms) {
    for (long d = 0; d < ms; d += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(5); } catch (InterruptedException e) { }
    }
  }

  static void dump(MainActivity a) {
    Object f = a.getCurrentFragment();
    System.out.println("PROBE top=" + f + " stack=" + a.getSupportFragmentManager().getBackStackEntryCount() + " frags=" + a.getSupportFragmentManager().getFragments());
    if (f instanceof HomeFragment) {
      HomeFragment h = (HomeFragment) f;
      RadioGroup tabs = h.getBinding().tabGroup;
      System.out.println("PROBE tabs=" + tabs.getChildCount() + " vis=" + tabs.getVisibility() + " pagerChildren=" + h.getBinding().pager.getChildCount()
          + " adapterCount=" + h.getBinding().pager.getAdapter().getCount());
      for (int i = 0; i < tabs.getChildCount(); i++) {
        System.out.println("PROBE  tab " + ((android.widget.TextView) tabs.getChildAt(i)).getText());
      }
      View focus = a.getWindow().getDecorView().findFocus();
      System.out.println("PROBE focus=" + focus + " touch=" + h.getView().isInTouchMode() + " active=" + h.isActive() + " resumed=" + h.isResumed());
    }
  }

  static int n;
  static void shot(MainActivity a, String k) throws Exception {
    View root = a.getWindow().getDecorView();
    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(b));
    try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/home-shot-" + (n++) + "-" + k + ".png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
  }

  @Test
  public void probe() throws Exception {
    boolean down = Boolean.getBoolean("probe.down");
    ContentServer server = new ContentServer();
    server.start(0);
    ApiClient.setBaseUrl(down ? "http://127.0.0.1:9/" : server.getBaseUrl());
    org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    c.windowFocusChanged(true);
    MainActivity a = c.get();
    run(4000);
    dump(a);
    if (Boolean.getBoolean("probe.keymode")) {
      cn.calnovo.karaoke.box.fragment.HomeFragment h = (cn.calnovo.karaoke.box.fragment.HomeFragment) a.getCurrentFragment();
      View t = h.getBinding().tabGroup.getChildAt(0);
      a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((o, nf) -> {
        System.out.println("PROBE focus change " + o + " -> " + nf);
        if (nf == null || Boolean.getBoolean("probe.trace")) new Throwable("PROBE trace").printStackTrace(System.out);
      });
      System.out.println("PROBE rft=" + t.requestFocusFromTouch() + " focusable=" + t.isFocusable() + " shown=" + t.isShown() + " rf=" + t.requestFocus() + " find=" + a.getWindow().getDecorView().findFocus());
      for (android.view.ViewParent p = t.getParent(); p instanceof android.view.ViewGroup; p = p.getParent()) {
        android.view.ViewGroup g = (android.view.ViewGroup) p;
        System.out.println("PROBE   anc " + g.getClass().getSimpleName() + " dfa=" + g.getDescendantFocusability() + " vis=" + g.getVisibility() + " focused=" + g.getFocusedChild());
      }
      run(500);
      System.out.println("PROBE after leaving touch mode wf=" + a.getWindow().getDecorView().hasWindowFocus());
      dump(a);
    }
    for (String k : System.getProperty("probe.keys", "").split(",")) {
      if (k.isBlank()) continue;
      int code = KeyEvent.keyCodeFromString("KEYCODE_" + k.trim());
      Object vri = View.class.getMethod("getViewRootImpl").invoke(a.getWindow().getDecorView());
      java.lang.reflect.Method m = vri.getClass().getMethod("dispatchInputEvent", android.view.InputEvent.class);
      long now = android.os.SystemClock.uptimeMillis();
      m.invoke(vri, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
      run(100);
      m.invoke(vri, new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
      run(1500);
      System.out.println("PROBE key " + k);
      if (Boolean.getBoolean("probe.shot")) shot(a, k);
      dump(a);
    }
    server.stop();
  }
}
