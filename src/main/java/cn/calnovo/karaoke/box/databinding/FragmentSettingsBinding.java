// View binding for layout fragment_settings.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.view.CubeFocusGridView;

/**
 * Binds fragment_settings: a FrameLayout root with a horizontal scroll view and a grid view, both
 * required; instances come only from bind, so neither field is null.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final HorizontalScrollView scrollView;
  @NonNull public final CubeFocusGridView gridView;

  /**
   * Private so that only bind, after both lookups pass, can build an instance.
   */
  private FragmentSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull HorizontalScrollView scrollView, @NonNull CubeFocusGridView gridView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.gridView = gridView;
  }

  /**
   * Returns the root passed to bind, typed as FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root is returned detached.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation; attaching is the separate addView, which
   * requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up scroll_view first and grid_view second; whichever is missing first leaves its ID in
   * id, so a layout lacking both reports only scroll_view. The root must be a FrameLayout or the
   * cast throws ClassCastException.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scroll_view;
      HorizontalScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) break missingId;
      id = R.id.grid_view;
      CubeFocusGridView gridView = rootView.findViewById(id);
      if (gridView == null) break missingId;
      return new FragmentSettingsBinding((FrameLayout) rootView, scrollView, gridView);
    }
    // Converts the failing ID to a name in the form package:id/grid_view for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
