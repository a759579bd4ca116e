package cn.calnovo.karaoke.box.playback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;

/**
 * The policy of this build's channel: accounts are per device (no sign-in needed to order), songs
 * are cached while they play, paid features need VIP, and push, local play and the back-key
 * behaviour follow the server's boot and alloc config and the launch data.
 */
public abstract class ChannelSet extends PlayerControlBase {
    /** Manifest meta-data holding the push service's app key. */
    public static final String PUSH_APP_KEY = "MPUSH_APPKEY";

    private volatile boolean ready;
    private volatile boolean pushEnabled;
    private volatile int supportLocal;
    private volatile boolean backToHome;
    private volatile boolean exitConfirm;
    private volatile Context appContext;

    /** Songs are opened through the caching proxy, with {@link #getCacheStrategy()}. */
    public boolean isUseProxy() {
        return true;
    }

    public int getAudioSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    public int getChannelConfig() {
        return getChannelCount() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
    }

    /** True once the permissions are granted and the channel is set up. */
    public boolean isReady() {
        return ready;
    }

    public void setupAfterGranted(BaseActivity activity) {
        appContext = activity.getApplicationContext();
        ready = true;
    }

    public void onPrivacyAgreed(BaseActivity activity) {
    }

    public void setCurrentActivity(BaseActivity activity) {
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
    }

    /** Any activity of the app resumed. */
    public void onActivityResume(BaseActivity activity) {
    }

    public void onActivityPause(BaseActivity activity) {
    }

    public void onNetworkConnected(Context context) {
    }

    public void onPlayerShrink() {
    }

    public boolean isBootConfigEnabled() {
        return true;
    }

    public boolean isAllocConfigEnabled() {
        return true;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    /** Whether push stays on when the alloc config turns it off. */
    public boolean isPushForced() {
        return false;
    }

    /** Whether push is on when the alloc config is not fetched. */
    public boolean isDefaultPushEnabled() {
        return false;
    }

    public String getPushAppKey() {
        if (appContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(PUSH_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The boot config's supportLocal: 1 lets local songs play while offline. */
    public void setSupportLocal(int supportLocal) {
        this.supportLocal = supportLocal;
    }

    public boolean isOfflineEnabled() {
        return supportLocal == 1;
    }

    public void setBackCalnovoHome(boolean backToHome) {
        this.backToHome = backToHome;
    }

    /** Back on the last page other than home goes to home instead of leaving. */
    public boolean isBackToHome() {
        return backToHome;
    }

    public void setBackCalnovoNotice(boolean exitConfirm) {
        this.exitConfirm = exitConfirm;
    }

    /** Leaving by the back key asks first. */
    public boolean isExitConfirm() {
        return exitConfirm;
    }

    /** Whether a second screen (HDMI out) may show the danmu: a presentation display is present. */
    public boolean isHdmiSupported() {
        DisplayManager displayManager = appContext == null ? null
                : (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
        return displayManager != null
                && displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
    }

    public boolean isPhoneChooseSupported() {
        return true;
    }

    /** Accounts are users (signed in) rather than the device itself. */
    public boolean isUserType() {
        return false;
    }

    public boolean isUserBound() {
        return isUserType() && UserInfoUtil.getInstance().isLoggedIn();
    }

    /** Ordering and the account pages need a signed-in user. */
    public boolean isLoginRequired() {
        return isUserType();
    }

    /** Paid songs and features need VIP. */
    public boolean isVipRequired() {
        return true;
    }

    /** The date the user's VIP ends, "" when there is none. */
    public String getVipEndTime() {
        UserBean user = UserInfoUtil.getInstance().getUserInfo();
        if (user == null || user.expireTime <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(user.expireTime));
    }

    /** A channel with its own payment takes over opening the payment page here. */
    public boolean interceptPayment(BaseActivity activity, FragmentManager fragmentManager) {
        return false;
    }

    /** VIP is sold as one fixed product ({@link #getVipProductId()}). */
    public boolean isVipProductEnabled() {
        return false;
    }

    public String getVipProductId() {
        return null;
    }
}
