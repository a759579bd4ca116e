// View binding for layout dialog_contenter_effect.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Keeps the LinearLayout root of dialog_contenter_effect and ten required children: three
 * SeekBars, two LinearLayouts, two CheckBoxes, a RadioGroup and two RadioButtons, all fixed at
 * construction.
 */
public final class DialogContenterEffectBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final SeekBar musicValueSb;
  @NonNull public final SeekBar monitorValueSb;
  @NonNull public final SeekBar revbRatioSb;
  @NonNull public final LinearLayout bleLayout;
  @NonNull public final CheckBox mixCb;
  @NonNull public final CheckBox agcCb;
  @NonNull public final LinearLayout dongleLayout;
  @NonNull public final RadioGroup outputModelRg;
  @NonNull public final RadioButton fragmentEffectRbLocal;
  @NonNull public final RadioButton fragmentEffectRbOutside;

  /**
   * Private: instances come only from bind, which passes each view after checking it is non-null,
   * so no public field is ever null.
   */
  private DialogContenterEffectBinding(@NonNull LinearLayout rootView, @NonNull SeekBar musicValueSb,
      @NonNull SeekBar monitorValueSb, @NonNull SeekBar revbRatioSb, @NonNull LinearLayout bleLayout,
      @NonNull CheckBox mixCb, @NonNull CheckBox agcCb, @NonNull LinearLayout dongleLayout,
      @NonNull RadioGroup outputModelRg, @NonNull RadioButton fragmentEffectRbLocal,
      @NonNull RadioButton fragmentEffectRbOutside) {
    this.rootView = rootView;
    this.musicValueSb = musicValueSb;
    this.monitorValueSb = monitorValueSb;
    this.revbRatioSb = revbRatioSb;
    this.bleLayout = bleLayout;
    this.mixCb = mixCb;
    this.agcCb = agcCb;
    this.dongleLayout = dongleLayout;
    this.outputModelRg = outputModelRg;
    this.fragmentEffectRbLocal = fragmentEffectRbLocal;
    this.fragmentEffectRbOutside = fragmentEffectRbOutside;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContenterEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContenterEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params for the root while attachToRoot is false; adding to
    // parent happens afterwards and only when attachToParent is true, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.dialog_contenter_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContenterEffectBinding bind(@NonNull View rootView) {
    // Lookups run in field order, each findViewById searching rootView and its descendants; the
    // generic result is cast to the declared type, so an id carried by another widget class throws
    // ClassCastException rather than breaking out.
    int id;
    // A null result breaks out of this labeled block with id still set to that view's id; later
    // views are not looked up, so only the first missing one is reported.
    missingId: {
      id = R.id.music_value_sb;
      SeekBar musicValueSb = rootView.findViewById(id);
      if (musicValueSb == null) break missingId;
      id = R.id.monitor_value_sb;
      SeekBar monitorValueSb = rootView.findViewById(id);
      if (monitorValueSb == null) break missingId;
      id = R.id.revb_ratio_sb;
      SeekBar revbRatioSb = rootView.findViewById(id);
      if (revbRatioSb == null) break missingId;
      id = R.id.ble_layout;
      LinearLayout bleLayout = rootView.findViewById(id);
      if (bleLayout == null) break missingId;
      id = R.id.mix_cb;
      CheckBox mixCb = rootView.findViewById(id);
      if (mixCb == null) break missingId;
      id = R.id.agc_cb;
      CheckBox agcCb = rootView.findViewById(id);
      if (agcCb == null) break missingId;
      id = R.id.dongle_layout;
      LinearLayout dongleLayout = rootView.findViewById(id);
      if (dongleLayout == null) break missingId;
      id = R.id.output_model_rg;
      RadioGroup outputModelRg = rootView.findViewById(id);
      if (outputModelRg == null) break missingId;
      id = R.id.fragment_effect_rb_local;
      RadioButton fragmentEffectRbLocal = rootView.findViewById(id);
      if (fragmentEffectRbLocal == null) break missingId;
      // Last check: fragment_effect_rb_outside is reported missing only when all nine views before
      // it were found.
      id = R.id.fragment_effect_rb_outside;
      RadioButton fragmentEffectRbOutside = rootView.findViewById(id);
      if (fragmentEffectRbOutside == null) break missingId;
      return new DialogContenterEffectBinding((LinearLayout) rootView, musicValueSb, monitorValueSb,
          revbRatioSb, bleLayout, mixCb, agcCb, dongleLayout, outputModelRg, fragmentEffectRbLocal,
          fragmentEffectRbOutside);
    }
    // getResourceName turns the int id into the "package:type/name" form, e.g. a missing mix_cb
    // yields "Missing required view with ID: " followed by "<package>:id/mix_cb".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
