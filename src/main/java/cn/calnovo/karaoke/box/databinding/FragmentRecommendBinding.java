// View binding for layout fragment_recommend.xml, written the way the view-binding generator writes it.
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
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.widget.TopicBar;

/**
 * Binds fragment_recommend: a FrameLayout root plus seven required children, including a menu
 * list, a content view and a no-data image; only bind creates instances, so every field is
 * non-null.
 */
public final class FragmentRecommendBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final TopicBar topicBar;
  @NonNull public final WheelFocusListView fslMenus;
  @NonNull public final FocusStateMultiColumnView fsmContent;
  @NonNull public final ImageView ivNoData;
  @NonNull public final PageSidebar pageSidebar;
  @NonNull public final UniformFillLayer fillLayer;
  @NonNull public final ProgressView progressView;

  /**
   * Private; bind is the only caller and passes seven views it has already found.
   */
  private FragmentRecommendBinding(@NonNull FrameLayout rootView, @NonNull TopicBar topicBar,
      @NonNull WheelFocusListView fslMenus, @NonNull FocusStateMultiColumnView fsmContent, @NonNull ImageView ivNoData,
      @NonNull PageSidebar pageSidebar, @NonNull UniformFillLayer fillLayer, @NonNull ProgressView progressView) {
    this.rootView = rootView;
    this.topicBar = topicBar;
    this.fslMenus = fslMenus;
    this.fsmContent = fsmContent;
    this.ivNoData = ivNoData;
    this.pageSidebar = pageSidebar;
    this.fillLayer = fillLayer;
    this.progressView = progressView;
  }

  /**
   * Returns the root given to bind, typed as FrameLayout instead of View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the caller must add the root to a container.
   */
  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent gives the root layout params that fit it, while attachment is left to
   * the explicit addView; with attachToParent true the parent must be non-null, since addView is
   * called on it.
   */
  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks seven IDs in order (topic bar, menus, content, no-data image, sidebar, fill layer,
   * progress view), leaving the labeled block at the first null with id holding that ID; a
   * non-FrameLayout root fails at the cast.
   */
  @NonNull
  public static FragmentRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topic_bar;
      TopicBar topicBar = rootView.findViewById(id);
      if (topicBar == null) break missingId;
      id = R.id.fsl_menus;
      WheelFocusListView fslMenus = rootView.findViewById(id);
      if (fslMenus == null) break missingId;
      id = R.id.fsm_content;
      FocusStateMultiColumnView fsmContent = rootView.findViewById(id);
      if (fsmContent == null) break missingId;
      id = R.id.iv_no_data;
      ImageView ivNoData = rootView.findViewById(id);
      if (ivNoData == null) break missingId;
      id = R.id.page_sidebar;
      PageSidebar pageSidebar = rootView.findViewById(id);
      if (pageSidebar == null) break missingId;
      id = R.id.fill_layer;
      UniformFillLayer fillLayer = rootView.findViewById(id);
      if (fillLayer == null) break missingId;
      id = R.id.progress_view;
      ProgressView progressView = rootView.findViewById(id);
      if (progressView == null) break missingId;
      return new FragmentRecommendBinding((FrameLayout) rootView, topicBar, fslMenus, fsmContent,
          ivNoData, pageSidebar, fillLayer, progressView);
    }
    // For example, if iv_no_data is missing, the first three lookups succeed and the message ends
    // in package:id/iv_no_data; views after it in the order are not checked until it exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
