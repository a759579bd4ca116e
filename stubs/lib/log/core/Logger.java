// Small replacement for the logging library (seen as lib.log.core.Logger and, obfuscated, b.d.a.f): hands on to android.util.Log.
package lib.log.core;

import android.util.Log;

public final class Logger {
  private static final String TAG = "Karaoke";

  private Logger() {
  }

  public static void d(String message, Object... args) {
    Log.d(TAG, format(message, args));
  }

  public static void e(String message, Object... args) {
    Log.e(TAG, format(message, args));
  }

  private static String format(String message, Object... args) {
    return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
  }
}
