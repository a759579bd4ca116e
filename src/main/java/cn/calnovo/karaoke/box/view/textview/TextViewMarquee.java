package cn.calnovo.karaoke.box.view.textview;

import android.content.Context;
import android.widget.TextView;

/**
 * A single-line title whose marquee runs while the view is enabled, without it taking focus.
 */
public class TextViewMarquee extends TextView {

  public TextViewMarquee(Context context) {
    super(context);
  }

  @Override
  public boolean isFocused() {
    return isEnabled();
  }
}
