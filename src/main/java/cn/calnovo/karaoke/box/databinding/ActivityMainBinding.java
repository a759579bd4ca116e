// View binding for layout activity_main.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.view.PlayerPanelView;

/**
 * Holds the FrameLayout root of activity_main and its three required children, each found once in
 * bind and kept in a final field, so callers reach these views through fields instead of repeated
 * lookups.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final FrameLayout activityMainPlayerContainer;
  @NonNull public final FrameLayout activityMainFragmentContainer;
  @NonNull public final PlayerPanelView playerPanel;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityMainPlayerContainer,
      @NonNull FrameLayout activityMainFragmentContainer, @NonNull PlayerPanelView playerPanel) {
    this.rootView = rootView;
    this.activityMainPlayerContainer = activityMainPlayerContainer;
    this.activityMainFragmentContainer = activityMainFragmentContainer;
    this.playerPanel = playerPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build the root's layout params from
    // the XML without attaching it; the root is added by hand only when asked, and a null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup, so a break names the first view not found; e.g.
    // with only player_panel missing, the message ends in the "package:id/player_panel" form.
    int id;
    missingId: {
      id = R.id.activity_main_player_container;
      FrameLayout activityMainPlayerContainer = rootView.findViewById(id);
      if (activityMainPlayerContainer == null) break missingId;
      id = R.id.activity_main_fragment_container;
      FrameLayout activityMainFragmentContainer = rootView.findViewById(id);
      if (activityMainFragmentContainer == null) break missingId;
      id = R.id.player_panel;
      PlayerPanelView playerPanel = rootView.findViewById(id);
      if (playerPanel == null) break missingId;
      // The cast requires the layout root to be a FrameLayout, or ClassCastException is thrown
      // after all three children were found.
      return new ActivityMainBinding((FrameLayout) rootView, activityMainPlayerContainer,
          activityMainFragmentContainer, playerPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
