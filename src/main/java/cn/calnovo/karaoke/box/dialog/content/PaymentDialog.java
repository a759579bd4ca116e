package cn.calnovo.karaoke.box.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.utils.QrCodeUtil;

import com.bumptech.glide.Glide;
import com.calnovo.ui.dialog.DialogContent;
import com.google.zxing.BarcodeFormat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import lib.log.core.Logger;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Dialog content: the pay QR code of one order with the icons of the pay types it takes (bits 1
 * to 4 of the mask). While shown it asks the server for the order's status every 2 s; once the
 * order is paid it tells the listener and closes.
 */
public class PaymentDialog extends DialogContent<Object> {
    private static final int[] PAY_TYPE_ICONS = {
            R.drawable.pay_type_icon_1, R.drawable.pay_type_icon_2, R.drawable.pay_type_icon_3, R.drawable.pay_type_icon_4};

    private final String orderId;
    private final String qrData;
    private final int payTypeMask;
    private OnPaySuccessListener onPaySuccessListener;
    private Disposable poll;

    public interface OnPaySuccessListener {
        void onPaySuccess();
    }

    public PaymentDialog(String orderId, String qrData, int payTypeMask) {
        this.orderId = orderId;
        this.qrData = qrData;
        this.payTypeMask = payTypeMask;
    }

    public void setOnPaySuccessListener(OnPaySuccessListener listener) {
        this.onPaySuccessListener = listener;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        int qrSize = AutoSizeUtils.mm2px(context, 366);
        int iconSize = AutoSizeUtils.mm2px(context, 48);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(iconSize, iconSize / 2, iconSize, iconSize / 2);

        ImageView qr = new ImageView(context);
        root.addView(qr, new LinearLayout.LayoutParams(qrSize, qrSize));
        if (qrData != null && qrData.endsWith(".png")) {
            Glide.with(dialog).load(qrData).into(qr);
        } else if (qrData != null) {
            qr.setImageBitmap(QrCodeUtil.getInstance().generateQrCode(qrData, BarcodeFormat.QR_CODE, null, qrSize, qrSize, null));
        }

        LinearLayout icons = new LinearLayout(context);
        icons.setGravity(Gravity.CENTER);
        for (int bit = 0; bit < PAY_TYPE_ICONS.length; bit++) {
            if ((payTypeMask >> bit & 1) == 1) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(PAY_TYPE_ICONS[bit]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                lp.setMargins(iconSize / 4, iconSize / 4, iconSize / 4, 0);
                icons.addView(icon, lp);
            }
        }
        root.addView(icons);
        pollPayStatus();
        return root;
    }

    private void pollPayStatus() {
        if (orderId == null || orderId.isEmpty()) {
            return;
        }
        poll = Observable.interval(0, 2, TimeUnit.SECONDS)
                .flatMap(tick -> ApiClient.getInstance().queryOrderStatus("pay", orderId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if ("1".equals(status)) {
                        poll.dispose();
                        if (onPaySuccessListener != null) {
                            onPaySuccessListener.onPaySuccess();
                        }
                        dialog.dismissAllowingStateLoss();
                    }
                }, e -> Logger.d(e.toString()));
    }

    /** Runs when the dialog goes away: stops the status queries. */
    @Override
    public void initViews() {
        if (poll != null) {
            poll.dispose();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
