// View binding for layout fragment_recommend.xml, written the way the view-binding generator writes it.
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

public final class FragmentRecommendBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final TopicBar topicBar;
  @NonNull public final ListView fslMenus;
  @NonNull public final ListView fsmContent;
  @NonNull public final ImageView ivNoData;
  @NonNull public final View pageSidebar;
  @NonNull public final View fillLayer;
  @NonNull public final View progressView;

  private FragmentRecommendBinding(@NonNull FrameLayout rootView, @NonNull TopicBar topicBar,
      @NonNull ListView fslMenus, @NonNull ListView fsmContent, @NonNull ImageView ivNoData,
      @NonNull View pageSidebar, @NonNull View fillLayer, @NonNull View progressView) {
    this.rootView = rootView;
    this.topicBar = topicBar;
    this.fslMenus = fslMenus;
    this.fsmContent = fsmContent;
    this.ivNoData = ivNoData;
    this.pageSidebar = pageSidebar;
    this.fillLayer = fillLayer;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topic_bar;
      TopicBar topicBar = rootView.findViewById(id);
      if (topicBar == null) break missingId;
      id = R.id.fsl_menus;
      ListView fslMenus = rootView.findViewById(id);
      if (fslMenus == null) break missingId;
      id = R.id.fsm_content;
      ListView fsmContent = rootView.findViewById(id);
      if (fsmContent == null) break missingId;
      id = R.id.iv_no_data;
      ImageView ivNoData = rootView.findViewById(id);
      if (ivNoData == null) break missingId;
      id = R.id.page_sidebar;
      View pageSidebar = rootView.findViewById(id);
      if (pageSidebar == null) break missingId;
      id = R.id.fill_layer;
      View fillLayer = rootView.findViewById(id);
      if (fillLayer == null) break missingId;
      id = R.id.progress_view;
      View progressView = rootView.findViewById(id);
      if (progressView == null) break missingId;
      return new FragmentRecommendBinding((FrameLayout) rootView, topicBar, fslMenus, fsmContent,
          ivNoData, pageSidebar, fillLayer, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
