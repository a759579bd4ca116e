// View binding for layout fragment_splash.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/**
 * Binds fragment_splash: a FrameLayout root plus six required children, a background image, an
 * IjkVideoView, an advert image, two LinearLayouts and an advert-time text; bind is the only way
 * in, so every field is non-null.
 */
public final class FragmentSplashBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final ImageView ivBackground;
  @NonNull public final IjkVideoView videoView;
  @NonNull public final ImageView ivAdvert;
  @NonNull public final LinearLayout layoutVerify;
  @NonNull public final LinearLayout layoutAdvertTime;
  @NonNull public final TextView tvAdvertTime;

  /**
   * Private; bind calls it only after all six lookups have succeeded.
   */
  private FragmentSplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBackground,
      @NonNull IjkVideoView videoView, @NonNull ImageView ivAdvert,
      @NonNull LinearLayout layoutVerify, @NonNull LinearLayout layoutAdvertTime,
      @NonNull TextView tvAdvertTime) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.videoView = videoView;
    this.ivAdvert = ivAdvert;
    this.layoutVerify = layoutVerify;
    this.layoutAdvertTime = layoutAdvertTime;
    this.tvAdvertTime = tvAdvertTime;
  }

  /**
   * Returns the root that bind was given, as a FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the caller places the root.
   */
  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent gives the root matching layout params without attaching it; the later addView
   * needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the six IDs from iv_background to tv_advert_time in order, leaving the labeled block
   * at the first null with its ID in id; a root that is not a FrameLayout fails at the cast.
   */
  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_background;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) break missingId;
      id = R.id.video_view;
      IjkVideoView videoView = rootView.findViewById(id);
      if (videoView == null) break missingId;
      id = R.id.iv_advert;
      ImageView ivAdvert = rootView.findViewById(id);
      if (ivAdvert == null) break missingId;
      id = R.id.layout_verify;
      LinearLayout layoutVerify = rootView.findViewById(id);
      if (layoutVerify == null) break missingId;
      id = R.id.layout_advert_time;
      LinearLayout layoutAdvertTime = rootView.findViewById(id);
      if (layoutAdvertTime == null) break missingId;
      id = R.id.tv_advert_time;
      TextView tvAdvertTime = rootView.findViewById(id);
      if (tvAdvertTime == null) break missingId;
      return new FragmentSplashBinding((FrameLayout) rootView, ivBackground, videoView, ivAdvert,
          layoutVerify, layoutAdvertTime, tvAdvertTime);
    }
    // If video_view were missing, the background lookup passes and the message ends in
    // package:id/video_view, naming only that first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
