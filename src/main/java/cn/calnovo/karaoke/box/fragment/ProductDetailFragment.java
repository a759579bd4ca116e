/*
 * Narrows the payment data to the one product named by the GOODS_ID argument before the base
 * payment page binds it. It then puts in its own grid adapter, which adds each product's days
 * line.
 */
package cn.calnovo.karaoke.box.fragment;

import org.byteam.superadapter.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.adapter.PaymentNewAdapter;
import cn.calnovo.karaoke.box.fragment.base.BasePaymentNewFragment;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.ott.R;

/**
 * A goods page (argument "GOODS_ID"): that product of the server's product list with its name,
 * price and days, bought with the payment page's pay QR code and order polling.
 */
public class ProductDetailFragment extends BasePaymentNewFragment {
    @Override
    protected void bindPaymentData(PaymentBean payInfo) {
        // With no arguments goodsId is null and no product can match.
        String goodsId = getArguments() == null ? null : getArguments().getString("GOODS_ID");
        List<PaymentBean.ProductsBean> goods = new ArrayList<>();
        for (PaymentBean.ProductsBean product : payInfo.getProducts()) {
            if (product.getProductid() != null && product.getProductid().equals(goodsId)) {
                goods.add(product);
            }
        }
        // No match shows the load error and binds nothing.
        if (goods.isEmpty()) {
            showLoadError();
            return;
        }
        payInfo.setProducts(goods);
        // The recharge card option is turned off for a single product.
        payInfo.setShowRechargeCard(false);
        super.bindPaymentData(payInfo);
        // Made after super.bindPaymentData, so this adapter is the one the grid ends up with.
        adapter = new PaymentNewAdapter(this, goods, R.layout.item_activity_payment_grid_new_base) {
            @Override
            public void onBind(SuperViewHolder holder, int viewType, int position, PaymentBean.ProductsBean item) {
                super.onBind(holder, viewType, position, item);
                holder.setText(R.id.item_payment_desc, getContext().getString(R.string.goods_days, item.getDays()));
            }
        };
        getBinding().productGrid.setAdapter(adapter);
    }
}
