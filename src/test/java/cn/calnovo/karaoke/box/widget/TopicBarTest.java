package cn.calnovo.karaoke.box.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calnovo.karaoke.box.R;

@RunWith(RobolectricTestRunner.class)
public class TopicBarTest {

  @Test
  public void showsTheTitleAndSubtitleItsAttributesGive() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.title, "热门歌曲")
        .addAttribute(R.attr.subtitle, "(12)")
        .addAttribute(R.attr.titleColor, "#ff00ff00")
        .addAttribute(R.attr.subtitleSize, "20px")
        .build();

    TopicBar bar = new TopicBar(activity, attrs);

    TextView title = (TextView) bar.getChildAt(0);
    TextView subtitle = (TextView) bar.getChildAt(1);
    assertEquals("热门歌曲", title.getText().toString());
    assertEquals(Color.GREEN, title.getCurrentTextColor());
    assertEquals("(12)", subtitle.getText().toString());
    assertEquals(20f, subtitle.getTextSize(), 0.01f);
    assertEquals("(12)", bar.getSubtitleText());
  }
}
