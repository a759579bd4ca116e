// View binding for layout fragment_mine_music_ali.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Binding for fragment_mine_music_ali: a LinearLayout root holding a WheelFocusListView and a
 * FrameLayout, both required and looked up by ID in bind.
 */
public final class FragmentMineMusicAliBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final WheelFocusListView wheelListView;
  /**
   * Only a reference to the container is held; the binding adds nothing to it.
   */
  @NonNull public final FrameLayout musicAliContent;

  private FragmentMineMusicAliBinding(@NonNull LinearLayout rootView,
      @NonNull WheelFocusListView wheelListView, @NonNull FrameLayout musicAliContent) {
    this.rootView = rootView;
    this.wheelListView = wheelListView;
    this.musicAliContent = musicAliContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineMusicAliBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineMusicAliBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the root is returned and attached by hand only when asked,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine_music_ali, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineMusicAliBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // wheel_list_view is checked before music_ali_content, so if both are absent the message
      // names wheel_list_view.
      id = R.id.wheel_list_view;
      WheelFocusListView wheelListView = rootView.findViewById(id);
      if (wheelListView == null) break missingId;
      id = R.id.music_ali_content;
      FrameLayout musicAliContent = rootView.findViewById(id);
      if (musicAliContent == null) break missingId;
      // Reached only when both lookups succeed; the root must be a LinearLayout or the cast
      // throws.
      return new FragmentMineMusicAliBinding((LinearLayout) rootView, wheelListView, musicAliContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
