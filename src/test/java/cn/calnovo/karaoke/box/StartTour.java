/*
 * Starts the app against the test server, presses the remote keys listed in the keys property with
 * 4 s after each, then prints the current activity and every on-screen text and draws the screen,
 * with any dialog on top, into a PNG. Graphics run natively so draw produces real pixels.
 */
package cn.calnovo.karaoke.box;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the program against the server stand-in, sends the remote keys
 * named in -Dkeys (e.g. DPAD_RIGHT,DPAD_CENTER,BACK), then prints the texts on screen and saves a
 * picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartTour {

  @Test
  public void tour() throws Exception {
    // The first 5 s let the app settle before any key is sent.
    AppDriver app = new AppDriver().startServer().launch().run(5000);
    // With no property the split gives one empty string, which isBlank skips; names are trimmed,
    // so "DPAD_RIGHT, BACK" sends KEYCODE_DPAD_RIGHT then KEYCODE_BACK.
    for (String key : System.getProperty("keys", "").split(",")) {
      if (!key.isBlank()) {
        System.out.println("key " + key.trim());
        app.press(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
        app.run(4000);
      }
    }
    System.out.println("screen: " + app.activity.getClass().getSimpleName());
    for (String text : app.texts()) {
      System.out.println("  " + text);
    }
    View root = app.activity.getWindow().getDecorView();
    // The bitmap takes the decor view's pixel size; at 960 by 540 dp and xhdpi that is 1920 by
    // 1080.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    root.draw(canvas);
    Dialog dialog = app.showingDialog();
    if (dialog != null) {
      View over = dialog.getWindow().getDecorView();
      // The dialog is drawn centred over the screen; a 1920 by 1080 root with an 800 by 400 dialog
      // shifts it by 560 and 340.
      canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
      over.draw(canvas);
    }
    // The path is relative to the working directory, so the target directory must exist there.
    File out = new File("target/screen.png");
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("picture: " + out.getAbsolutePath());
    app.stop();
  }
}
