// View binding for layout fragment_about.xml, written the way the view-binding generator writes it.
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
 * Binds fragment_about: a LinearLayout root and fifteen required descendants, twelve TextViews and
 * three LinearLayouts, each found once in bind and stored in a public final field.
 */
public final class FragmentAboutBinding implements ViewBinding {
  /**
   * Private root exposed only through getRoot, typed LinearLayout because bind casts the inflated
   * root to that class.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView activityAboutloaclVersionLabel;
  @NonNull public final TextView activityAboutloaclVersion;
  @NonNull public final TextView activityAboutloaclType;
  @NonNull public final TextView activityAboutloaclDeviceid;
  @NonNull public final TextView activityAboutloaclSn;
  @NonNull public final TextView activityAboutloaclMacadress;
  @NonNull public final TextView activityAboutloaclIpadress;
  @NonNull public final TextView activityAboutloaclLeftzone;
  @NonNull public final TextView activityAboutloaclPackagetime;
  /**
   * Each LinearLayout here is bound alongside the TextView whose field name extends its own; bind
   * requires both ids, so removing either from the layout makes bind throw.
   */
  @NonNull public final LinearLayout activityAboutloaclChannelLay;
  @NonNull public final TextView activityAboutloaclChannel;
  @NonNull public final LinearLayout activityAboutloaclApkNumberLay;
  @NonNull public final TextView activityAboutloaclApkNumber;
  @NonNull public final LinearLayout fragmentAboutlocalSound;
  @NonNull public final TextView fragmentAboutlocalSoundversion;

  /**
   * Private: instances come only from bind, which passes every view after its null check, so
   * callers never see a null field.
   */
  private FragmentAboutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityAboutloaclVersionLabel, @NonNull TextView activityAboutloaclVersion,
      @NonNull TextView activityAboutloaclType, @NonNull TextView activityAboutloaclDeviceid,
      @NonNull TextView activityAboutloaclSn, @NonNull TextView activityAboutloaclMacadress,
      @NonNull TextView activityAboutloaclIpadress, @NonNull TextView activityAboutloaclLeftzone,
      @NonNull TextView activityAboutloaclPackagetime,
      @NonNull LinearLayout activityAboutloaclChannelLay,
      @NonNull TextView activityAboutloaclChannel,
      @NonNull LinearLayout activityAboutloaclApkNumberLay,
      @NonNull TextView activityAboutloaclApkNumber, @NonNull LinearLayout fragmentAboutlocalSound,
      @NonNull TextView fragmentAboutlocalSoundversion) {
    this.rootView = rootView;
    this.activityAboutloaclVersionLabel = activityAboutloaclVersionLabel;
    this.activityAboutloaclVersion = activityAboutloaclVersion;
    this.activityAboutloaclType = activityAboutloaclType;
    this.activityAboutloaclDeviceid = activityAboutloaclDeviceid;
    this.activityAboutloaclSn = activityAboutloaclSn;
    this.activityAboutloaclMacadress = activityAboutloaclMacadress;
    this.activityAboutloaclIpadress = activityAboutloaclIpadress;
    this.activityAboutloaclLeftzone = activityAboutloaclLeftzone;
    this.activityAboutloaclPackagetime = activityAboutloaclPackagetime;
    this.activityAboutloaclChannelLay = activityAboutloaclChannelLay;
    this.activityAboutloaclChannel = activityAboutloaclChannel;
    this.activityAboutloaclApkNumberLay = activityAboutloaclApkNumberLay;
    this.activityAboutloaclApkNumber = activityAboutloaclApkNumber;
    this.fragmentAboutlocalSound = fragmentAboutlocalSound;
    this.fragmentAboutlocalSoundversion = fragmentAboutlocalSoundversion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets parent create the root's layout params
    // from the XML without attaching it; attaching happens only via addView when attachToParent is
    // true, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so on a break it still holds the id of the view that was
    // not found and the message after the block can name it.
    int id;
    // Fifteen lookups run in field order and stop at the first null; e.g. if
    // activity_aboutloacl_sn is missing, the four lookups before it succeeded, the ten after it
    // are skipped, and only sn is reported even if others are missing too.
    missingId: {
      id = R.id.activity_aboutloacl_version_label;
      // findViewById searches rootView and its descendants and returns a generic type; the
      // assignment casts it, so a view with this id but a different class throws
      // ClassCastException instead of breaking out.
      TextView activityAboutloaclVersionLabel = rootView.findViewById(id);
      if (activityAboutloaclVersionLabel == null) break missingId;
      id = R.id.activity_aboutloacl_version;
      TextView activityAboutloaclVersion = rootView.findViewById(id);
      if (activityAboutloaclVersion == null) break missingId;
      id = R.id.activity_aboutloacl_type;
      TextView activityAboutloaclType = rootView.findViewById(id);
      if (activityAboutloaclType == null) break missingId;
      id = R.id.activity_aboutloacl_deviceid;
      TextView activityAboutloaclDeviceid = rootView.findViewById(id);
      if (activityAboutloaclDeviceid == null) break missingId;
      id = R.id.activity_aboutloacl_sn;
      TextView activityAboutloaclSn = rootView.findViewById(id);
      if (activityAboutloaclSn == null) break missingId;
      id = R.id.activity_aboutloacl_macadress;
      TextView activityAboutloaclMacadress = rootView.findViewById(id);
      if (activityAboutloaclMacadress == null) break missingId;
      id = R.id.activity_aboutloacl_ipadress;
      TextView activityAboutloaclIpadress = rootView.findViewById(id);
      if (activityAboutloaclIpadress == null) break missingId;
      id = R.id.activity_aboutloacl_leftzone;
      TextView activityAboutloaclLeftzone = rootView.findViewById(id);
      if (activityAboutloaclLeftzone == null) break missingId;
      id = R.id.activity_aboutloacl_packagetime;
      TextView activityAboutloaclPackagetime = rootView.findViewById(id);
      if (activityAboutloaclPackagetime == null) break missingId;
      id = R.id.activity_aboutloacl_channel_lay;
      LinearLayout activityAboutloaclChannelLay = rootView.findViewById(id);
      if (activityAboutloaclChannelLay == null) break missingId;
      id = R.id.activity_aboutloacl_channel;
      TextView activityAboutloaclChannel = rootView.findViewById(id);
      if (activityAboutloaclChannel == null) break missingId;
      id = R.id.activity_aboutloacl_apk_number_lay;
      LinearLayout activityAboutloaclApkNumberLay = rootView.findViewById(id);
      if (activityAboutloaclApkNumberLay == null) break missingId;
      id = R.id.activity_aboutloacl_apk_number;
      TextView activityAboutloaclApkNumber = rootView.findViewById(id);
      if (activityAboutloaclApkNumber == null) break missingId;
      // The last two lookups use ids with the fragment_aboutlocal_ prefix rather than
      // activity_aboutloacl_; field names follow each id as written.
      id = R.id.fragment_aboutlocal_sound;
      LinearLayout fragmentAboutlocalSound = rootView.findViewById(id);
      if (fragmentAboutlocalSound == null) break missingId;
      id = R.id.fragment_aboutlocal_soundversion;
      TextView fragmentAboutlocalSoundversion = rootView.findViewById(id);
      if (fragmentAboutlocalSoundversion == null) break missingId;
      // All fifteen found: the root is cast to LinearLayout here, so a layout whose root is
      // another type throws ClassCastException only after every child lookup succeeded.
      return new FragmentAboutBinding((LinearLayout) rootView, activityAboutloaclVersionLabel,
          activityAboutloaclVersion, activityAboutloaclType, activityAboutloaclDeviceid,
          activityAboutloaclSn, activityAboutloaclMacadress, activityAboutloaclIpadress,
          activityAboutloaclLeftzone, activityAboutloaclPackagetime, activityAboutloaclChannelLay,
          activityAboutloaclChannel, activityAboutloaclApkNumberLay, activityAboutloaclApkNumber,
          fragmentAboutlocalSound, fragmentAboutlocalSoundversion);
    }
    // getResourceName gives the "package:id/name" form of the failing id, e.g. ending in
    // "id/activity_aboutloacl_sn", which is appended to the fixed message before the
    // NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
