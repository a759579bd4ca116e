// View binding for layout dialog_contenter_privacy.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Binds dialog_contenter_privacy: a FrameLayout root holding one required TextView, contentText.
 */
public final class DialogContenterPrivacyBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final TextView contentText;

  private DialogContenterPrivacyBinding(@NonNull FrameLayout rootView, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContenterPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContenterPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; attaching is a separate
    // addView that runs only for attachToParent true and throws NullPointerException if parent is
    // null then.
    View root = inflater.inflate(R.layout.dialog_contenter_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContenterPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the block either returns the binding or breaks with id equal to
    // R.id.content_text, so the exception always names content_text.
    missingId: {
      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) break missingId;
      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here, after contentText was already found.
      return new DialogContenterPrivacyBinding((FrameLayout) rootView, contentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
