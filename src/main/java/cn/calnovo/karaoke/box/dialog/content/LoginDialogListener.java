package cn.calnovo.karaoke.box.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.utils.QrCodeUtil;

import com.calnovo.ui.dialog.DialogContent;
import com.google.zxing.BarcodeFormat;

import io.reactivex.disposables.Disposable;

/**
 * The sign-in dialog: the server's login QR code, to scan with the phone.
 */
public class LoginDialogListener extends DialogContent<Object> {
    private Disposable request;

    /**
     * @param showPaySuccess whether a successful sign-in goes on to the payment result; sign-in is
     *                       answered by the server alone, so nothing here follows it.
     */
    public LoginDialogListener(boolean showPaySuccess) {
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contenter_qrcode, parent, false);
        ImageView image = view.findViewById(R.id.dialog_qrshared_image);
        int size = context.getResources().getDimensionPixelSize(R.dimen.fragment_myrecorder_qrcodesize);
        request = ApiClient.getInstance().getQrCode(new ApiCallback<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getQrcode())) {
                    image.setImageBitmap(QrCodeUtil.getInstance()
                            .generateQrCode(bean.getQrcode(), BarcodeFormat.QR_CODE, null, size, size, null));
                }
            }
        });
        return view;
    }

    @Override
    public void initViews() {
        if (request != null) {
            request.dispose();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
