// View binding for layout fragment_device_disable.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Holds typed references to the five child views of the fragment_device_disable layout and to its
 * LinearLayout root. Instances come only from bind, directly or through inflate, so every field is
 * non-null once the object exists.
 */
public final class FragmentDeviceDisableBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as LinearLayout because bind casts the passed view
   * to that class.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView fragmentDevicedisableNotice;
  @NonNull public final TextView activityDevicedisableDeviceid;
  @NonNull public final LinearLayout activityDevicedisableGosetntet;
  @NonNull public final TextView tvGoSetting;
  @NonNull public final TextView activityDevicedisableFeedback;

  private FragmentDeviceDisableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragmentDevicedisableNotice, @NonNull TextView activityDevicedisableDeviceid,
      @NonNull LinearLayout activityDevicedisableGosetntet, @NonNull TextView tvGoSetting,
      @NonNull TextView activityDevicedisableFeedback) {
    this.rootView = rootView;
    this.fragmentDevicedisableNotice = fragmentDevicedisableNotice;
    this.activityDevicedisableDeviceid = activityDevicedisableDeviceid;
    this.activityDevicedisableGosetntet = activityDevicedisableGosetntet;
    this.tvGoSetting = tvGoSetting;
    this.activityDevicedisableFeedback = activityDevicedisableFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceDisableBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to resolve the root's layout_ attributes
    // against, so they are dropped; use the three-argument overload when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceDisableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the layout's own root comes back rather than the
    // parent. The parent still supplies layout params, and attaching is done by hand next, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_device_disable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceDisableBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when a view is absent the break leaves
    // id holding the first missing one in declaration order.
    missingId: {
      id = R.id.fragment_devicedisable_notice;
      TextView fragmentDevicedisableNotice = rootView.findViewById(id);
      if (fragmentDevicedisableNotice == null) break missingId;
      id = R.id.activity_devicedisable_deviceid;
      TextView activityDevicedisableDeviceid = rootView.findViewById(id);
      if (activityDevicedisableDeviceid == null) break missingId;
      id = R.id.activity_devicedisable_gosetntet;
      LinearLayout activityDevicedisableGosetntet = rootView.findViewById(id);
      if (activityDevicedisableGosetntet == null) break missingId;
      id = R.id.tv_go_setting;
      TextView tvGoSetting = rootView.findViewById(id);
      if (tvGoSetting == null) break missingId;
      id = R.id.activity_devicedisable_feedback;
      TextView activityDevicedisableFeedback = rootView.findViewById(id);
      if (activityDevicedisableFeedback == null) break missingId;
      // The root itself is not looked up by ID; a root of another class fails here with
      // ClassCastException rather than the missing-view error.
      return new FragmentDeviceDisableBinding((LinearLayout) rootView, fragmentDevicedisableNotice,
          activityDevicedisableDeviceid, activityDevicedisableGosetntet, tvGoSetting,
          activityDevicedisableFeedback);
    }
    // getResourceName turns the numeric ID back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
