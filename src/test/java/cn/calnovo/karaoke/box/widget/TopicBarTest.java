/*
 * Robolectric tests that build TopicBar, HeadAction and CoverBox straight from a hand-made
 * AttributeSet and read back their child TextViews' text, colour, size, margins and padding. Each
 * test starts a bare Activity only to get a context, so no layout XML is inflated and each view's
 * constructor alone must turn the attributes into child properties. In TopicBar the first child is
 * read as the title and the second as the subtitle.
 */
package cn.calnovo.karaoke.box.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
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
    // The colour #ff00ff00 is opaque green, so it has to equal Color.GREEN. The size is given in
    // px, so getTextSize must return 20 with no density scaling.
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.title, "热门歌曲")
        .addAttribute(R.attr.subtitle, "(12)")
        .addAttribute(R.attr.titleColor, "#ff00ff00")
        .addAttribute(R.attr.subtitleSize, "20px")
        .addAttribute(android.R.attr.paddingTop, "9px")
        .build();

    TopicBar bar = new TopicBar(activity, attrs);

    TextView title = (TextView) bar.getChildAt(0);
    TextView subtitle = (TextView) bar.getChildAt(1);
    assertEquals("热门歌曲", title.getText().toString());
    assertEquals(Color.GREEN, title.getCurrentTextColor());
    assertEquals("(12)", subtitle.getText().toString());
    assertEquals(20f, subtitle.getTextSize(), 0.01f);
    assertEquals("(12)", bar.getSubtitleText());
    assertEquals(0, title.getPaddingTop() + subtitle.getPaddingTop()); // the bar's own padding is the bar's
  }

  @Test
  public void anOverallMarginOrPaddingHoldsForEachSideNotSetApart() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.titleMargin, "10px")
        .addAttribute(R.attr.titleMarginLeft, "3px")
        .addAttribute(R.attr.subtitleMargin, "6px")
        .addAttribute(R.attr.titlePadding, "4px")
        .build();
    TopicBar bar = new TopicBar(activity, attrs);
    // titleMargin 10px sets every side and titleMarginLeft 3px overrides only the left one, which
    // gives "3 10 10 10". subtitleMargin 6px has no side override, so it gives 6 on all four
    // sides.
    assertMargins("3 10 10 10", bar.getChildAt(0));
    assertMargins("6 6 6 6", bar.getChildAt(1));
    // The same attribute set goes to HeadAction and CoverBox, and their child at index 1 must
    // follow the same title margin rule and the 4px titlePadding on every side.
    for (View title : new View[] {new HeadAction(activity, attrs).getChildAt(1), new CoverBox(activity, attrs).getChildAt(1)}) {
      assertMargins("3 10 10 10", title);
      assertEquals("4 4 4 4", title.getPaddingLeft() + " " + title.getPaddingTop() + " " + title.getPaddingRight() + " " + title.getPaddingBottom());
    }
  }

  /**
   * Joins the margins as "left top right bottom", so one comparison checks all four sides and a
   * failure shows each of them. The cast fails if the child's layout params are not
   * MarginLayoutParams.
   */
  private static void assertMargins(String margins, View view) {
    MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();
    assertEquals(margins, p.leftMargin + " " + p.topMargin + " " + p.rightMargin + " " + p.bottomMargin);
  }
}
