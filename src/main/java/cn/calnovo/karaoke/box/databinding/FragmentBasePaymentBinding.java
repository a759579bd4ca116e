// View binding for layout fragment_base_payment.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;

public final class FragmentBasePaymentBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final ImageView fragmentPayBack;
  @NonNull public final LinearLayout layoutPayContent;
  @NonNull public final ImageView ivUserHead;
  @NonNull public final ImageView ivVipStatus;
  @NonNull public final TextView tvExpireTime;
  @NonNull public final LinearLayout layoutRemainDays;
  @NonNull public final ImageView ivRemainDayTens;
  @NonNull public final ImageView ivRemainDayUnits;
  @NonNull public final HorizontalScrollView scrollProducts;
  @NonNull public final GridView gvProducts;
  @NonNull public final TextView tvRemark;
  @NonNull public final UniformFillLayer fillLayer;

  private FragmentBasePaymentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView fragmentPayBack, @NonNull LinearLayout layoutPayContent,
      @NonNull ImageView ivUserHead, @NonNull ImageView ivVipStatus, @NonNull TextView tvExpireTime,
      @NonNull LinearLayout layoutRemainDays, @NonNull ImageView ivRemainDayTens,
      @NonNull ImageView ivRemainDayUnits, @NonNull HorizontalScrollView scrollProducts,
      @NonNull GridView gvProducts, @NonNull TextView tvRemark, @NonNull UniformFillLayer fillLayer) {
    this.rootView = rootView;
    this.fragmentPayBack = fragmentPayBack;
    this.layoutPayContent = layoutPayContent;
    this.ivUserHead = ivUserHead;
    this.ivVipStatus = ivVipStatus;
    this.tvExpireTime = tvExpireTime;
    this.layoutRemainDays = layoutRemainDays;
    this.ivRemainDayTens = ivRemainDayTens;
    this.ivRemainDayUnits = ivRemainDayUnits;
    this.scrollProducts = scrollProducts;
    this.gvProducts = gvProducts;
    this.tvRemark = tvRemark;
    this.fillLayer = fillLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasePaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_base_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasePaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_pay_back;
      ImageView fragmentPayBack = rootView.findViewById(id);
      if (fragmentPayBack == null) break missingId;
      id = R.id.layout_pay_content;
      LinearLayout layoutPayContent = rootView.findViewById(id);
      if (layoutPayContent == null) break missingId;
      id = R.id.iv_user_head;
      ImageView ivUserHead = rootView.findViewById(id);
      if (ivUserHead == null) break missingId;
      id = R.id.iv_vip_status;
      ImageView ivVipStatus = rootView.findViewById(id);
      if (ivVipStatus == null) break missingId;
      id = R.id.tv_expire_time;
      TextView tvExpireTime = rootView.findViewById(id);
      if (tvExpireTime == null) break missingId;
      id = R.id.layout_remain_days;
      LinearLayout layoutRemainDays = rootView.findViewById(id);
      if (layoutRemainDays == null) break missingId;
      id = R.id.iv_remain_day_tens;
      ImageView ivRemainDayTens = rootView.findViewById(id);
      if (ivRemainDayTens == null) break missingId;
      id = R.id.iv_remain_day_units;
      ImageView ivRemainDayUnits = rootView.findViewById(id);
      if (ivRemainDayUnits == null) break missingId;
      id = R.id.scroll_products;
      HorizontalScrollView scrollProducts = rootView.findViewById(id);
      if (scrollProducts == null) break missingId;
      id = R.id.gv_products;
      GridView gvProducts = rootView.findViewById(id);
      if (gvProducts == null) break missingId;
      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) break missingId;
      id = R.id.fill_layer;
      UniformFillLayer fillLayer = rootView.findViewById(id);
      if (fillLayer == null) break missingId;
      return new FragmentBasePaymentBinding((FrameLayout) rootView, fragmentPayBack, layoutPayContent,
          ivUserHead, ivVipStatus, tvExpireTime, layoutRemainDays, ivRemainDayTens, ivRemainDayUnits,
          scrollProducts, gvProducts, tvRemark, fillLayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
