// View binding for layout fragment_base_new_payment.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;

/**
 * Binds fragment_base_new_payment: a FrameLayout root and twenty-five required descendants of
 * seven widget types, including the project's UniformFillLayer, each looked up once in bind and
 * kept in a public final field.
 */
public final class FragmentBaseNewPaymentBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a FrameLayout because bind casts the inflated root to
   * that class.
   */
  @NonNull private final FrameLayout rootView;
  @NonNull public final ImageView fragmentPayBack;
  @NonNull public final LinearLayout paymentContent;
  @NonNull public final ImageView userAvatar;
  @NonNull public final TextView userNickname;
  @NonNull public final ImageView vipIcon;
  @NonNull public final TextView vipHint;
  @NonNull public final LinearLayout restDaysLayout;
  @NonNull public final ImageView restDayTens;
  @NonNull public final ImageView restDayOnes;
  @NonNull public final ScrollView productScroll;
  @NonNull public final GridView productGrid;
  @NonNull public final LinearLayout qrLayout;
  @NonNull public final ImageView payLogo;
  @NonNull public final ImageView qrCodeImage;
  @NonNull public final ProgressBar qrLoading;
  @NonNull public final ImageView payStatusImage;
  /**
   * The four payTypeIcon fields are distinct ids looked up one after another; none is optional, so
   * the layout must declare all four ids for bind to succeed.
   */
  @NonNull public final ImageView payTypeIcon1;
  @NonNull public final ImageView payTypeIcon2;
  @NonNull public final ImageView payTypeIcon3;
  @NonNull public final ImageView payTypeIcon4;
  @NonNull public final TextView rechargeTip;
  @NonNull public final TextView priceLabel;
  @NonNull public final TextView priceText;
  @NonNull public final TextView couponTip;
  /**
   * fillLayer is the only field of a project type; it is bound last, so it is checked only after
   * the other twenty-four views were found.
   */
  @NonNull public final UniformFillLayer fillLayer;

  /**
   * Private: only bind calls it, after every view passed its null check, so none of the
   * twenty-five fields is ever null.
   */
  private FragmentBaseNewPaymentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView fragmentPayBack, @NonNull LinearLayout paymentContent,
      @NonNull ImageView userAvatar, @NonNull TextView userNickname, @NonNull ImageView vipIcon,
      @NonNull TextView vipHint, @NonNull LinearLayout restDaysLayout,
      @NonNull ImageView restDayTens, @NonNull ImageView restDayOnes,
      @NonNull ScrollView productScroll, @NonNull GridView productGrid,
      @NonNull LinearLayout qrLayout, @NonNull ImageView payLogo, @NonNull ImageView qrCodeImage,
      @NonNull ProgressBar qrLoading, @NonNull ImageView payStatusImage,
      @NonNull ImageView payTypeIcon1, @NonNull ImageView payTypeIcon2,
      @NonNull ImageView payTypeIcon3, @NonNull ImageView payTypeIcon4,
      @NonNull TextView rechargeTip, @NonNull TextView priceLabel, @NonNull TextView priceText,
      @NonNull TextView couponTip, @NonNull UniformFillLayer fillLayer) {
    this.rootView = rootView;
    this.fragmentPayBack = fragmentPayBack;
    this.paymentContent = paymentContent;
    this.userAvatar = userAvatar;
    this.userNickname = userNickname;
    this.vipIcon = vipIcon;
    this.vipHint = vipHint;
    this.restDaysLayout = restDaysLayout;
    this.restDayTens = restDayTens;
    this.restDayOnes = restDayOnes;
    this.productScroll = productScroll;
    this.productGrid = productGrid;
    this.qrLayout = qrLayout;
    this.payLogo = payLogo;
    this.qrCodeImage = qrCodeImage;
    this.qrLoading = qrLoading;
    this.payStatusImage = payStatusImage;
    this.payTypeIcon1 = payTypeIcon1;
    this.payTypeIcon2 = payTypeIcon2;
    this.payTypeIcon3 = payTypeIcon3;
    this.payTypeIcon4 = payTypeIcon4;
    this.rechargeTip = rechargeTip;
    this.priceLabel = priceLabel;
    this.priceText = priceText;
    this.couponTip = couponTip;
    this.fillLayer = fillLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseNewPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and false, so the root gets no layout params from
    // a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseNewPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false with a parent lets the parent supply the root's layout params from the
    // XML; the root is added by hand only when attachToParent is true, and a null parent then
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_base_new_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseNewPaymentBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a null result breaks out of the labeled block
    // it still names the view that was not found.
    int id;
    // Lookups follow field order and stop at the first null, so only one missing view is ever
    // reported; e.g. with qr_layout absent, the eleven views before it were found and the thirteen
    // after it are skipped.
    missingId: {
      id = R.id.fragment_pay_back;
      // findViewById searches rootView and its descendants; the result is cast to the variable's
      // declared type, so an id placed on another widget class throws ClassCastException here
      // instead of breaking out.
      ImageView fragmentPayBack = rootView.findViewById(id);
      if (fragmentPayBack == null) break missingId;
      id = R.id.payment_content;
      LinearLayout paymentContent = rootView.findViewById(id);
      if (paymentContent == null) break missingId;
      id = R.id.user_avatar;
      ImageView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) break missingId;
      id = R.id.user_nickname;
      TextView userNickname = rootView.findViewById(id);
      if (userNickname == null) break missingId;
      id = R.id.vip_icon;
      ImageView vipIcon = rootView.findViewById(id);
      if (vipIcon == null) break missingId;
      id = R.id.vip_hint;
      TextView vipHint = rootView.findViewById(id);
      if (vipHint == null) break missingId;
      id = R.id.rest_days_layout;
      LinearLayout restDaysLayout = rootView.findViewById(id);
      if (restDaysLayout == null) break missingId;
      id = R.id.rest_day_tens;
      ImageView restDayTens = rootView.findViewById(id);
      if (restDayTens == null) break missingId;
      id = R.id.rest_day_ones;
      ImageView restDayOnes = rootView.findViewById(id);
      if (restDayOnes == null) break missingId;
      id = R.id.product_scroll;
      ScrollView productScroll = rootView.findViewById(id);
      if (productScroll == null) break missingId;
      id = R.id.product_grid;
      GridView productGrid = rootView.findViewById(id);
      if (productGrid == null) break missingId;
      id = R.id.qr_layout;
      LinearLayout qrLayout = rootView.findViewById(id);
      if (qrLayout == null) break missingId;
      id = R.id.pay_logo;
      ImageView payLogo = rootView.findViewById(id);
      if (payLogo == null) break missingId;
      id = R.id.qr_code_image;
      ImageView qrCodeImage = rootView.findViewById(id);
      if (qrCodeImage == null) break missingId;
      id = R.id.qr_loading;
      ProgressBar qrLoading = rootView.findViewById(id);
      if (qrLoading == null) break missingId;
      id = R.id.pay_status_image;
      ImageView payStatusImage = rootView.findViewById(id);
      if (payStatusImage == null) break missingId;
      id = R.id.pay_type_icon1;
      ImageView payTypeIcon1 = rootView.findViewById(id);
      if (payTypeIcon1 == null) break missingId;
      id = R.id.pay_type_icon2;
      ImageView payTypeIcon2 = rootView.findViewById(id);
      if (payTypeIcon2 == null) break missingId;
      id = R.id.pay_type_icon3;
      ImageView payTypeIcon3 = rootView.findViewById(id);
      if (payTypeIcon3 == null) break missingId;
      id = R.id.pay_type_icon4;
      ImageView payTypeIcon4 = rootView.findViewById(id);
      if (payTypeIcon4 == null) break missingId;
      id = R.id.recharge_tip;
      TextView rechargeTip = rootView.findViewById(id);
      if (rechargeTip == null) break missingId;
      id = R.id.price_label;
      TextView priceLabel = rootView.findViewById(id);
      if (priceLabel == null) break missingId;
      id = R.id.price_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) break missingId;
      id = R.id.coupon_tip;
      TextView couponTip = rootView.findViewById(id);
      if (couponTip == null) break missingId;
      id = R.id.fill_layer;
      // Cast to the project's UniformFillLayer the same way; a view of another class carrying
      // fill_layer throws ClassCastException.
      UniformFillLayer fillLayer = rootView.findViewById(id);
      if (fillLayer == null) break missingId;
      // Reached only when all twenty-five lookups returned non-null; the root cast to FrameLayout
      // comes last, so a wrong root type surfaces as ClassCastException after the children were
      // found.
      return new FragmentBaseNewPaymentBinding((FrameLayout) rootView, fragmentPayBack,
          paymentContent, userAvatar, userNickname, vipIcon, vipHint, restDaysLayout, restDayTens,
          restDayOnes, productScroll, productGrid, qrLayout, payLogo, qrCodeImage, qrLoading,
          payStatusImage, payTypeIcon1, payTypeIcon2, payTypeIcon3, payTypeIcon4, rechargeTip,
          priceLabel, priceText, couponTip, fillLayer);
    }
    // getResourceName renders the failing id as "package:id/name", e.g. ending in "id/qr_layout",
    // which is appended to the fixed prefix of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
