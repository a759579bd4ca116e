// View binding for layout fragment_play_history_frame.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pageside.PageSidebar;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.widget.TopicBar;

/**
 * Holds the FrameLayout root of fragment_play_history_frame and its six required children; because
 * only bind builds instances and it rejects any missing child, all public fields are non-null.
 */
public final class FragmentPlayHistoryFrameBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final TopicBar topicBar;
  @NonNull public final FocusStateMultiColumnView listView;
  @NonNull public final PageSidebar pageSidebar;
  @NonNull public final ImageView pageArrow;
  @NonNull public final UniformFillLayer fillLayer;
  @NonNull public final ProgressView progressView;

  /**
   * Reached only from bind once every view lookup has succeeded.
   */
  private FragmentPlayHistoryFrameBinding(@NonNull FrameLayout rootView, @NonNull TopicBar topicBar,
      @NonNull FocusStateMultiColumnView listView, @NonNull PageSidebar pageSidebar, @NonNull ImageView pageArrow,
      @NonNull UniformFillLayer fillLayer, @NonNull ProgressView progressView) {
    this.rootView = rootView;
    this.topicBar = topicBar;
    this.listView = listView;
    this.pageSidebar = pageSidebar;
    this.pageArrow = pageArrow;
    this.fillLayer = fillLayer;
    this.progressView = progressView;
  }

  /**
   * Returns the root passed to bind; the covariant FrameLayout type spares callers a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so nothing is attached and the root
   * carries no parent-derived layout params.
   */
  @NonNull
  public static FragmentPlayHistoryFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for layout params at inflate time and attached separately afterwards;
   * callers passing attachToParent true must supply a non-null parent, since addView is invoked on
   * it.
   */
  @NonNull
  public static FragmentPlayHistoryFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_play_history_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the root's subtree for each required ID in a fixed sequence, breaking out of the
   * labeled block at the first null; id then holds the ID that failed. A non-FrameLayout root
   * fails at the cast.
   */
  @NonNull
  public static FragmentPlayHistoryFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topic_bar;
      TopicBar topicBar = rootView.findViewById(id);
      if (topicBar == null) break missingId;
      id = R.id.list_view;
      FocusStateMultiColumnView listView = rootView.findViewById(id);
      if (listView == null) break missingId;
      id = R.id.page_sidebar;
      PageSidebar pageSidebar = rootView.findViewById(id);
      if (pageSidebar == null) break missingId;
      id = R.id.page_arrow;
      ImageView pageArrow = rootView.findViewById(id);
      if (pageArrow == null) break missingId;
      id = R.id.fill_layer;
      UniformFillLayer fillLayer = rootView.findViewById(id);
      if (fillLayer == null) break missingId;
      id = R.id.progress_view;
      ProgressView progressView = rootView.findViewById(id);
      if (progressView == null) break missingId;
      return new FragmentPlayHistoryFrameBinding((FrameLayout) rootView, topicBar, listView,
          pageSidebar, pageArrow, fillLayer, progressView);
    }
    // Builds the error from the resource name, so a missing list view yields a message ending in
    // package:id/list_view after the topic bar lookup has passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
