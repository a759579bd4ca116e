/*
 * Runs the splash screen. It checks a stored privacy consent, requests storage and audio
 * permissions, and registers the device. It then loads startup config by zipping four sources:
 * boot config, push allocation, decode mode and storage setup. Next it plays an optional image
 * countdown followed by an optional cached video advert, and advertStage tracks which phase key
 * presses and timers act on. When the advert ends, playAdComplete forwards the launch data: a
 * musicAdd request fetches and stores a song list and then asks for the player page, while any
 * other request goes unchanged to the host's OnJumpListener. Countdown timers live in advertTimer,
 * and network and database work lives in the inherited disposables.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.databinding.FragmentSplashBinding;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.content.PrivacyLinkDialog;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.model.dao.DbCalnovo;
import cn.calnovo.karaoke.box.model.dao.TableLoopInfo;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.net.AllocConfigBean;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ModelDecodeBean;
import cn.calnovo.karaoke.box.model.outsideopen.BaseOpenPage;
import cn.calnovo.karaoke.box.model.outsideopen.MusicAdd;
import cn.calnovo.karaoke.box.model.outsideopen.OpenPage;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.rx.CountdownObserver;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.APPUtils;
import cn.calnovo.karaoke.box.utils.AppLogger;
import cn.calnovo.karaoke.box.utils.ClockUtil;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.FunctionManager;
import cn.calnovo.karaoke.box.utils.LimitManager;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.sdk.util.HashUtil;
import com.calnovo.sdk.util.PackageUtil;
import com.calnovo.sdk.util.StorageUtil;
import com.calnovo.sdk.util.StringUtil;
import com.calnovo.sdk.util.image.ImageOptions;
import com.calnovo.ui.dialog.UniversalDialog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.utils.AutoSizeUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements the player's completion and error listeners so the advert video reports back here;
 * both callbacks end the advert through playAdComplete.
 */
public class BaseSplashFragment extends BaseFragment<FragmentSplashBinding> implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    /**
     * 计时显示
     */
    protected boolean countdownVisible = true;

    /**
     * 是否存在视频广告
     */
    boolean hasVideoAdvert = false;

    /**
     * 广告是否播放结束
     */
    boolean advertFinished = false;
    /**
     * The value written to the preference when the user agrees, and the value initView compares
     * against. The stored default "false" never matches it, so a first launch always shows the
     * privacy dialog.
     */
    private String agreeFlag = "true";

    /**
     * 广告阶段 0-播放启动图 1-播放图片广告 2-播放视频广告
     */
    private int advertStage = 0;
    /**
     * Holds the countdown subscriptions. skipAdvert clears it so a countdown that is already
     * running cannot call playImageAdComplete after the user has moved on, and onDestroy clears it
     * too. It is created in onCreate.
     */
    private CompositeDisposable advertTimer;
    /**
     * Video length in whole seconds, read from the file's metadata in checkAdvert and counted down
     * while the video plays.
     */
    private int advertDuration;
    /**
     * Seconds the image stage counts down, parsed from the config's showTime. Zero or less skips
     * the image stage entirely.
     */
    protected int advertShowTime;
    /**
     * Kept so onVisible can bring the dialog window back when the fragment becomes visible again.
     */
    private UniversalDialog privacyDialog;
    /**
     * Absolute path of the cached video, set only when the file exists. While it stays null,
     * playImageAdComplete goes straight to playAdComplete.
     */
    private String advertVideoPath = null;
    /**
     * Raw JSON from the "data" argument. When it is non-empty, parseJumpData picks the destination
     * instead of the default jump.
     */
    private String launchData;
    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private OnJumpListener jumpListener;

    /**
     * If loading fails, Glide shows the loading_back drawable in ivAdvert instead.
     */
    protected void loadAdvertImage(String url) {
        AppLogger.getInstance().log("loadAdvertImage(imageUrl)", "加载网络广告图片");
        RequestOptions optionsLoading = ImageOptions.getInstance().defaultOptions().error(R.drawable.loading_back);
        Glide.with(this).load(url).apply(optionsLoading).into(getBinding().ivAdvert);
    }

    @Override
    public void onVisible() {
        // If the wrapper still reports the privacy dialog as showing, its window is shown again,
        // so the user still has to answer it after coming back.
        super.onVisible();
        AppLogger.getInstance().log("onSupportVisible()", "fragment已经可见");
        if (privacyDialog != null && privacyDialog.isShowing()) {
            Dialog dialog = privacyDialog.getDialog();
            if (dialog != null)
                dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it cannot leave the splash. Center and enter act as the skip key,
        // and every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            skipAdvert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The default jump sends an empty string to the listener.
     */
    private void jumpNextDefault() {
        AppLogger.getInstance().log("jumpNext()", "无参数跳转");
        jumpNext("");
    }

    /**
     * A refusal ends in onGrantRightsFailed, which exits the app.
     */
    protected void checkPermissions() {
        AppLogger.getInstance().log("onCheckPrepared()", "检查系统权限");
        requestRights(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * With no listener attached, for example after onDetach, the jump is dropped without notice.
     */
    private void jumpNext(String s) {
        AppLogger.getInstance().log("jumpNext(json)", "跳转到默认MainActivity");
        if (jumpListener != null)
            jumpListener.onJump(s);
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppLogger.getInstance().log("onLazyInitView(savedInstanceState)", "布局加载完成");
        // Surface mode 1 is set before config loading starts. emitModelDecode later reads the
        // current surface mode back through APPUtils.
        applyDefaultSurfaceMode();
        hideBackImage();
        // Consent is stored as the string agreeFlag. Any other stored value, including the "false"
        // default, shows the dialog instead, and its agree button calls checkPermissions later.
        if (agreeFlag.equals(PreferenceStore.getInstance().getString("PRIVACY_PROTOCOL_IS_AGREE", "false"))) {
            checkPermissions();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * Player setup and the device-info refresh run only after permissions are granted, and before
     * registration and the config load. An exception in any step ends the flow here, before
     * loadStartConfig.
     */
    protected void onPermissionGranted() {
        AppLogger.getInstance().log("onCheckSuccess()", "父类，权限检查之后调用");
        try {
            SingletonPlayerControl.getInstance().setupAfterGranted(getBaseActivity());
            DeviceInfoUtil.getInstance().refresh(getBaseActivity());
            registerDevice();
            loadStartConfig();
        } catch (Exception e) {
            AppLogger.getInstance().log("onCheckSuccess()", "报错：" + e.getMessage());
            Logger.d(e.toString());
        }
    }

    @NonNull
    @Override
    protected FragmentSplashBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentSplashBinding.inflate(inflater, container, false);
    }

    /**
     * Reached from video completion, video error, skip, countdown end and onResume, so it can run
     * more than once. A non-official build on a device that also has the "com.calnovo.karaoke"
     * package is sent to DeviceDisableFragment and never jumps. Otherwise the advert is marked
     * finished, and interceptJump can still stop the jump.
     */
    protected void playAdComplete() {
        AppLogger.getInstance().log("playAdComplete()", "播放广告完成，或者没有广告的时候");
        try {
            // The launch-intent lookup only tests whether that package is installed and
            // launchable. DeviceDisableFragment gets its message under the key "errorMessage".
            if (!APPUtils.isOfficialBuild() && getBaseActivity().getPackageManager().getLaunchIntentForPackage("com.calnovo.karaoke") != null) {
                Bundle b = new Bundle();
                b.putSerializable("errorMessage", getString(R.string.disable_used_open_on_channel_device));
                startFragmentWithArgs(DeviceDisableFragment.class, b);
            } else {
                // The flag is set before the stop and before the intercept check. So onResume
                // retries playAdComplete later even when interceptJump blocked this jump.
                advertFinished = true;
                getBinding().videoView.stopPlayback();
                if (interceptJump) {
                    return;
                }
                // Non-empty launch data is routed by parseJumpData; otherwise the default jump
                // with an empty string is sent.
                if (StringUtil.isNotEmpty(launchData)) {
                    parseJumpData(launchData);
                } else {
                    jumpNextDefault();
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("playAdComplete()", "报错：" + e.getMessage());
            Logger.d(e.toString());
        }
    }

    /**
     * Pairs the given decode mode with the surface mode APPUtils currently holds, so the local
     * source emits the same bean shape as the network request.
     */
    private void emitModelDecode(int decode, ObservableEmitter<ModelDecodeBean> emitter) throws Exception {
        ModelDecodeBean modelDecodeBean = new ModelDecodeBean();
        modelDecodeBean.decode = decode;
        modelDecodeBean.surfaceMode = APPUtils.getSurfaceMode(getBaseActivity());
        emitter.onNext(modelDecodeBean);
    }

    /**
     * Runs as the zip combiner once all four sources have emitted. It applies each result to
     * shared singletons and passes storageReady through as the stream's only value. Any exception
     * thrown here fails the zip.
     */
    private Boolean processConfigData(int cacheDecodeMode, int cacheSurfaceMode, BootConfigBean bootConfigBean, AllocConfigBean allocConfigBean, ModelDecodeBean modelDecodeBean, Boolean storageReady) throws Exception {
        AppLogger.getInstance().log("getForbiddenFuc.zip()", "数据都返回了，开始处理数据");
        // 再处理BootConfig响应的数据
        FunctionManager.getInstance().setModelFunctions(bootConfigBean.getModelFunctions());
        // The saved copy is what onComplete reads back to set supportLocal a second time.
        BootConfigUtil.Companion.getInstance().saveConfig(getBaseActivity(), bootConfigBean);
        LimitManager.getInstance().setNumberLimit(bootConfigBean.getNumber_limit());
        SingletonPlayerControl.getInstance().setSupportLocal(bootConfigBean.getSupportLocal());
        // 再处理allocConfigBean响应的数据
        if (allocConfigBean.getMpushEnabled() == 1) { // 开启推送
            SingletonPlayerControl.getInstance().setPushEnabled(true);
            SingletonPlayerControl.getInstance().setAllocUrl(allocConfigBean.getMpushAllocAddr());
        } else { // 关闭推送
            if (SingletonPlayerControl.getInstance().isPushForced()) {
                SingletonPlayerControl.getInstance().setPushEnabled(true);
            } else {
                SingletonPlayerControl.getInstance().setPushEnabled(false);
            }
        }
        // 再处理ModelDecodeBean响应的数据
        if (cacheDecodeMode <= 0 || cacheDecodeMode > 3) {
            if (modelDecodeBean.decode > 0 && modelDecodeBean.decode < 4) {
                switch (modelDecodeBean.decode) {
                    case 1:
                        APPUtils.setDecodeMode(getBaseActivity(), modelDecodeBean.decode);
                        break;
                    case 2:
                        APPUtils.setDecodeMode(getBaseActivity(), modelDecodeBean.decode);
                        break;
                    case 3:
                        APPUtils.setDecodeMode(getBaseActivity(), modelDecodeBean.decode);
                        break;
                }
            }
        }
        // A valid cached surface mode wins. Otherwise the bean's value is used if it is in 1..3,
        // and if not, the current mode stays. Example: cache 0 and bean 3 sets 3; cache 2 sets 2
        // whatever the bean says.
        if (cacheSurfaceMode <= 0 || cacheSurfaceMode > 3) {
            if (modelDecodeBean.surfaceMode > 0 && modelDecodeBean.surfaceMode < 4) {
                APPUtils.setSurfaceMode(getBaseActivity(), modelDecodeBean.surfaceMode);
            }
        } else {
            APPUtils.setSurfaceMode(getBaseActivity(), cacheSurfaceMode);
        }

        AppLogger.getInstance().log("getForbiddenFuc.zip()", "数据处理完成，开始下一步");
        return storageReady;
    }

    /**
     * Runs on an io thread as one of the zip's sources. It sets up the player bases, then base
     * resources, then storage, and emits true when all three finish. The first exception is
     * reported as the error, and that fails the whole zip.
     */
    private void initStorage(ObservableEmitter<Boolean> emitter) throws Exception {
        try {
            SingletonPlayerControl.getInstance().initBase(getBaseActivity());
            SingletonPlayerControl.getInstance().initBaseResources(getBaseActivity());
            //初始化存储系统
            MusicFileManager.getInstance().storageInitial(getBaseActivity(), false);
            emitter.onNext(true);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    @Override
    protected void onGrantRightsFailed(String[] permissions, int[] grantResults) {
        // Shows a hint and exits the app immediately; there is no second request.
        super.onGrantRightsFailed(permissions, grantResults);
        AppLogger.getInstance().log("onGrantRightsSuccess()", "父类，权限检查失败");
        DialogManager.getInstance().showHint(getContext(), getString(R.string.hint_rights));
        APPUtils.exitApp(getBaseActivity());
    }

    private void playAdvert(String videoPath) {
        AppLogger.getInstance().log("playAdvert(videoPath)", "播放广告");
        // The image stage (1) is entered only when showTime is positive. When its countdown ends,
        // playImageAdComplete is called with the same path.
        if (advertShowTime <= 0) {
            playImageAdComplete(videoPath);
            return;
        }
        advertStage = 1;
        showAdvertCountdown(advertShowTime, videoPath);
    }

    protected void registerDevice() {
        AppLogger.getInstance().log("registerDevice()", "设备注册");
        // The start time is reported even when there is no context. User info is requested only
        // when none is cached, and device registration is handed to MainService by action name.
        reportAppStartTime();
        if (getContext() == null) return;
        if (UserInfoUtil.getInstance().getUserInfo() == null) {
            ApiClient.getInstance().requestUserInfo(null);
        }
        Intent intent = new Intent(getContext(), MainService.class);
        intent.setAction("ACTION_REGISTER_DEVICE");
        getContext().startService(intent);
    }

    protected void reportAppOpen() {
        // A failure to read the version or to report is only printed, so startup continues.
        try {
            // The anonymous LinkedHashMap subclass fills its single version entry in its instance
            // initializer.
            TrackReporter.getInstance().report(TrackDot.action_app_open, new LinkedHashMap<TrackConst, Object>() {
                {
                    put(TrackConst.version, PackageUtil.getVersion(getBaseActivity(), getBaseActivity().getPackageName()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Starts MainService without an action, ahead of any registration intent, and reports the
        // app open once per activity creation.
        super.onActivityCreated(savedInstanceState);
        AppLogger.getInstance().log("onActivityCreated(savedInstanceState)", "进入开机广告");
        try {
            Intent intent = new Intent(getBaseActivity(), MainService.class);
            getBaseActivity().startService(intent);
        } catch (Exception e) {
            AppLogger.getInstance().log("onActivityCreated(savedInstanceState)", "报错：" + e.getMessage());
            e.printStackTrace();
        }
        reportAppOpen();
    }

    protected void checkUpdate() {
        // The update check is handed to MainService through an action plus a type extra, and is
        // skipped when there is no context.
        AppLogger.getInstance().log("checkUpdate()", "检测是否有升级");
        if (getContext() == null) return;
        Intent intent = new Intent(getContext(), MainService.class);
        intent.setAction("ACTION_GET_CONFIGER");
        intent.putExtra("ACTION_GET_CONFIGER_TYPE", "ACTION_UPDATE_APPLICATION");
        getContext().startService(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Jumps are delivered only when the host implements OnJumpListener. Otherwise jumpNext
        // does nothing.
        if (context instanceof OnJumpListener) {
            jumpListener = (OnJumpListener) context;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // The video countdown can also end the advert through playImageAdComplete(null). Whichever
        // comes first finishes the advert, and the other may call playAdComplete again.
        AppLogger.getInstance().log("onCompletion(mp)", "视频播放完成");
        hideAdvertCountdown();
        playAdComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.getInstance().log("onCreate(savedInstanceState)", "进入开机广告");
        // Launch arguments are read before anything else. The loop table is then cleared on every
        // creation, so it starts empty until saveMusicList refills it.
        DeviceInfoUtil.getInstance().init(getContext());
        initParams();
        Delete.tables(TableLoopInfo.class);
        advertTimer = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.getInstance().log("onDestroy()", "页面销毁");
        AppLogger.getInstance().release();
        // Timers are cleared before the video is stopped, so no countdown callback runs during
        // teardown.
        advertTimer.clear();
        stopAdvert();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any jump requested after this is dropped by jumpNext.
        this.jumpListener = null;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any playback error ends the advert just like completion, but the countdown is not hidden
        // here.
        AppLogger.getInstance().log("onError(mp, what, extra)", "视频播放出错");
        playAdComplete();
        return false;
    }

    @Override
    public void onPause() {
        // Only video playback is paused. An image countdown keeps ticking in the background.
        super.onPause();
        AppLogger.getInstance().log("onPause()", "页面暂停");
        try {
            if (hasVideoAdvert && getBinding().videoView != null) {
                getBinding().videoView.pause();
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.getInstance().log("onResume()", "页面恢复");
        try {
            // With a video advert, playback resumes. Without one, an already finished advert runs
            // playAdComplete again, so returning to this fragment repeats the jump decision.
            if (hasVideoAdvert && getBinding().videoView != null) {
                getBinding().videoView.start();
            } else {
                if (advertFinished)
                    playAdComplete();
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * The finally block always calls playAdvert. A missing config, an unparsable showTime or an
     * unreadable video still moves the advert flow forward, just without the failed part.
     */
    protected void checkAdvert() {
        AppLogger.getInstance().log("checkAdvert()", "检查广告文件是否存在，此处开始隐藏验证的UI");
        try {
            // The verification layout is hidden first, whatever the config holds.
            getBinding().layoutVerify.setVisibility(View.GONE);
            ConfigBean configBean = ConfigInfoUtil.Companion.getInstance().getConfig(getContext());
            if (configBean != null) {
                // A non-empty picture address is loaded into the advert view; otherwise the
                // background image is hidden.
                if (StringUtil.isNotEmpty(configBean.launch_page.pictureAddress)) {
                    loadAdvertImage(configBean.launch_page.pictureAddress);
                } else {
                    hideBackImage();
                }
                // 获取是否存在广告视频
                String baseUrl = StorageUtil.getDir(getContext(), "/CalnovoBox/config/");
                // The cached video is looked up by the hash of its address plus ".mp4" in the
                // config folder. This code only checks whether the file exists.
                File file = new File(baseUrl, HashUtil.hash(configBean.launch_page.videoAddress) + ".mp4");
                // 倒计时时长
                advertShowTime = Integer.valueOf(configBean.launch_page.showTime);
                if (file.exists()) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(file.getAbsolutePath());
                    // The duration metadata is in milliseconds, and integer division truncates it:
                    // 15500 ms becomes 15 s.
                    advertDuration = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                    media.release();
                    hasVideoAdvert = true;
                    advertVideoPath = file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("checkAdvert()", "报错：" + e.getMessage());
            Logger.d(e.toString());
        } finally {
            playAdvert(advertVideoPath);
        }
    }

    protected void hideBackImage() {
        AppLogger.getInstance().log("initBackImage()", "设置界面背景");
        getBinding().ivBackground.setVisibility(View.GONE);
    }

    protected void applyDefaultSurfaceMode() {
        // Called from initView before consent and config, so this value is the starting point for
        // processConfigData.
        APPUtils.setSurfaceMode(getBaseActivity(), 1);
    }

    private void playImageAdComplete(String videoPath) {
        AppLogger.getInstance().log("playImageAdComplete(videoPath)", "图片广告播放完成，准备播放视频广告");
        if (hasVideoAdvert && !TextUtils.isEmpty(videoPath)) {
            // Stage 2 means the next skip press ends the advert instead of advancing it.
            advertStage = 2;
            hideAdvertCountdown();// 将倒计时UI给隐藏掉
            getBinding().videoView.setVisibility(View.VISIBLE);
            // The listeners are attached before setVideoPath, so the prepared callback is in place
            // when preparation finishes.
            getBinding().videoView.setAspectRatio(3);
            getBinding().videoView.setRender(1);
            getBinding().videoView.setPlayer(1);
            getBinding().videoView.setOnCompletionListener(this);
            getBinding().videoView.setOnErrorListener(this);
            // The video countdown starts only once the player is prepared, so loading time is not
            // counted against advertDuration.
            getBinding().videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    showAdvertCountdown(advertDuration, null);
                    getBinding().videoView.start();
                }
            });
            getBinding().videoView.setVideoPath(videoPath);
        } else {
            // No usable video means the advert is over.
            playAdComplete();
        }
    }

    private void skipAdvert() {
        AppLogger.getInstance().log("setAdvertSkin()", "跳过广告");
        // Stage 0 covers the privacy dialog, the permission request and config loading, so presses
        // during these are ignored.
        if (advertStage <= 0) {
            return;
        }
        // Clearing the timers first stops the running countdown from firing playImageAdComplete
        // again after this skip.
        advertTimer.clear();
        // In stage 1 a press moves on to the video, or finishes if there is no video. In stage 2
        // it finishes, and the stage stays 2, so a repeat press calls playAdComplete again.
        if (advertStage == 1) {
            // 依然为广告显示第一阶段
            playImageAdComplete(advertVideoPath);
        } else {
            hideAdvertCountdown();
            playAdComplete();
        }
    }


    /**
     * 显示广告倒计时
     */
    private void showAdvertCountdown(final int showTime, String videoPath) {
        AppLogger.getInstance().log("showAdvertTime(showTime, videoPath)", "显示广告倒计时");
        // Visibility follows countdownVisible, but the timer runs either way, so a subclass can
        // hide the numbers without changing the timing.
        getBinding().layoutAdvertTime.setVisibility(countdownVisible
                ? View.VISIBLE : View.GONE);
        getBinding().tvAdvertTime.setVisibility(countdownVisible
                ? View.VISIBLE : View.GONE);
        setCountdownText(getString(R.string.splash_advert_lefttime), String.valueOf(showTime));
        // take(showTime) limits the interval to showTime ticks, with values 0 to showTime-1,
        // delivered on the main thread. Example: showTime 5 starts at "5", then shows 4, 3, 2, 1,
        // 0 over five seconds, then onFinish runs.
        advertTimer.add(Observable.interval(1, TimeUnit.SECONDS).take(showTime).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CountdownObserver<Long>() {

            @Override
            public void onNext(@NonNull Long value) {
                setCountdownText(getString(R.string.splash_advert_lefttime), String.valueOf(showTime - value - 1));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // In the video stage videoPath is null, so this goes straight to playAdComplete.
                playImageAdComplete(videoPath);
            }
        }));
    }

    private void onExitClick(UniversalDialog dialog, View v) {
        // Exits the app without storing anything, so the dialog appears again on the next launch.
        APPUtils.exitApp(this.getContext());
    }

    private void onAgreeClick(UniversalDialog dialog, View v) {
        // The player control is told first, then consent is stored, then permissions are
        // requested.
        SingletonPlayerControl.getInstance().onPrivacyAgreed(getBaseActivity());
        PreferenceStore.getInstance().putString("PRIVACY_PROTOCOL_IS_AGREE", agreeFlag);
        checkPermissions();
    }

    private void showPrivacyDialog() {
        AppLogger.getInstance().log("showPrivacyDialog()", "显示权限弹窗");
        // The 1100 AutoSize millimetres are converted to pixels for the dialog width.
        int width = AutoSizeUtils.mm2px(this.getContext(), 1100f);
        // The dialog cannot be cancelled, so only its buttons answer it. Agree has the focus, so a
        // center press selects it.
        privacyDialog = new UniversalDialog.Builder(getChildFragmentManager())
                .setTitle(R.string.privacy_dialog_title)
                .setContent(new PrivacyLinkDialog())
                .setCancelable(false)
                .setWidth(width)
                .addButton(new UniversalDialog.Button().setText(R.string.privacy_dialog_exit_app).setOnClickListener((dialog, v) -> onExitClick(dialog, v)))
                .addButton(new UniversalDialog.Button().setText(R.string.privacy_dialog_agree).setFocused(true).setOnClickListener((dialog, v) -> {
                    onAgreeClick(dialog, v);
                }))
                .build();
        privacyDialog.show();
    }

    /**
     * 设置倒计时文本
     */
    private void setCountdownText(String label, String count) {
        // With an empty count only the label is shown. Otherwise the count is appended in a red
        // font tag, for example the label plus a red "4".
        if (TextUtils.isEmpty(count)) {
            getBinding().tvAdvertTime.setText(label);
        } else {
            getBinding().tvAdvertTime.setText(Html.fromHtml(label + "<font color='red'>" + count + "</font>"));
        }
    }

    private void stopAdvert() {
        AppLogger.getInstance().log("stopAdvert()", "停止广告播放");
        try {
            // Acts only when checkAdvert found a video file; any failure is only logged.
            if (hasVideoAdvert && getBinding().videoView != null) {
                getBinding().videoView.pause();
                getBinding().videoView.stopPlayback();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("stopAdvert()", "报错：" + e.getMessage());
            Logger.d(e.toString());
        }
    }

    private void hideAdvertCountdown() {
        AppLogger.getInstance().log("advertComplete()", "广告播放完成");
        getBinding().tvAdvertTime.setVisibility(View.GONE);
        getBinding().layoutAdvertTime.setVisibility(View.GONE);
    }

    private void reportAppStartTime() {
        AppLogger.getInstance().log("appStartTime()", "app开机日志上报");
        // app开机日志上报
        TrackReporter.getInstance().setValue(TrackType.start_time, String.valueOf(ClockUtil.getInstance().getStartTime()));
        TrackReporter.getInstance().upload();
    }

    /**
     * Stored under "data", the key initParams reads back as launchData.
     */
    public static Bundle createArguments(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        return bundle;
    }

    private void initParams() {
        AppLogger.getInstance().log("initParams()", "初始化参数");
        Bundle b = this.getArguments();
        // With no arguments or no "data" key, launchData stays null, which playAdComplete treats
        // as empty.
        if (b != null) {
            if (b.containsKey("data")) {
                this.launchData = b.getString("data");
            }
        }
    }

    private void parseJumpData(String launchData) {
        AppLogger.getInstance().log("detailJumpData(jumpData)", "解析跳转参数");
        try {
            // Reads version, function, jump_route, backCalnovoHome, backCalnovoNotice and data.
            // Example: {"function":"musicAdd","version":1,"data":{...}} fetches a song list, while
            // any other function passes the original string through unchanged.
            JSONObject json = JSON.parseObject(launchData);
            int version = json.getIntValue("version");
            String function = json.getString("function");
            if (json.containsKey("jump_route")) {
                TrackReporter.getInstance().setValue(TrackType.jump_route, json.getString("jump_route"));
            } else {
                // Without a jump_route, the route recorded for tracking is a pageCode of "0001".
                TrackReporter.getInstance().setValue(TrackType.jump_route, "{\"pageCode\":\"0001\"}");
            }
            if (json.containsKey("backCalnovoHome")) {
                SingletonPlayerControl.getInstance().setBackCalnovoHome(json.getBoolean("backCalnovoHome"));
            }
            if (json.containsKey("backCalnovoNotice")) {
                SingletonPlayerControl.getInstance().setBackCalnovoNotice(json.getBoolean("backCalnovoNotice"));
            }
            if ("musicAdd".equals(function)) {
                // A missing version reads as 0 and is accepted; only values other than 0 and 1
                // fall back to the default jump.
                if (version != 0 && version != 1) {
                    jumpNextDefault();
                } else {
                    MusicAdd musicAdd = JSON.parseObject(json.getString("data"), MusicAdd.class);
                    fetchMusicForPlay(musicAdd.getTitle(), musicAdd.getId());
                }
            } else {
                jumpNext(launchData);
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("detailJumpData(jumpData)", "报错：" + e.getMessage());
            Logger.d(e.toString());
            // Any exception, such as malformed JSON or a missing data object, ends in the default
            // jump.
            jumpNextDefault();
        }
    }

    private void fetchMusicForPlay(String title, String id) {
        AppLogger.getInstance().log("onCheckMusics(title, id)", "添加音乐播放");
        // The list is fetched by id alone. A non-null reply goes to saveMusicList; a null reply or
        // a request error falls back to the default jump.
        disposables.add(ApiClient.getInstance().getMusicList(id, new ApiCallback<MusicListInfoBean>() {
            @Override
            public void onSuccess(MusicListInfoBean musicListInfoBean) {
                AppLogger.getInstance().log("onCheckMusics(title, id).onSuccess", "获取音乐成功");
                if (musicListInfoBean != null) {
                    List<MusicListInfoBean.MusicInfo> musicInfoList = musicListInfoBean.getResult();
                    saveMusicList(musicInfoList);
                } else {
                    jumpNextDefault();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                AppLogger.getInstance().log("onCheckMusics(title, id).onSuccess", "获取音乐失败：" + e.getMessage());
                jumpNextDefault();
            }
        }));
    }

    private void saveMusicList(final List<MusicListInfoBean.MusicInfo> musicInfoList) {
        AppLogger.getInstance().log("onAddMusics(data)", "获取音乐成功");
        // Runs on an io thread. It clears the loop table and builds one loop row and one playlist
        // row per song serial number, in list order. It then saves the songs, loop rows and
        // playlist rows in three batches. A null list or a failed save reaches onError and the
        // default jump.
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    AppLogger.getInstance().log("onAddMusics(data).subscribe", "处理数据");
                    Delete.tables(TableLoopInfo.class);
                    List<TableLoopInfo> tableLoopInfoList = new ArrayList<TableLoopInfo>();
                    List<TablePlayList> tablePlayLists = new ArrayList<>();
                    for (MusicListInfoBean.MusicInfo musicInfo : musicInfoList) {
                        tableLoopInfoList.add(new TableLoopInfo(musicInfo.getSerialNo()));
                        TablePlayList tablePlayList = new TablePlayList(musicInfo.getSerialNo());
                        tablePlayList.addTime();
                        tablePlayList.topTime();
                        tablePlayLists.add(tablePlayList);
                    }
                    FastStoreModelTransaction.saveBuilder(FlowManager
                            .getModelAdapter(MusicListInfoBean.MusicInfo.class))
                            .addAll(musicInfoList).build()
                            .execute(FlowManager.getWritableDatabase(DbCalnovo.class));
                    FastStoreModelTransaction.saveBuilder(FlowManager
                            .getModelAdapter(TableLoopInfo.class))
                            .addAll(tableLoopInfoList).build()
                            .execute(FlowManager.getWritableDatabase(DbCalnovo.class));
                    FastStoreModelTransaction.saveBuilder(FlowManager
                            .getModelAdapter(TablePlayList.class))
                            .addAll(tablePlayLists).build()
                            .execute(FlowManager.getWritableDatabase(DbCalnovo.class));

                    // Emits only while subscribed, so a disposed subscription receives nothing.
                    if (!e.isDisposed()) {
                        e.onNext(true);
                    }
                } catch (Exception ex) {
                    AppLogger.getInstance().log("onAddMusics(data).subscribe", "处理数据报错：" + ex.getMessage());
                    if (!e.isDisposed()) {
                        e.onError(ex);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {
                AppLogger.getInstance().log("onAddMusics(data).onComplete", "跳转完成");
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.getInstance().log("onAddMusics(data).onError", "组装跳转数据失败：" + e.getMessage());
                jumpNextDefault();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                AppLogger.getInstance().log("onAddMusics(data).onNext", "组装跳转数据");
                // After saving, the host is asked to open the player page with a version 0
                // openPage request instead of the original musicAdd data.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("version", 0);
                jsonObject.put("function", "openPage");
                BaseOpenPage openPage = new OpenPage();
                openPage.setPageCode(ConstPage.classToPageCode(PlayerFragment.class));
                jsonObject.put("data", JSON.toJSON(openPage));
                jumpNext(jsonObject.toJSONString());
            }
        }));
    }

    /**
     * Picks each zip source: the network only when the matching switch is enabled, otherwise a
     * local default. A cached decode mode in 1..3 avoids the model-decode request entirely. A
     * non-numeric cached preference throws from parseInt here. The local defaults never complete,
     * so the zip's one result ends the stream.
     */
    protected void loadStartConfig() {
        AppLogger.getInstance().log("getForbiddenFuc()", "获取被限制的功能");
        // Cached modes are stored as strings by an earlier onComplete, and "0" means nothing is
        // cached yet.
        int cacheDecodeMode = Integer.parseInt(PreferenceStore.getInstance().getString(Preference.USER_DECODE_MODE, "0"));
        int cacheSurfaceMode = Integer.parseInt(PreferenceStore.getInstance().getString(Preference.USER_SURFACE_MODE, "0"));
        disposables.add(Observable.zip(SingletonPlayerControl.getInstance().isBootConfigEnabled() ? ApiClient.getInstance().getBootConfig() : getDefaultBootConfig(), SingletonPlayerControl.getInstance().isAllocConfigEnabled() ? ApiClient.getInstance().getAllocConfig() : getDefaultAllocConfig(), (cacheDecodeMode > 0 && cacheDecodeMode <= 3) ? getDefaultModelDecode(cacheDecodeMode) : ApiClient.getInstance().getModelDecode(), initBaseConfig(),
                (bootConfigBean, allocConfigBean, modelDecodeBean, storageReady) ->
                        processConfigData(cacheDecodeMode, cacheSurfaceMode, bootConfigBean, allocConfigBean, modelDecodeBean, storageReady)
        ).take(1).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        AppLogger.getInstance().log("getForbiddenFuc.onComplete()", "数据处理完成");
                        // Reads back the saved boot config, which is this run's if the zip
                        // succeeded or an older one if it failed. It then stores the current
                        // decode and surface modes as next launch's cache, so the network decode
                        // request is skipped next time. Finally it starts the update check and the
                        // advert.
                        BootConfigBean bootConfigBean = BootConfigUtil.Companion.getInstance().getBootConfig(getBaseActivity());
                        SingletonPlayerControl.getInstance().setSupportLocal(bootConfigBean.getSupportLocal());
                        PreferenceStore.getInstance().putString(Preference.USER_DECODE_MODE, String.valueOf(APPUtils.getDecodeMode(getBaseActivity())));
                        PreferenceStore.getInstance().putString(Preference.USER_SURFACE_MODE, String.valueOf(APPUtils.getSurfaceMode(getBaseActivity())));
                        checkUpdate();
                        checkAdvert();
                    }

                    @Override
                    public void onError(ApiException e) {
                        AppLogger.getInstance().log("getForbiddenFuc.onError()", "数据处理出错：" + e.getMessage());
                        // Errors fall through to onComplete, so the splash still reaches the
                        // advert using whatever config was saved before.
                        onComplete();
                    }

                    @Override
                    public void onNext(@NonNull Boolean result) {
                        super.onNext(result);
                        AppLogger.getInstance().log("getForbiddenFuc.onNext()", "数据处理完成");
                    }
                }));
    }

    private Observable<AllocConfigBean> getDefaultAllocConfig() {
        AppLogger.getInstance().log("getDefaultAllocConfig()", "获取默认推送配置");
        // Builds a local push reply with mpushEnabled set to 1 when default push is on.
        // processConfigData then takes its enable branch with this bean's alloc address, which is
        // not set here.
        return Observable.<AllocConfigBean>create(emitter -> {
            AllocConfigBean allocConfigBean = new AllocConfigBean();
            allocConfigBean.setMpushEnabled(SingletonPlayerControl.getInstance().isDefaultPushEnabled() ? 1 : 0);
            emitter.onNext(allocConfigBean);
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<BootConfigBean> getDefaultBootConfig() {
        AppLogger.getInstance().log("getDefaultBootConfig()", "获取默认启动配置");
        return Observable.<BootConfigBean>create(emitter -> {
            // A default-constructed bean, so every value processConfigData reads is the bean's own
            // default.
            emitter.onNext(new BootConfigBean());
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<ModelDecodeBean> getDefaultModelDecode(int cacheDecodeMode) {
        AppLogger.getInstance().log("getDefaultModelDecode(decode)", "获取默认模式配置");
        // Emits the cached decode mode on an io thread in place of the network request.
        return Observable.<ModelDecodeBean>create(emitter -> emitModelDecode(cacheDecodeMode, emitter)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Boolean> initBaseConfig() {
        AppLogger.getInstance().log("initBase()", "获取初始化配置");
        // Wraps initStorage so storage setup runs alongside the network requests as the zip's
        // fourth source.
        return Observable.<Boolean>create(emitter -> initStorage(emitter)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * onJump receives "" for the default jump, the raw launch JSON, or the openPage JSON built
     * after a musicAdd.
     */
    public interface OnJumpListener {
        void onJump(String data);
    }
}
