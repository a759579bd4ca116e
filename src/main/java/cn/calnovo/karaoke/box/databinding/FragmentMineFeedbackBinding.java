// View binding for layout fragment_mine_feedback.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Binding for fragment_mine_feedback: a LinearLayout root and a single required ImageView. bind
 * either returns a complete binding or throws.
 */
public final class FragmentMineFeedbackBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView fragmentFeedbackQrcode;

  private FragmentMineFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fragmentFeedbackQrcode) {
    this.rootView = rootView;
    this.fragmentFeedbackQrcode = fragmentFeedbackQrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are dropped during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation; with attachToParent true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_mine_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, the missing-view path can only ever report fragment_feedback_qrcode.
      id = R.id.fragment_feedback_qrcode;
      ImageView fragmentFeedbackQrcode = rootView.findViewById(id);
      if (fragmentFeedbackQrcode == null) break missingId;
      // The root must be a LinearLayout; any other class throws ClassCastException here.
      return new FragmentMineFeedbackBinding((LinearLayout) rootView, fragmentFeedbackQrcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
