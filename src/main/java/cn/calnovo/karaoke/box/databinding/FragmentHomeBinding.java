// View binding for layout fragment_home.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.view.BlackWhiteFrameLayout;
import cn.calnovo.karaoke.box.view.MainTitleView;

/**
 * Binding for fragment_home, whose root is a BlackWhiteFrameLayout exposed both through getRoot
 * and through the public rootLayout field. The other five views are found by ID under that root,
 * and all of them are required.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull private final BlackWhiteFrameLayout rootView;
  /**
   * Same object as rootView, since bind passes the cast root for both arguments; no separate
   * lookup is done for it.
   */
  @NonNull public final BlackWhiteFrameLayout rootLayout;
  @NonNull public final ImageView background;
  @NonNull public final MainTitleView titleView;
  @NonNull public final HorizontalScrollView tabScroll;
  @NonNull public final RadioGroup tabGroup;
  @NonNull public final ViewPager pager;

  private FragmentHomeBinding(@NonNull BlackWhiteFrameLayout rootView, @NonNull BlackWhiteFrameLayout rootLayout,
      @NonNull ImageView background, @NonNull MainTitleView titleView,
      @NonNull HorizontalScrollView tabScroll, @NonNull RadioGroup tabGroup,
      @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.background = background;
    this.titleView = titleView;
    this.tabScroll = tabScroll;
    this.tabGroup = tabGroup;
    this.pager = pager;
  }

  @Override
  @NonNull
  public BlackWhiteFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches on its own. attachToParent true needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) break missingId;
      id = R.id.title_view;
      // R.id.title_view is also bound as a TopicBar by the fragment_mine_musiclocal binding.
      // findViewById's generic result is cast to this variable's type, so a view of another class
      // under this ID throws ClassCastException before the null check.
      MainTitleView titleView = rootView.findViewById(id);
      if (titleView == null) break missingId;
      id = R.id.tab_scroll;
      HorizontalScrollView tabScroll = rootView.findViewById(id);
      if (tabScroll == null) break missingId;
      id = R.id.tab_group;
      RadioGroup tabGroup = rootView.findViewById(id);
      if (tabGroup == null) break missingId;
      id = R.id.pager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) break missingId;
      // Example: if tab_scroll and pager are both missing, the break at tab_scroll fires first and
      // the message names tab_scroll only.
      return new FragmentHomeBinding((BlackWhiteFrameLayout) rootView, (BlackWhiteFrameLayout) rootView, background,
          titleView, tabScroll, tabGroup, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
