/*
 * Shows the VIP payment page: it loads the product list from the server and either shows a one-row
 * grid of products or, for a free-activation response, only a background image with a back button.
 * A product click passes canPurchase, which subclasses may override, then fetches a pay QR code
 * and shows it in a dialog whose success callback closes the page. In free mode the back button
 * opens an activation dialog, and activateVip asks MainService to reload the user. The service's
 * user event, tagged with the same action string, then closes the page only while the
 * freeActivated flag set by the list load is true. The VIP header is drawn at start and redrawn on
 * user events.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.adapter.PaymentAdapter;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.databinding.FragmentBasePaymentBinding;
import cn.calnovo.karaoke.box.dialog.FreeVipContenter;
import cn.calnovo.karaoke.box.dialog.content.PaymentDialog;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.PayQrBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.ClockUtil;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnovo.sdk.util.NetworkUtils;
import com.calnovo.sdk.util.image.ImageOptions;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasePaymentFragment extends BaseFragment<FragmentBasePaymentBinding> implements AdapterView.OnItemClickListener {
    /**
     * Replaced by a new adapter each time a non-free product list arrives.
     */
    protected PaymentAdapter paymentAdapter;
    /**
     * 免费激活
     */
    private boolean freeActivated;
    /**
     * Set only on the product-grid path, so in free-activation mode it stays null; onItemClick
     * passes it on by grid position.
     */
    private PaymentBean paymentBean;

    private void showFreeVipDialog() {
        // The width is 767 converted by AutoSize's mm-to-pixel helper, and the dialog lives in
        // this fragment's child manager; its activate callback starts activateVip.
        new UniversalDialog.Builder(getChildFragmentManager())
                .setWidth(AutoSizeUtils.mm2px(requireContext(), 767))
                .hideTitle()
                .setBackground(getContext().getResources().getDrawable(R.drawable.bg_dialog_feevip))
                .setContent(new FreeVipContenter(new FreeVipContenter.OnActivateListener() {
                    @Override
                    public void onActivate() {
                        activateVip();
                    }
                }))
                .build()
                .show();
    }

    private void setupProducts(PaymentBean bean) {
        // The bean is stored before the adapter is attached, so any click on the new grid resolves
        // against this same product list.
        this.paymentBean = bean;
        paymentAdapter = new PaymentAdapter(this, bean.getProducts(), R.layout.item_activity_payment_grid_base);
        getBinding().gvProducts.setAdapter(paymentAdapter);
        loadPayBackground(bean.getPayimg());
        adjustGridWidth(bean);
    }
    /**
     * 根据产品数量调整Grid的宽度并设置推荐项
     */
    private void adjustGridWidth(PaymentBean bean) {
        ViewGroup.LayoutParams lp = getBinding().gvProducts.getLayoutParams();
        // Each product takes 250 units of width, plus the grid's left and right padding (already in
        // pixels). For example, 4 products with zero padding give mm2px(1000).
        lp.width = getBinding().gvProducts.getPaddingLeft() + getBinding().gvProducts.getPaddingRight() + AutoSizeUtils.mm2px(getContext(), bean.getProducts().size() * 250);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getBinding().gvProducts.setLayoutParams(lp);
        // One column per product keeps all products on a single row, which scrollProducts then
        // scrolls sideways.
        getBinding().gvProducts.setNumColumns(bean.getProducts().size());

        getBinding().gvProducts.requestFocus();
        final int recommendedIndex = findRecommendedIndex(bean);
        // The selection is posted rather than set at once, so it runs after the layout change
        // queued by setLayoutParams above; any exception it throws is only logged.
        getBinding().gvProducts.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getBinding().gvProducts.setSelection(recommendedIndex);
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        });
    }
    /**
     * Returns the index of the first product with isRecommend equal to 1, else 0; for flags [0, 1,
     * 1] it returns 1, and an empty list also gives 0.
     */
    private int findRecommendedIndex(PaymentBean bean) {
        List<PaymentBean.ProductsBean> data = bean.getProducts();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIsRecommend() == 1) {
                return i;
            }
        }
        return 0;
    }
    private void bindBackClick() {
        getBinding().fragmentPayBack.setOnClickListener(view -> {
            BasePaymentFragment.this.onBackClick(view);
        });
    }
    /**
     * 注册Grid相关监听
     */
    private void bindGridListeners() {
        getBinding().gvProducts.setOnItemClickListener(this);
        // Focus changes go to the fragment itself as the listener.
        getBinding().gvProducts.setOnFocusChangeListener(this);

        getBinding().gvProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Centres the selected item in the scroll view: with left 500, width 200 and a
                    // 1000-wide scroll view the offset is 500 + 100 - 500 = 100. If this throws,
                    // the scroll position is left as it was.
                    int offAmount = view.getLeft() + view.getWidth() / 2 - getBinding().scrollProducts.getWidth() / 2;
                    getBinding().scrollProducts.smoothScrollTo(offAmount, 0);
                } catch (Exception e) {
                    //ignore
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * 根据付费信息和服务器返回值确定是否显示剩余的天数
     */
    private void showRestDays(PaymentBean bean) {
        if (bean.isShowRestDays()) {
            // Zero-pads to two digits, so 7 days becomes "07" and shows digit images 0 and 7.
            String restDay = String.format("%02d", (int) UserInfoUtil.getInstance().getUserInfo().daysOfVipExpired);
            setTensDay(restDay.substring(0, 1));
            setUnitsDay(restDay.substring(1, 2));
            getBinding().layoutRemainDays.setVisibility(View.VISIBLE);
        } else {
            getBinding().layoutRemainDays.setVisibility(View.GONE);
        }
    }
    /**
     * Maps a single digit string to its digit image; any other string leaves the image's
     * background unchanged.
     */
    private void setRemainDayImage(ImageView iv, String day) {
        switch (day) {
            case "0":
                iv.setBackgroundResource(R.drawable.pay_remain_day_0);
                break;
            case "1":
                iv.setBackgroundResource(R.drawable.pay_remain_day_1);
                break;
            case "2":
                iv.setBackgroundResource(R.drawable.pay_remain_day_2);
                break;
            case "3":
                iv.setBackgroundResource(R.drawable.pay_remain_day_3);
                break;
            case "4":
                iv.setBackgroundResource(R.drawable.pay_remain_day_4);
                break;
            case "5":
                iv.setBackgroundResource(R.drawable.pay_remain_day_5);
                break;
            case "6":
                iv.setBackgroundResource(R.drawable.pay_remain_day_6);
                break;
            case "7":
                iv.setBackgroundResource(R.drawable.pay_remain_day_7);
                break;
            case "8":
                iv.setBackgroundResource(R.drawable.pay_remain_day_8);
                break;
            case "9":
                iv.setBackgroundResource(R.drawable.pay_remain_day_9);
                break;
            default:
                return;
        }
    }
    private void setTensDay(String day) {
        setRemainDayImage(getBinding().ivRemainDayTens, day);
    }
    private void loadPayBackground(PaymentBean.PayimgBean payimgBean) {
        if (payimgBean == null) {
            return;
        }
        // A null bean or an empty URL keeps the current background; otherwise the loaded drawable
        // becomes the back view's background, not its image content.
        if (!TextUtils.isEmpty(payimgBean.getPayBgimg())) {
            RequestBuilder builder = Glide.with(this)
                    .load(payimgBean.getPayBgimg())
                    .priority(Priority.IMMEDIATE);
            builder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    getBinding().fragmentPayBack.setBackground(resource);
                }
            });
        }
    }
    private void setUnitsDay(String day) {
        setRemainDayImage(getBinding().ivRemainDayUnits, day);
    }
    public void showLayer(LayerType type, String content) {
        getBinding().fillLayer.showLayer(type, content);
    }
    public void showPayQrDialog(String uuid, String qrData, PaymentBean.ProductsBean productsBean) {
        // The third argument is 7 on a custom channel and 6 otherwise. A paid order dismisses the
        // loading indicator, toasts, reports a "pay" action and closes the page.
        PaymentDialog qrDialog = new PaymentDialog(uuid, qrData,  DeviceInfoUtil.getInstance().isCustomChannel() ? 7 : 6);
        qrDialog.setOnPaySuccessListener(new PaymentDialog.OnPaySuccessListener() {
            @Override
            public void onPaySuccess() {
                dismissLoading();
                showToast(R.string.activity_payment_suc);
                reportAction("pay");
                closePage();
            }
        });
        // The QR dialog is shown through the activity's fragment manager at wrap-content width,
        // unlike the free-VIP dialog, which uses the child manager.
        new UniversalDialog.Builder(getActivity().getSupportFragmentManager()).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setTitle(getString(R.string.activity_payment_scan_qr)).setContent(qrDialog).build().show();
    }
    @Override
    public void onInitView(@Nullable Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // Listeners are bound and the header drawn before the list request starts; only exceptions
        // thrown while starting that request are caught and logged here.
        bindBackClick();
        bindGridListeners();
        refreshVipHead();
        try {
            loadPaymentList();
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        // In login mode a guest is sent to login right away; canPurchase repeats the same check on
        // each product click.
        if (SingletonPlayerControl.getInstance().isLoginMode() && !UserInfoUtil.getInstance().isLoggedIn()) {
            showLogin();
        }
    }
    @Override
    protected View getDefaultFocusView() {
        return getBinding().gvProducts;
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo eventUserInfo) {
        // Types 17 and 19 redraw the header, 18 re-fetches the user after a delay, and 20 acts
        // only when it comes from the request tagged in requestUserInfo.
        switch (eventUserInfo.mEventType) {
            case 17:
            case 19:
                refreshVipHead();
                break;
            case 18:
                delayedRefreshUser();
                break;
            case 20:
                if ("USER_GET_COMPLETED_PAYMENT".equals(eventUserInfo.mActionFrom)) {
                    // Only the free-activation flow closes the page on this event; after a product
                    // list loads, the same event changes nothing here.
                    if (freeActivated) {
                        dismissLoading();
                        showToast(getString(R.string.activation_succed));
                        closePage();
                    }
                }
                break;
        }
    }
    /**
     * 决定当前状态是否可以付费
     */
    protected boolean canPurchase(PaymentBean bean, int position) {
        if (SingletonPlayerControl.getInstance().isLoginMode() && !UserInfoUtil.getInstance().isLoggedIn()) {
            showLogin();
            return false;
        }
        return true;
    }

    public void refreshVipHead() {
        // Starts with the VIP head image and switches to the plain one when VIP is not available;
        // if the checks throw, whichever value was set by then is still applied.
        int headerId = R.drawable.vip_head_vip;
        try {
            if (UserInfoUtil.getInstance().isVipAvailable()) {
                // 有效的
                String expireDate = ClockUtil.getInstance().format(UserInfoUtil.getInstance().getUserInfo().expireTime, "yyyy-MM-dd");
                getBinding().ivVipStatus.setImageResource(R.drawable.icon_vip_available);
                getBinding().tvExpireTime.setVisibility(View.VISIBLE);
                getBinding().tvExpireTime.setText(String.format(getString(R.string.activity_vip_info_expiretime), expireDate));
            } else {
                int vipStatus = UserInfoUtil.getInstance().getUserInfo().vipStatus;
                // Only statuses -1 and 0 change the status icon; any other value leaves the
                // previous icon in place.
                if (vipStatus == -1) {
                    // 未激活
                    getBinding().ivVipStatus.setImageResource(R.drawable.icon_vip_noactive);
                } else if (vipStatus == 0) {
                    // 不可用
                    getBinding().ivVipStatus.setImageResource(R.drawable.icon_vip_noavailable);
                }
                headerId = R.drawable.vip_head;
                getBinding().tvExpireTime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        getBinding().ivUserHead.setImageResource(headerId);

        try {
            // The user's avatar is loaded only in login mode and with a non-empty image URL,
            // circle-cropped, with the head image chosen above as the error fallback.
            if (!SingletonPlayerControl.getInstance().isLoginMode()) {
                return;
            }

            if (UserInfoUtil.getInstance().getUserInfo() == null || TextUtils.isEmpty(UserInfoUtil.getInstance().getUserInfo().headerImg)) {
                return;
            }
            Glide.with(this).load(UserInfoUtil.getInstance().getUserInfo().headerImg).apply(ImageOptions.getInstance().defaultOptions().error(headerId).transform(new CircleCrop())).into(getBinding().ivUserHead);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    protected void requestPayQr(PaymentBean bean, int position) {
        showLoading();
        // Position indexes the bean's product list directly, and the same product is passed to the
        // QR dialog on success.
        HttpRequestHelper.add(ApiClient.getInstance().getPayQr(bean.getProducts().get(position).getProductid(), new ApiCallback<PayQrBean>() {
            @Override
            public void onSuccess(PayQrBean payQrBean) {
                showPayQrDialog(payQrBean.getUuid(), payQrBean.getPayCodeUrl(), bean.getProducts().get(position));
                dismissLoading();
            }
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                BasePaymentFragment.this.dismissLoading();
            }
        }));
    }
    public void hideLoading() {
        getBinding().fillLayer.hideLayer();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid index i is the product index, because the adapter is built from the same list
        // stored in paymentBean.
        if (canPurchase(paymentBean, i)) {
            requestPayQr(paymentBean, i);
        }
    }

    public void activateVip() {
        // On success the loading dialog is left open: it is dismissed when the user event of type
        // 20 comes back and freeActivated is set. On failure the server's message is shown, or a
        // fallback text when it is empty.
        showLoadingDialog(getString(R.string.activation_ing), true, false, null, null);
        HttpRequestHelper.add(ApiClient.getInstance().activateFreeVip(new ApiCallback<String>() {
            @Override
            public void onSuccess(String code) {
                requestUserInfo();
            }

            @Override
            public void onError(ApiException exception) {
                super.onError(exception);
                dismissLoading();
                String msg = exception.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.free_get_vip_get_vip_fail);
                }
                showToast(msg);
            }
        }));
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    protected void loadPaymentList() {
        // Clears any empty or no-network layer from an earlier attempt before showing the loading
        // state.
        hideLoading();
        showLoading();
        HttpRequestHelper.add(ApiClient.getInstance().getPaymentList(new ApiCallback<PaymentBean>() {
            @Override
            public void onSuccess(PaymentBean bean) {
                hideLoading();
                dismissLoading();
                if (bean == null) {
                    showToast(R.string.notice_paylist_not_recive);
                    return;
                }
                // Free activation hides the products and shows only the background image, with a
                // placeholder while it loads or when there is no image.
                if (bean.getIsFreeActivation() != 1) {
                    getBinding().layoutPayContent.setVisibility(View.VISIBLE);
                    getBinding().tvRemark.setText(bean.getRemark());
                    setupProducts(bean);
                    showRestDays(bean);
                } else {
                    getBinding().layoutPayContent.setVisibility(View.GONE);
                    // The back view takes focus because, with the product layout gone, it is the
                    // control that opens the free-VIP dialog.
                    getBinding().fragmentPayBack.requestFocus();
                    freeActivated = true;
                    Glide.with(BasePaymentFragment.this)
                            .load(bean.getPayimg() == null ? null : bean.getPayimg().getPayBgimg())
                            .priority(Priority.IMMEDIATE)
                            .apply(ImageOptions.getInstance().defaultOptions().placeholder(R.drawable.backdefult_free_defult))
                            .into(getBinding().fragmentPayBack);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                dismissLoading();
                // On failure the page shows a fill layer whose kind depends on the network state.
                showEmptyOrNoNet();
            }
        }));
    }

    public void requestUserInfo() {
        try {
            Intent intent = new Intent(getContext(), MainService.class);
            intent.setAction("ACTION_GETUSER");
            // This extra is the action string that eventUserInfo checks before treating type 20 as
            // the end of a free activation.
            intent.putExtra("extra", "USER_GET_COMPLETED_PAYMENT");
            getHostContext().startService(intent);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }
    public void delayedRefreshUser() {
        // Waits 1.5 seconds, then asks the service for the user again; the subscription is tied to
        // the fragment lifecycle. Because of observeOn, requestUserInfo runs on an IO thread, and
        // errors are dropped.
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // 刷新后台前端用户数据
                        requestUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onBackClick(View view) {
        // Only the back view reacts, and only in free-activation mode; in product mode this click
        // does nothing.
        if (view.getId() == R.id.fragment_pay_back) {
            if (freeActivated) {
                showFreeVipDialog();
            }
        }
    }

    @Override
    protected FragmentBasePaymentBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentBasePaymentBinding.inflate(inflater, container, false);
    }

    public void showEmptyOrNoNet() {
        // Shows the no-network layer with no text when offline; when online the failure is shown
        // as no data, with a generic error message.
        LayerType type = LayerType.NO_NET;
        String content = null;
        if (NetworkUtils.isConnected(getContext())) {
            //有网
            type = LayerType.NO_DATA;
            content = getString(R.string.empty_errorexception);
        }
        showLayer(type, content);
    }
}
