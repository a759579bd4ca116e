/*
 * Binds payment products into rows showing the name and a formatted price, with the description
 * line cleared.
 */
package cn.calnovo.karaoke.box.adapter;

import androidx.fragment.app.Fragment;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.math.BigDecimal;
import java.util.List;

import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.ott.R;

/** The VIP products of the payment page: name and price. */
public class PaymentAdapter extends SuperAdapter<PaymentBean.ProductsBean> {

    public PaymentAdapter(Fragment fragment, List<PaymentBean.ProductsBean> items, int layoutResId) {
        super(fragment.requireContext(), items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, PaymentBean.ProductsBean item) {
        holder.setText(R.id.item_payment_name, item.getName());
        // Going through String.valueOf and BigDecimal drops trailing zeros: a price of 30.0 shows
        // as "30" and 19.90 as "19.9". toPlainString keeps "30" from turning into the exponent
        // form "3E+1".
        String price = new BigDecimal(String.valueOf(item.getPrice())).stripTrailingZeros().toPlainString();
        holder.setText(R.id.item_payment_price, getContext().getString(R.string.unit_money, price));
        // Cleared on every bind because rows are recycled and a subclass fills this view for some
        // rows.
        holder.setText(R.id.item_payment_desc, "");
    }
}
