/*
 * Inflates the QR layout and asks the server for a login code. On success it draws the code as a
 * square bitmap, sized from the dimension resource, and starts polling the code's uuid. The first
 * "1" from the poll triggers a user-info request that stores the user, posts EventUserInfo, may
 * show a payment-success toast, and posts EventLogin. All of these requests share one
 * CompositeDisposable, so destroyView cancels them together.
 */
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
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.model.event.EventLogin;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.QrCodeUtil;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;

import com.calnovo.ui.dialog.DialogContent;
import com.google.zxing.BarcodeFormat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import lib.log.core.Logger;

/**
 * The sign-in (pay) dialog: the server's login QR code, to scan with the phone. While shown it asks
 * for the code's sign-in state every 3 s, as the Mine page does; once signed in it fetches the user
 * and posts EventLogin, which closes it.
 */
public class LoginDialogListener extends DialogContent<Object> {
    /**
     * Holds the QR request, the poll and the user request. clear disposes all of them but leaves
     * the container usable, so a later createView can add new ones.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private final boolean showPaySuccess;

    /**
     * @param showPaySuccess whether a user fetched as VIP after the sign-in is told the payment
     *                       succeeded.
     */
    public LoginDialogListener(boolean showPaySuccess) {
        this.showPaySuccess = showPaySuccess;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contenter_qrcode, parent, false);
        ImageView image = view.findViewById(R.id.dialog_qrshared_image);
        int size = context.getResources().getDimensionPixelSize(R.dimen.fragment_myrecorder_qrcodesize);
        requests.add(ApiClient.getInstance().getQrCode(new ApiCallback<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean bean) {
                // An empty or missing code leaves the image blank and starts no poll.
                if (bean != null && !TextUtils.isEmpty(bean.getQrcode())) {
                    image.setImageBitmap(QrCodeUtil.getInstance()
                            .generateQrCode(bean.getQrcode(), BarcodeFormat.QR_CODE, null, size, size, null));
                    pollLoginState(context, bean.getUuid());
                }
            }
        }));
        return view;
    }

    private void pollLoginState(Context context, String uuid) {
        // A query starts at once and then on every 3 s tick; flatMap lets queries overlap when one
        // runs longer than a tick. onErrorResumeNext turns a failed query into no result, so one
        // network error does not end the poll. take(1) stops the interval at the first "1", so
        // fetchUser runs once. The error handler only logs.
        requests.add(Observable.interval(0, 3, TimeUnit.SECONDS)
                .flatMap(tick -> ApiClient.getInstance().queryLoginState("login", uuid).onErrorResumeNext(Observable.<String>empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .filter("1"::equals)
                .take(1)
                .subscribe(status -> fetchUser(context), e -> Logger.d(e.toString())));
    }

    private void fetchUser(Context context) {
        requests.add(ApiClient.getInstance().requestUserInfo(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                // The user is stored before the events are posted, so subscribers and the VIP
                // check read the new user.
                UserInfoUtil.getInstance().setUserInfo(user);
                EventUtils.post(new EventUserInfo(20));
                if (showPaySuccess && UserInfoUtil.getInstance().isVip()) {
                    DialogManager.getInstance().showToast(context, R.string.activity_payment_suc);
                }
                // Posted whether or not the toast was shown.
                EventUtils.post(new EventLogin());
            }
        }));
    }

    /** Runs when the dialog goes away: stops the requests and the poll. */
    @Override
    public void destroyView() {
        requests.clear();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
