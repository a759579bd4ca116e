// View binding for layout fragment_mine_card_recharge.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Binding for fragment_mine_card_recharge: a LinearLayout root and eight required children. These
 * are three ImageViews, one TextView, two EditTexts, and two TextViews named btnSure and
 * btnCancel.
 */
public final class FragmentMineCardRechargeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView ivHeader;
  @NonNull public final ImageView ivVipStatus;
  @NonNull public final TextView activityVipInfoExpiretime;
  /**
   * The binding only holds the EditText widgets and never reads them, so callers read the current
   * text at the time they need it.
   */
  @NonNull public final EditText etCardRechargeNumber;
  @NonNull public final EditText etCardRechargePwd;
  /**
   * Typed as TextView, so a Button in the layout still binds, since Button extends TextView. A
   * view that is not a TextView throws ClassCastException in bind.
   */
  @NonNull public final TextView btnSure;
  @NonNull public final TextView btnCancel;
  @NonNull public final ImageView ivQrcode;

  private FragmentMineCardRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivHeader, @NonNull ImageView ivVipStatus,
      @NonNull TextView activityVipInfoExpiretime, @NonNull EditText etCardRechargeNumber,
      @NonNull EditText etCardRechargePwd, @NonNull TextView btnSure, @NonNull TextView btnCancel,
      @NonNull ImageView ivQrcode) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.ivVipStatus = ivVipStatus;
    this.activityVipInfoExpiretime = activityVipInfoExpiretime;
    this.etCardRechargeNumber = etCardRechargeNumber;
    this.etCardRechargePwd = etCardRechargePwd;
    this.btnSure = btnSure;
    this.btnCancel = btnCancel;
    this.ivQrcode = ivQrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineCardRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineCardRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Returns the layout's root rather than the parent because attachToRoot is false; a non-null
    // parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mine_card_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineCardRechargeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from iv_header to iv_qrcode. Example: with both et_card_recharge_pwd and
      // iv_qrcode absent, the message names et_card_recharge_pwd, the fifth lookup.
      id = R.id.iv_header;
      ImageView ivHeader = rootView.findViewById(id);
      if (ivHeader == null) break missingId;
      id = R.id.iv_vip_status;
      ImageView ivVipStatus = rootView.findViewById(id);
      if (ivVipStatus == null) break missingId;
      id = R.id.activity_vip_info_expiretime;
      TextView activityVipInfoExpiretime = rootView.findViewById(id);
      if (activityVipInfoExpiretime == null) break missingId;
      id = R.id.et_card_recharge_number;
      EditText etCardRechargeNumber = rootView.findViewById(id);
      if (etCardRechargeNumber == null) break missingId;
      id = R.id.et_card_recharge_pwd;
      EditText etCardRechargePwd = rootView.findViewById(id);
      if (etCardRechargePwd == null) break missingId;
      id = R.id.btn_sure;
      TextView btnSure = rootView.findViewById(id);
      if (btnSure == null) break missingId;
      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) break missingId;
      id = R.id.iv_qrcode;
      ImageView ivQrcode = rootView.findViewById(id);
      if (ivQrcode == null) break missingId;
      // The root is cast without a lookup and must be a LinearLayout, or a ClassCastException
      // replaces the missing-view error.
      return new FragmentMineCardRechargeBinding((LinearLayout) rootView, ivHeader, ivVipStatus,
          activityVipInfoExpiretime, etCardRechargeNumber, etCardRechargePwd, btnSure, btnCancel,
          ivQrcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
