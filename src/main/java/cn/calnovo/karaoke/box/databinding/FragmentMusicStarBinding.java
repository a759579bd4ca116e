// View binding for layout fragment_music_star.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.widget.TopicBar;

public final class FragmentMusicStarBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final TopicBar topicBar;
  @NonNull public final ListView musicListView;
  @NonNull public final View pageSidebar;
  @NonNull public final ImageView fragmentDownPageIv;
  @NonNull public final View fillLayer;
  @NonNull public final View progressView;

  private FragmentMusicStarBinding(@NonNull FrameLayout rootView, @NonNull TopicBar topicBar,
      @NonNull ListView musicListView, @NonNull View pageSidebar,
      @NonNull ImageView fragmentDownPageIv, @NonNull View fillLayer, @NonNull View progressView) {
    this.rootView = rootView;
    this.topicBar = topicBar;
    this.musicListView = musicListView;
    this.pageSidebar = pageSidebar;
    this.fragmentDownPageIv = fragmentDownPageIv;
    this.fillLayer = fillLayer;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicStarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicStarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_music_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicStarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topic_bar;
      TopicBar topicBar = rootView.findViewById(id);
      if (topicBar == null) break missingId;
      id = R.id.music_list_view;
      ListView musicListView = rootView.findViewById(id);
      if (musicListView == null) break missingId;
      id = R.id.page_sidebar;
      View pageSidebar = rootView.findViewById(id);
      if (pageSidebar == null) break missingId;
      id = R.id.fragment_down_page_iv;
      ImageView fragmentDownPageIv = rootView.findViewById(id);
      if (fragmentDownPageIv == null) break missingId;
      id = R.id.fill_layer;
      View fillLayer = rootView.findViewById(id);
      if (fillLayer == null) break missingId;
      id = R.id.progress_view;
      View progressView = rootView.findViewById(id);
      if (progressView == null) break missingId;
      return new FragmentMusicStarBinding((FrameLayout) rootView, topicBar, musicListView,
          pageSidebar, fragmentDownPageIv, fillLayer, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
