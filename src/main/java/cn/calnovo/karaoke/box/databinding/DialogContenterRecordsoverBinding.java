// View binding for layout dialog_contenter_recordsover.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Binds dialog_contenter_recordsover: a LinearLayout root with two required children, the TextView
 * recordsText and the ImageView closeIcon, held in final fields.
 */
public final class DialogContenterRecordsoverBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView recordsText;
  @NonNull public final ImageView closeIcon;

  /**
   * Private: only bind constructs it, after both lookups succeeded, so neither field is null.
   */
  private DialogContenterRecordsoverBinding(@NonNull LinearLayout rootView,
      @NonNull TextView recordsText, @NonNull ImageView closeIcon) {
    this.rootView = rootView;
    this.recordsText = recordsText;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContenterRecordsoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContenterRecordsoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; the manual addView follows only
    // for attachToParent true and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_contenter_recordsover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContenterRecordsoverBinding bind(@NonNull View rootView) {
    int id;
    // records_text is looked up before close_icon; if both are missing the break happens at the
    // first, so the message names records_text and close_icon is never searched.
    missingId: {
      id = R.id.records_text;
      TextView recordsText = rootView.findViewById(id);
      if (recordsText == null) break missingId;
      id = R.id.close_icon;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) break missingId;
      return new DialogContenterRecordsoverBinding((LinearLayout) rootView, recordsText, closeIcon);
    }
    // The message is "Missing required view with ID: " followed by the "package:id/name" form of
    // the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
