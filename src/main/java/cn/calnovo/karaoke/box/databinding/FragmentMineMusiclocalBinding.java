// View binding for layout fragment_mine_musiclocal.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pageside.PageSidebar;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.widget.TopicBar;

/**
 * Binding for fragment_mine_musiclocal: a FrameLayout root and seven required child views, mostly
 * of custom classes. All are looked up and type-checked in bind before the private constructor
 * runs.
 */
public final class FragmentMineMusiclocalBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  /**
   * Uses the same ID, title_view, that fragment_home binds as a MainTitleView. Here the type is
   * TopicBar, so each binding depends on its own layout putting the matching class under that ID.
   */
  @NonNull public final TopicBar titleView;
  @NonNull public final KeyboardView keyboardView;
  @NonNull public final FocusStateMultiColumnView musicList;
  @NonNull public final TextView topButton;
  @NonNull public final PageSidebar actionPanel;
  @NonNull public final UniformFillLayer fillLayerView;
  @NonNull public final ProgressBar loadingView;

  private FragmentMineMusiclocalBinding(@NonNull FrameLayout rootView, @NonNull TopicBar titleView,
      @NonNull KeyboardView keyboardView, @NonNull FocusStateMultiColumnView musicList, @NonNull TextView topButton,
      @NonNull PageSidebar actionPanel, @NonNull UniformFillLayer fillLayerView, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.keyboardView = keyboardView;
    this.musicList = musicList;
    this.topButton = topButton;
    this.actionPanel = actionPanel;
    this.fillLayerView = fillLayerView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineMusiclocalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are ignored by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineMusiclocalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_mine_musiclocal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineMusiclocalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById returns its result through a generic type, so a view of the wrong class under
      // any of these IDs throws ClassCastException at assignment, before the null check.
      id = R.id.title_view;
      TopicBar titleView = rootView.findViewById(id);
      if (titleView == null) break missingId;
      id = R.id.keyboard_view;
      KeyboardView keyboardView = rootView.findViewById(id);
      if (keyboardView == null) break missingId;
      id = R.id.music_list;
      FocusStateMultiColumnView musicList = rootView.findViewById(id);
      if (musicList == null) break missingId;
      id = R.id.top_button;
      TextView topButton = rootView.findViewById(id);
      if (topButton == null) break missingId;
      id = R.id.action_panel;
      PageSidebar actionPanel = rootView.findViewById(id);
      if (actionPanel == null) break missingId;
      id = R.id.fill_layer_view;
      UniformFillLayer fillLayerView = rootView.findViewById(id);
      if (fillLayerView == null) break missingId;
      id = R.id.loading_view;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) break missingId;
      // Only the root is cast explicitly, and it must be a FrameLayout.
      return new FragmentMineMusiclocalBinding((FrameLayout) rootView, titleView, keyboardView,
          musicList, topButton, actionPanel, fillLayerView, loadingView);
    }
    // Example: removing the progress bar from the layout gives a message ending in
    // id/loading_view, the last of the seven lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
