/*
 * Shows a payment page that loads a product list, lets the user pick a product, and shows a
 * payment QR code for it while polling the order until it settles. The loaded list goes to
 * bindPaymentData, which fills the grid and selects the recommended item. Each selection resets
 * the QR area, checks the purchase status and calls requestPayQr, whose result reaches showQrCode;
 * showQrCode writes orderId and starts the status poll that reads it. A settled status or a pay
 * event asks MainService to refresh the user, and the user event that comes back tagged with this
 * page's action closes the page. Subclasses can add a separate generate-order step through the
 * protected hooks.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.adapter.PaymentNewAdapter;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.databinding.FragmentBaseNewPaymentBinding;
import cn.calnovo.karaoke.box.dialog.FreeVipContenter;
import cn.calnovo.karaoke.box.model.event.EventPayStatus;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.GenerateOrderBean;
import cn.calnovo.karaoke.box.model.net.PayQrBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.ClockUtil;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.QrCodeUtil;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.calnovo.sdk.util.NetworkUtils;
import com.calnovo.sdk.util.image.ImageOptions;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.log.core.Logger;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用付费页 Fragment，子类可通过 protected 钩子方法自定义下单流程。
 */
public class BasePaymentNewFragment extends BaseFragment<FragmentBaseNewPaymentBinding>
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /** 产品 Adapter，bindPaymentData() 创建 */
    protected PaymentNewAdapter adapter;
    /** 当前选中的 productId，selectProduct() 更新 */
    protected String productId;
    /** 订单 ID，showQrCode() 写入，轮询支付状态时使用 */
    protected String orderId;
    /** 生成订单请求，resetPayState() / releaseSubscriptions() 里取消 */
    protected Disposable orderDisposable;
    /** 轮询支付状态，startPollingPayStatus() 写入 */
    protected Disposable pollDisposable;
    /** 支付页是否为免费激活页 */
    protected boolean isFreeActivation;

    /** bindPaymentData() 里写入，selectProduct() 里读取 */
    private PaymentBean paymentInfo;

    @Override
    protected FragmentBaseNewPaymentBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Passing false for attachToParent leaves adding the root view to the container to the
        // fragment framework.
        return FragmentBaseNewPaymentBinding.inflate(inflater, container, false);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        // Listeners are bound before loadPaymentList starts, because its asynchronous result
        // selects a product on the grid. An exception thrown while starting the request is only
        // logged, so the login check below still runs.
        super.initView(bundle);
        bindBackClick();
        bindListeners();
        refreshVipInfo();
        try {
            loadPaymentList();
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
        // When the player control requires login and no user is logged in, the login screen opens
        // over the page after the list request has already started.
        if (SingletonPlayerControl.getInstance().isLoginRequired() && !UserInfoUtil.getInstance().isLoggedIn()) {
            getBaseActivity().showLogin(true, false);
        }
    }

    @Override
    public boolean canHandleBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tracked requests and the separately held order and polling subscriptions
        // once the fragment is destroyed.
        releaseSubscriptions();
    }

    @Override
    public boolean useEventBus() {
        // Opts in to event delivery; dealPayStatus and eventUserInfo below depend on it.
        return true;
    }

    @Nullable
    protected View getListView() {
        return getBinding().productGrid;
    }

    /**
     * 返回键处理：免费激活页点击返回时弹出领取 VIP 对话框。
     */
    public void onBackClick(View view) {
        // Only a free-activation page reacts here: its back button opens the free VIP dialog
        // instead of leaving. On other pages this method ignores the click.
        if (view.getId() == R.id.fragment_pay_back) {
            if (isFreeActivation) {
                showFreeVipDialog();
            }
        }
    }

    /** 绑定返回按钮点击。 */
    private void bindBackClick() {
        getBinding().fragmentPayBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                onBackClick(view);
            }
        });
    }

    /** 绑定商品列表的点击 / 焦点 / 选中监听。 */
    private void bindListeners() {
        // Clicks go to onItemClick and selection changes go to onItemSelected, and both end in
        // selectProduct, so either way of moving to a row chooses that product.
        getBinding().productGrid.setOnItemClickListener(this);
        getBinding().productGrid.setOnFocusChangeListener(this);
        getBinding().productGrid.setOnItemSelectedListener(this);
    }

    /** 通过 MainService 刷新用户信息。 */
    public void requestUserRefresh() {
        try {
            // The action and the extra tag this refresh. eventUserInfo closes the page only for a
            // type-20 user event whose action source is this same USER_GET_COMPLETED_PAYMENT
            // string. A failure to start the service is logged and ignored.
            Intent intent = new Intent(getContext(), MainService.class);
            intent.setAction("ACTION_GETUSER");
            intent.putExtra("extra", "USER_GET_COMPLETED_PAYMENT");
            getSafeContext().startService(intent);
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
    }

    /** 延迟 1.5s 请求用户刷新。 */
    public void refreshUserDelayed() {
        // Waits 1.5 seconds and then asks for one user refresh. bindToLifecycle drops the timer if
        // the fragment's lifecycle ends first, and errors are ignored.
        Observable.timer(1500L, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(Long delay) {
                    requestUserRefresh();
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /** 释放所有订阅。 */
    protected void releaseSubscriptions() {
        // disposables holds the list, QR and activation requests. The polling and order
        // subscriptions are stored in their own fields, so they must be cancelled by hand as well.
        disposables.clear();
        EasyHttp.cancelSubscription(pollDisposable);
        EasyHttp.cancelSubscription(orderDisposable);
    }

    //
    // ================================================================
    // 钩子方法 — 子类可 override。
    // ================================================================
    //

    /**
     * 是否需要独立的"生成订单"步骤。
     * <p>
     * false（默认）— 直接用 productId 获取支付二维码。
     * <p>
     * true — 先生成订单，结果交给 {@link #onOrderGenerated}。
     *
     * @return true 走生成订单流程；false 直接获取二维码。默认 false。
     */
    protected boolean needsGenerateOrder() {
        return false;
    }

    /**
     * 构造生成订单的请求参数。
     * <p>
     * 仅在 {@link #needsGenerateOrder()}=true 时被 {@link #requestPayQr} 调用。
     *
     * @return 请求参数 Map。默认返回 {"productId": productId, "userId": uuid}。
     */
    protected Map<String, String> buildOrderParams(String productId) {
        // userId comes from the current user info, so this expects that info to be loaded when an
        // order is built.
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("userId", UserInfoUtil.getInstance().getUserInfo().uuid);
        return params;
    }

    /**
     * 生成订单请求成功后的回调，默认空实现。
     * <p>
     * 仅在 {@link #needsGenerateOrder()}=true 时被调用。
     *
     * @param orderInfo 生成订单返回的订单信息
     * @param bean      商品列表
     * @param position  用户选中的商品位置
     */
    protected void onOrderGenerated(GenerateOrderBean orderInfo, PaymentBean bean, int position) {
    }

    /**
     * 获取支付方式掩码，用于显示支付方式图标。
     * <p>
     * purchaseType 为 2 时返回 2，否则按设备支持情况返回 7 或 6。
     *
     * @param product 当前选中的商品
     * @return 支付方式掩码
     */
    protected int getPayTypeCode(PaymentBean.ProductsBean product) {
        // purchaseType 2 gives mask 2 (binary 010), which shows only icon 2 in updateBadges. Any
        // other type gives 7 (binary 111), showing icons 1 to 3, when the device supports the
        // extra pay type, and 6 (binary 110), showing icons 2 and 3, when it does not.
        return product.getPurchaseType() == 2 ? 2 : DeviceInfoUtil.getInstance().supportsExtraPayType() ? 7 : 6;
    }

    /**
     * 收到支付成功事件时调用，默认刷新用户信息。
     */
    protected void onPayComplete() {
        // An override should still lead to a user refresh, because the type-20 user event that
        // follows the refresh is what closes the page.
        requestUserRefresh();
    }

    /**
     * 每 2 秒轮询一次订单支付状态，状态为 1/2/3 时停止轮询并刷新用户信息。
     */
    protected void startPollingPayStatus() {
        // Any earlier poll is cancelled first, so only one poll runs at a time; this method is
        // called again for each new pay QR code.
        EasyHttp.cancelSubscription(pollDisposable);
        // The initial delay of 0 queries the status at once, then every 2 seconds. A query that
        // fails is skipped and the poll goes on.
        pollDisposable = Observable.interval(0L, 2L, TimeUnit.SECONDS)
            .flatMap(new Function<Long, ObservableSource<?>>() {
                @Override
                public ObservableSource<String> apply(Long tick) {
                    // orderId is read on every tick, so each query uses the order number that
                    // showQrCode wrote last.
                    return ApiClient.getInstance().queryOrderStatus("pay", orderId).onErrorResumeNext(Observable.<String>empty());
                }
            })
            .compose(bindToLifecycle())
            .subscribeWith(new BaseSubscriber<Object>() {
                @Override
                public void onError(ApiException ex) {
                }

                @Override
                public void onNext(Object ret) {
                    super.onNext(ret);
                    try {
                        // The reply is parsed as an integer. Statuses 1, 2 and 3 stop the poll and
                        // request a user refresh, any other number keeps polling, and a
                        // non-numeric reply is logged while polling goes on.
                        int status = Integer.valueOf(ret.toString());
                        if (status == 1 || status == 2 || status == 3) {
                            EasyHttp.cancelSubscription(pollDisposable);
                            requestUserRefresh();
                        }
                    } catch (Exception ex) {
                        Logger.d(ex.toString());
                    }
                }
            });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click selects the item through the same path that a selection change uses.
        selectProduct(position);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Scrolls so the selected row is centred in the scroll view. For a row with top 300 px
            // and height 150 px in a 500 px scroll view, y = 300 + 75 − 250 = 125. Any exception
            // here, such as a null view, is swallowed so the selection still goes through.
            int y = view.getTop() + view.getHeight() / 2 - getBinding().productScroll.getHeight() / 2;
            getBinding().productScroll.smoothScrollTo(0, y);
        } catch (Exception e) {
        }
        selectProduct(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** 选中商品项：更新 UI 并请求二维码。 */
    private void selectProduct(int position) {
        // productId changes only when the position lies inside the product list; otherwise it
        // keeps its previous value.
        if (paymentInfo != null && paymentInfo.getProducts() != null && paymentInfo.getProducts().size() > position) {
            productId = paymentInfo.getProducts().get(position).getProductid();
        }
        // Polling for the previous QR code stops first. resetPayState then cancels the pending QR
        // and order requests, so responses for an earlier product are dropped.
        EasyHttp.cancelSubscription(pollDisposable);
        getBinding().productGrid.setItemChecked(position, true);
        resetPayState();
        // The price and the QR code are requested only when checkPurchaseStatus allows it;
        // otherwise that method has already replaced the QR area with a status image. The price
        // string comes from formatPrice and is styled by buildPriceText.
        if (checkPurchaseStatus(paymentInfo, position)) {
            String priceText = String.format(getString(R.string.unit_money), new Object[]{formatPrice(paymentInfo.getProducts().get(position).getPrice())});
            getBinding().priceText.setText(buildPriceText(priceText));
            requestPayQr(paymentInfo, position);
        }
    }

    /**
     * 请求二维码（核心流程）。
     * <p>
     * 手动添加的充值卡商品获取充值二维码；其余商品按 {@link #needsGenerateOrder()}
     * 的值二选一流程。
     *
     * @param bean     商品列表
     * @param position 商品位置
     */
    protected void requestPayQr(final PaymentBean bean, final int position) {
        // Manually added items are the recharge-card entry that bindPaymentData appends with no
        // product id set, so they fetch a recharge QR code instead of a pay QR code.
        PaymentBean.ProductsBean productBean = bean.getProducts().get(position);
        if (productBean.isManualAdd()) {
            updateCoupon(null);
            disposables.add(ApiClient.getInstance().getRechargeQrCode(new ApiCallback<String>() {
                @Override
                public void onSuccess(String payment) {
                    if (payment != null) {
                        // The reply is parsed as JSON, and its rechargeQrCode string is encoded
                        // into an image by showQrCode. When the device is offline the code is not
                        // shown, but onCompleted still runs hidePayLoading and hideLoading.
                        String qr = JSON.parseObject(payment).getString("rechargeQrCode");
                        if (NetworkUtils.isConnected(getContext())) {
                            showQrCode("", qr, bean.getProducts().get(position));
                        }
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    hidePayLoading();
                    hideLoading();
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    onPayQrError(e);
                }
            }));
        } else {
            // The coupon tip follows the payment list's coupon, shown when one is present and
            // hidden when it is null.
            updateCoupon(bean.getCoupon());
            if (needsGenerateOrder()) {
                // This request is held in orderDisposable instead of disposables, so resetPayState
                // and releaseSubscriptions cancel it explicitly. On success, showing any QR code
                // is left entirely to onOrderGenerated, whose default does nothing.
                orderDisposable = ApiClient.getInstance().generateOrder(
                    buildOrderParams(bean.getProducts().get(position).getProductid()),
                    new ApiCallback<GenerateOrderBean>() {
                        @Override
                        public void onSuccess(GenerateOrderBean orderInfo) {
                            hideLoading();
                            onOrderGenerated(orderInfo, bean, position);
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            hideLoading();
                            showQrFailed(e);
                        }
                    });
            } else {
                // On the default path the pay QR's uuid becomes the order number that the status
                // poll queries, and showQrCode starts that poll.
                disposables.add(ApiClient.getInstance()
                    .getPayQrCode(bean.getProducts().get(position).getProductid(), new ApiCallback<PayQrBean>() {
                        @Override
                        public void onSuccess(PayQrBean payQr) {
                            hidePayLoading();
                            showQrCode(payQr.getUuid(), payQr.getPayCodeUrl(), bean.getProducts().get(position));
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            onPayQrError(e);
                        }
                    }));
            }
        }
    }

    /**
     * 获取二维码失败时被调用。
     * <p>
     * 默认行为：{@code hideLoading() + showQrFailed(e)}。
     */
    protected void onPayQrError(Exception e) {
        hideLoading();
        showQrFailed(e);
    }

    /**
     * 重置支付页状态。
     * <p>
     * 隐藏二维码、hideAllBadges()，取消所有请求与轮询，showLoading()。
     */
    protected void resetPayState() {
        // Runs on every selection before the purchase check, so each product starts from a hidden
        // QR image, no pay-type icons and a visible spinner.
        getBinding().qrCodeImage.setVisibility(View.INVISIBLE);
        hideAllBadges();
        disposables.clear();
        EasyHttp.cancelSubscription(pollDisposable);
        EasyHttp.cancelSubscription(orderDisposable);
        showLoading();
    }

    /** 隐藏 loading，显示二维码。 */
    protected void hidePayLoading() {
        getBinding().qrLayout.setVisibility(View.VISIBLE);
        getBinding().qrCodeImage.setVisibility(View.VISIBLE);
        hideLoading();
    }

    //
    // ================================================================
    // 基础视图状态切换方法
    // ================================================================
    //

    protected void showLoading() {
        // This spinner belongs to the QR area. It is separate from the base-class loading that
        // super.showLoading and super.hideLoading control elsewhere in this class.
        getBinding().qrLoading.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        getBinding().qrLoading.setVisibility(View.GONE);
    }

    public void showLayer(LayerType errorType, String errorMsg) {
        getBinding().fillLayer.showLayer(errorType, errorMsg);
    }

    public void hideLayer() {
        getBinding().fillLayer.hide();
    }

    /**
     * Each of these three status views hides the QR area and shows a single status image;
     * checkPurchaseStatus picks which one.
     */
    public void showMonthlyActive() {
        getBinding().qrLayout.setVisibility(View.GONE);
        applyMonthlyActiveBadge();
    }

    public void showDeductionFailed() {
        getBinding().qrLayout.setVisibility(View.GONE);
        applyDeductionFailBadge();
    }

    public void showMonthlyNotAllowed() {
        getBinding().qrLayout.setVisibility(View.GONE);
        applyMonthlyNotAllowedBadge();
    }

    /** 按掩码的第 1~4 位显示对应的支付方式图标 */
    private void updateBadges(int payTypeMask) {
        // isBitSet counts bits from 1, so bit n has the value 2^(n−1): for mask 6 (binary 110)
        // icons 2 and 3 become visible. Icons are only turned on here; resetPayState calls
        // hideAllBadges to turn them off first.
        if (isBitSet(payTypeMask, 4)) {
            getBinding().payTypeIcon4.setVisibility(View.VISIBLE);
        }
        if (isBitSet(payTypeMask, 3)) {
            getBinding().payTypeIcon3.setVisibility(View.VISIBLE);
        }
        if (isBitSet(payTypeMask, 2)) {
            getBinding().payTypeIcon2.setVisibility(View.VISIBLE);
        }
        if (isBitSet(payTypeMask, 1)) {
            getBinding().payTypeIcon1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示二维码。
     * <p>
     * 手动添加商品（isManualAdd=true）：停止轮询，用 QrCodeUtil 生成本地二维码，
     * 显示 Logo、隐藏价格，显示充值提示；其他商品：显示图片或生成的二维码，启动轮询，
     * 隐藏 Logo、显示价格。
     *
     * @param orderNo 订单号
     * @param qrData  二维码数据（图片 URL 或二维码字符串）
     * @param product 商品实体
     */
    protected void showQrCode(String orderNo, String qrData, PaymentBean.ProductsBean product) {
        // showQrLayout also hides any status image left over from an earlier failure or status
        // view.
        showQrLayout();
        if (product.isManualAdd()) {
            // A recharge QR code has no order to poll, so a running poll is stopped. The bitmap is
            // a square 366 mm per side, converted to pixels.
            EasyHttp.cancelSubscription(pollDisposable);
            int size = AutoSizeUtils.mm2px(getSafeContext(), 366.0F);
            Bitmap input = QrCodeUtil.getInstance().generateQrCode(qrData, BarcodeFormat.QR_CODE, null, size, size, null);
            Glide.with(getContext()).load(input).into(getBinding().qrCodeImage);
            // 8 and 0 are View.GONE and View.VISIBLE; setLogoVisibility turns the value passed for
            // the price into the opposite state for the logo.
            setLogoVisibility(8);
            setPriceVisibility(8);
            getBinding().rechargeTip.setVisibility(View.VISIBLE);
        } else {
            // orderId must be written before startPollingPayStatus, which reads it on every tick.
            orderId = orderNo;
            int payTypeCode = getPayTypeCode(product);
            updateBadges(payTypeCode);
            Logger.i("bill - qrCode = " + qrData);
            Logger.i("bill - qrCode.endsWith(\".png\") = " + qrData.endsWith(".png"));
            RequestBuilder<Drawable> loader;
            // A string ending in .png is loaded directly as an image URL. Any other string is
            // treated as QR content and encoded here into a 366 mm square bitmap.
            if (qrData.endsWith(".png")) {
                loader = Glide.with(this).load(qrData);
            } else {
                int bargrcodeWidth = AutoSizeUtils.mm2px(getSafeContext(), 366.0F);
                Bitmap bargrcodeBitmap = QrCodeUtil.getInstance().generateQrCode(qrData, BarcodeFormat.QR_CODE, null, bargrcodeWidth, bargrcodeWidth, null);
                loader = Glide.with(this).load(bargrcodeBitmap);
            }
            loader.into(getBinding().qrCodeImage);
            startPollingPayStatus();
            setLogoVisibility(0);
            setPriceVisibility(0);
            getBinding().rechargeTip.setVisibility(View.GONE);
        }
    }

    /**
     * 获取二维码失败时调用。
     * <p>
     * 隐藏二维码区域，显示获取失败图片。
     *
     * @param ex 错误信息
     */
    protected void showQrFailed(Exception ex) {
        // Hides the whole QR area and reuses the status image to show the failure picture; the
        // next selection's resetPayState hides it again.
        getBinding().qrLayout.setVisibility(View.GONE);
        getBinding().payStatusImage.setVisibility(View.VISIBLE);
        getBinding().payStatusImage.setBackgroundResource(R.drawable.pay_new_get_qr_fail);
    }

    //
    // ================================================================
    // 业务逻辑工具方法
    // ================================================================
    //

    /**
     * 根据购买状态判断是否可购买。
     * <p>
     * 判断逻辑：手动添加商品直接放行；否则根据购买状态码返回是否允许购买，并显示对应提示。
     *
     * @param payInfo  支付信息实体
     * @param position 商品位置
     * @return true=允许购买，false=禁用
     */
    protected boolean checkPurchaseStatus(PaymentBean payInfo, int position) {
        // Recharge-card items and status 0 always pass. Status 1 passes unless the product's
        // purchaseType is 2, which shows the not-allowed image. Status 2 shows the monthly-active
        // image and status 3 the deduction-failed image; any other non-zero status returns false
        // without showing an image.
        int purchaseStatus = payInfo.getPurchaseStatus();
        boolean isVirtual = payInfo.getProducts().get(position).isManualAdd();
        boolean canBuy = true;
        if (!isVirtual) {
            if (purchaseStatus != 0) {
                if (purchaseStatus == 1) {
                    canBuy = payInfo.getProducts().get(position).getPurchaseType() != 2;
                    if (!canBuy) {
                        showMonthlyNotAllowed();
                    }
                } else {
                    if (purchaseStatus == 2) {
                        showMonthlyActive();
                    } else if (purchaseStatus == 3) {
                        showDeductionFailed();
                    }
                    canBuy = false;
                }
            }
        }
        return canBuy;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void dealPayStatus(EventPayStatus event) {
        // Only payStatus 1 triggers onPayComplete; every other value is ignored.
        if (event.payStatus == 1) {
            onPayComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo info) {
        // Types 17 and 19 redraw the VIP header, and 18 schedules a refresh after 1.5 s. Type 20
        // closes the page only when its action source is USER_GET_COMPLETED_PAYMENT, the tag that
        // requestUserRefresh sets, so refreshes started elsewhere leave the page open.
        switch (info.mEventType) {
            case 17:
            case 19:
                refreshVipInfo();
                break;
            case 18:
                refreshUserDelayed();
                break;
            case 20:
                if ("USER_GET_COMPLETED_PAYMENT".equals(info.mActionFrom)) {
                    // On a free-activation page this event follows activateFreeVip: the base
                    // loading dialog is hidden, the activation toast is shown and the page closes.
                    // The break skips notifyPageResult, so only the paid path reports a "pay"
                    // result.
                    if (isFreeActivation) {
                        super.hideLoading();
                        showToast(getString(R.string.activation_succed));
                        goBack();
                        break;
                    }
                    showToast(getString(R.string.activity_payment_suc));
                    goBack();
                    notifyPageResult("pay");
                }
                break;
            default:
                break;
        }
    }

    private void applyMonthlyActiveBadge() {
        getBinding().qrLayout.setVisibility(View.GONE);
        getBinding().payStatusImage.setVisibility(View.VISIBLE);
        getBinding().payStatusImage.setBackgroundResource(R.drawable.pay_new_already_monthly);
    }

    private void applyDeductionFailBadge() {
        getBinding().qrLayout.setVisibility(View.GONE);
        getBinding().payStatusImage.setVisibility(View.VISIBLE);
        getBinding().payStatusImage.setBackgroundResource(R.drawable.pay_new_monthly_deductionfee_fail);
    }

    private void applyMonthlyNotAllowedBadge() {
        getBinding().qrLayout.setVisibility(View.GONE);
        getBinding().payStatusImage.setVisibility(View.VISIBLE);
        getBinding().payStatusImage.setBackgroundResource(R.drawable.pay_new_not_allow_monthly);
    }

    private void showQrLayout() {
        getBinding().qrLayout.setVisibility(View.VISIBLE);
        getBinding().payStatusImage.setVisibility(View.GONE);
    }

    private boolean isBitSet(int value, int bitIndex) {
        // Subtraction binds tighter than shift, and shift tighter than &, so this is (value >>
        // (bitIndex − 1)) & 1; isBitSet(6, 1) is false and isBitSet(6, 2) is true.
        return (value >> bitIndex - 1 & 1) == 1;
    }

    private void hideAllBadges() {
        // Resets everything showQrCode may turn on, including the logo and the recharge tip,
        // together with the status image.
        getBinding().payTypeIcon4.setVisibility(View.GONE);
        getBinding().payTypeIcon3.setVisibility(View.GONE);
        getBinding().payTypeIcon2.setVisibility(View.GONE);
        getBinding().payTypeIcon1.setVisibility(View.GONE);
        getBinding().payLogo.setVisibility(View.GONE);
        getBinding().rechargeTip.setVisibility(View.GONE);
        getBinding().payStatusImage.setVisibility(View.GONE);
    }

    /** Logo 与价格互斥：传入 8（价格隐藏）时显示 Logo，否则隐藏 Logo。 */
    private void setLogoVisibility(int visibility) {
        if (visibility == 8) {
            getBinding().payLogo.setVisibility(View.VISIBLE);
        } else {
            getBinding().payLogo.setVisibility(View.GONE);
        }
    }

    private void setPriceVisibility(int visibility) {
        // Takes a View visibility constant and applies it to both the price label and the amount.
        getBinding().priceLabel.setVisibility(visibility);
        getBinding().priceText.setVisibility(visibility);
    }

    private void updateRestDays(PaymentBean payInfo) {
        if (payInfo.isShowRestDays()) {
            // The days left are zero-padded to two characters and split into two digit images: 5
            // becomes "05", giving tens "0" and ones "5", while 12 gives tens "1" and ones "2".
            String restTime = String.format("%02d", UserInfoUtil.getInstance().getUserInfo().daysOfVipExpired);
            setTensDigit(restTime.substring(0, 1));
            setOnesDigit(restTime.substring(1, 2));
            getBinding().restDaysLayout.setVisibility(View.VISIBLE);
        } else {
            getBinding().restDaysLayout.setVisibility(View.GONE);
        }
    }

    private void setTensDigit(String digit) {
        setDayDigitImage(getBinding().restDayTens, digit);
    }

    private void setOnesDigit(String digit) {
        setDayDigitImage(getBinding().restDayOnes, digit);
    }

    private void setDayDigitImage(android.widget.ImageView view, String digit) {
        // Each digit maps to its own drawable; a string outside 0 to 9 leaves the current
        // background unchanged.
        switch (digit) {
            case "0":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_0);
                break;
            case "1":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_1);
                break;
            case "2":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_2);
                break;
            case "3":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_3);
                break;
            case "4":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_4);
                break;
            case "5":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_5);
                break;
            case "6":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_6);
                break;
            case "7":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_7);
                break;
            case "8":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_8);
                break;
            case "9":
                view.setBackgroundResource(R.drawable.pay_remain_day_new_9);
                break;
        }
    }

    private String formatPrice(double price) {
        // String.valueOf gives "30.0" for 30, which is cut at the last dot to "30", while 19.9
        // stays "19.9".
        String priceText = String.valueOf(price);
        if (priceText.endsWith(".0") || priceText.endsWith(".00")) {
            priceText = priceText.substring(0, priceText.lastIndexOf("."));
        }
        return priceText;
    }

    private SpannableStringBuilder buildPriceText(String priceText) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(priceText);
        // 18 px is the fallback size when no context is attached; otherwise 36 mm is converted to
        // pixels through AutoSizeUtils.
        int textSize = 18;
        if (getContext() != null) {
            textSize = AutoSizeUtils.mm2px(getContext(), 36.0F);
        }
        // When the text contains 元, the last character gets the larger size and opaque black
        // (-16777216 is 0xFF000000); otherwise only the first character is coloured black. 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        if (priceText.contains("元")) {
            spannable.setSpan(new AbsoluteSizeSpan(textSize, false), spannable.length() - 1, spannable.length(), 33);
            spannable.setSpan(new ForegroundColorSpan(-16777216), spannable.length() - 1, spannable.length(), 33);
        } else {
            spannable.setSpan(new ForegroundColorSpan(-16777216), 0, 1, 33);
        }
        return spannable;
    }

    private void setupProductList(PaymentBean payInfo) {
        ViewGroup.LayoutParams params = getBinding().productGrid.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The height is the padding plus 150 mm per
        // product plus 10 mm. With no padding, 3 products give 460 mm, which is kept, while 4 give
        // 610 mm, which is above 530 mm and so loses 20 mm to become 590 mm, all converted to
        // pixels.
        params.width = -2;
        int listHeight = getBinding().productGrid.getPaddingTop() + getBinding().productGrid.getPaddingBottom()
            + payInfo.getProducts().size() * AutoSizeUtils.mm2px(getSafeContext(), 150.0F)
            + AutoSizeUtils.mm2px(getSafeContext(), 10.0F);
        params.height = listHeight > AutoSizeUtils.mm2px(getSafeContext(), 530.0F) ? listHeight - AutoSizeUtils.mm2px(getSafeContext(), 20.0F) : listHeight;
        getBinding().productGrid.setLayoutParams(params);
        // A single column with choice mode 1 (CHOICE_MODE_SINGLE) lets setItemChecked in
        // selectProduct mark exactly one row.
        getBinding().productGrid.setNumColumns(1);
        getBinding().productGrid.requestFocus();
        getBinding().productGrid.setChoiceMode(1);
        final int selectedIndex = findRecommendedIndex(payInfo);
        // Posted so the grid has laid out its children before getChildAt is used. The recommended
        // row is centred, selected through selectProduct and given grid selection. If the child
        // view is missing, the exception is only logged and no product gets selected.
        getBinding().productGrid.post(new Runnable() {
            @Override
            public void run() {
                try {
                    View itemView = getBinding().productGrid.getChildAt(selectedIndex);
                    int scrollY = itemView.getTop() + itemView.getHeight() / 2 - getBinding().productScroll.getHeight() / 2;
                    getBinding().productScroll.smoothScrollTo(0, scrollY);
                    selectProduct(selectedIndex);
                    getBinding().productGrid.setSelection(selectedIndex);
                } catch (Exception ex) {
                    Logger.d(ex.toString());
                }
            }
        });
    }

    private int findRecommendedIndex(PaymentBean payInfo) {
        // Returns the first product whose isRecommend is 1, or 0 when there is none; an empty list
        // also yields 0.
        List<PaymentBean.ProductsBean> products = payInfo.getProducts();
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getIsRecommend() == 1) {
                return i;
            }
        }
        return 0;
    }

    protected void bindPaymentData(PaymentBean payInfo) {
        // The recharge-card entry is an empty product flagged as manual and appended to the
        // product list, so it appears as the last item.
        if (payInfo.isShowRechargeCard()) {
            PaymentBean.ProductsBean product = new PaymentBean.ProductsBean();
            product.setManualAdd(true);
            payInfo.getProducts().add(product);
        }
        // paymentInfo must be set before setupProductList, because its posted runnable calls
        // selectProduct, which reads it.
        paymentInfo = payInfo;
        adapter = new PaymentNewAdapter(this, payInfo.getProducts(), R.layout.item_activity_payment_grid_new_base);
        getBinding().productGrid.setAdapter(adapter);
        loadPayBackground(payInfo.getPayimg());
        setupProductList(payInfo);
    }

    private void loadPayBackground(PaymentBean.PayimgBean payimg) {
        // The portrait image, when present, becomes the back button's background; nothing is
        // loaded for a null or empty URL.
        if (payimg != null && !TextUtils.isEmpty(payimg.getPortraitImage())) {
            Glide.with(this)
                .load(payimg.getPortraitImage())
                .priority(Priority.IMMEDIATE)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@androidx.annotation.NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        getBinding().fragmentPayBack.setBackground(resource);
                    }
                });
        }
    }

    private void showFreeVipDialog() {
        // The dialog is 767 mm wide, converted to pixels, and its activate action calls
        // activateFreeVip.
        new UniversalDialog.Builder(getChildFragmentManager())
            .setWidth(AutoSizeUtils.mm2px(requireContext(), 767.0F))
            .applyDefaultStyle()
            .setBackground(getContext().getResources().getDrawable(R.drawable.bg_dialog_feevip))
            .setContent(new FreeVipContenter(new FreeVipContenter.OnActivateListener() {
                @Override
                public void onActivate() {
                    activateFreeVip();
                }
            })).build().show();
    }

    public void refreshVipInfo() {
        // defaultIcon is the avatar fallback: vip_head_vip for VIP users and vip_head otherwise.
        int defaultIcon = R.drawable.vip_head_vip;
        try {
            String headerText = getString(R.string.vip_default_hit);
            // For non-VIP users, vipStatus -1 keeps the default hint and 0 switches to the
            // expired-time hint; both show the non-VIP icon. For VIP users the expiry time is
            // formatted as yyyy-MM-dd into the hint. An exception here is logged, and the avatar
            // below is still set.
            if (!UserInfoUtil.getInstance().isVip()) {
                if (UserInfoUtil.getInstance().getUserInfo().vipStatus == -1) {
                    getBinding().vipIcon.setImageResource(R.drawable.icon_un_vip);
                } else if (UserInfoUtil.getInstance().getUserInfo().vipStatus == 0) {
                    getBinding().vipIcon.setImageResource(R.drawable.icon_un_vip);
                    headerText = getString(R.string.fragment_mine_vippasstime);
                }
                defaultIcon = R.drawable.vip_head;
            } else {
                String expireTime = ClockUtil.getInstance().formatTime(UserInfoUtil.getInstance().getUserInfo().expireTime, "yyyy-MM-dd");
                getBinding().vipIcon.setImageResource(R.drawable.icon_vip_new);
                headerText = String.format(getString(R.string.fragment_mine_vipleft_nor), expireTime);
            }
            getBinding().vipHint.setText(headerText);
            getBinding().userNickname.setText(UserInfoUtil.getInstance().getUserInfo().nickName);
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
        getBinding().userAvatar.setImageResource(defaultIcon);
        try {
            // A remote avatar is loaded only when login is required and a header image URL exists.
            // It is circle-cropped and falls back to defaultIcon on error.
            if (!SingletonPlayerControl.getInstance().isLoginRequired()) {
                return;
            }
            if (UserInfoUtil.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserInfoUtil.getInstance().getUserInfo().headerImg)) {
                Glide.with(this)
                    .load(UserInfoUtil.getInstance().getUserInfo().headerImg)
                    .apply(ImageOptions.getInstance().defaultOptions().error(defaultIcon).transform(new CircleCrop()))
                    .into(getBinding().userAvatar);
            }
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
    }

    public void activateFreeVip() {
        // Success does not close the page here: requestUserRefresh leads to the type-20 user
        // event, which eventUserInfo handles for free activation. On error the base loading is
        // hidden and the server message is toasted, or a fixed text when that message is empty.
        showProgressDialog(getString(R.string.activation_ing), true, false, null, null);
        disposables.add(ApiClient.getInstance().activateFreeVip(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                requestUserRefresh();
            }

            @Override
            public void onError(ApiException ex) {
                super.onError(ex);
                BasePaymentNewFragment.super.hideLoading();
                String message = ex.getMessage();
                String errMsg = TextUtils.isEmpty(message) ? getString(R.string.free_get_vip_get_vip_fail) : message;
                showToast(errMsg);
            }
        }));
    }

    protected void setContentVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE.
        getBinding().paymentContent.setVisibility(visible ? 0 : 8);
    }

    protected void loadPaymentList() {
        // super.showLoading is the base-class loader, not this class's QR spinner.
        hideLayer();
        super.showLoading();
        disposables.add(ApiClient.getInstance().getPaymentList(new ApiCallback<PaymentBean>() {
            @Override
            public void onSuccess(PaymentBean payInfo) {
                hideLayer();
                BasePaymentNewFragment.super.hideLoading();
                if (payInfo == null) {
                    showToast(R.string.notice_paylist_not_recive);
                    return;
                }
                // A value of 1 hides the product content, focuses the back button, sets
                // isFreeActivation and loads the portrait image into the button with a
                // placeholder. Any other value binds the products and the rest-days view, and a
                // null reply only shows a toast.
                if (payInfo.getIsFreeActivation() != 1) {
                    setContentVisible(true);
                    bindPaymentData(payInfo);
                    updateRestDays(payInfo);
                } else {
                    setContentVisible(false);
                    getBinding().fragmentPayBack.requestFocus();
                    isFreeActivation = true;
                    Glide.with(BasePaymentNewFragment.this)
                        .load(payInfo.getPayimg() == null ? null : payInfo.getPayimg().getPortraitImage())
                        .priority(Priority.IMMEDIATE)
                        .apply(ImageOptions.getInstance().defaultOptions().placeholder(R.drawable.backdefult_free_defult))
                        .into(getBinding().fragmentPayBack);
                }
            }

            @Override
            public void onError(ApiException ex) {
                // On failure the base loader is hidden and showLoadError chooses between the
                // no-network and no-data layers.
                super.onError(ex);
                BasePaymentNewFragment.super.hideLoading();
                showLoadError();
            }
        }));
    }

    /**
     * 加载错误页面显示。
     * <p>
     * 网络不可用时显示 NO_NET，可用时显示 NO_DATA + 异常描述。
     */
    public void showLoadError() {
        LayerType errorType;
        String errMsg;
        if (NetworkUtils.isConnected(getContext())) {
            errorType = LayerType.NO_DATA;
            errMsg = getString(R.string.empty_errorexception);
        } else {
            errorType = LayerType.NO_NET;
            errMsg = null;
        }
        showLayer(errorType, errMsg);
    }

    protected void updateCoupon(PaymentBean.Coupon coupon) {
        int visibility = coupon == null ? 8 : 0;
        getBinding().couponTip.setVisibility(visibility);
    }
}
