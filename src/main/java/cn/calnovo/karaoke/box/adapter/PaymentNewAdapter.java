/*
 * Adds one special case to the product rows. An item flagged as manually added is shown as the
 * recharge card entry, with a fixed name, no price and a tip. Every other item is bound by the
 * parent.
 */
package cn.calnovo.karaoke.box.adapter;

import androidx.fragment.app.Fragment;

import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.ott.R;

/** The products of the newer payment page, where the last row may be the recharge card. */
public class PaymentNewAdapter extends PaymentAdapter {

    public PaymentNewAdapter(Fragment fragment, List<PaymentBean.ProductsBean> items, int layoutResId) {
        super(fragment, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, PaymentBean.ProductsBean item) {
        // Each branch sets all three texts, so a recycled row never keeps the other kind's price
        // or tip.
        if (item.isManualAdd()) {
            holder.setText(R.id.item_payment_name, getContext().getString(R.string.fragment_mine_cardlay));
            holder.setText(R.id.item_payment_price, "");
            holder.setText(R.id.item_payment_desc, getContext().getString(R.string.payment_recharge_tip));
        } else {
            super.onBind(holder, viewType, position, item);
        }
    }
}
