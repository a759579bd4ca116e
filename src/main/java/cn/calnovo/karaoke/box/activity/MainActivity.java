/*
 * Main screen of the karaoke box: it hosts the page fragments, an embedded player area and a
 * player panel, and it turns app-wide EventBus events into playback, page and dialog actions.
 * onCreate reads the launch extras to choose the first page, attaches a MediaViewFragment to the
 * player container unless the launch function is openVideo, then registers broadcast receivers,
 * the UDP listener and the record helper. Subscriber methods handle remote-key function codes,
 * song ordering, page jumps, network changes, server errors, HDMI changes and cache checks.
 * Several of them share restorePlay, isStopped, playerOnTop and the nullable mediaViewFragment.
 * releaseResources undoes the registrations and flushes tracking, both on destroy and before
 * exitApp kills the process.
 */
package cn.calnovo.karaoke.box.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.api.ApiService;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.cache.PlayTrackStore;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.databinding.ActivityMainBinding;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.display.DanmuTarget;
import cn.calnovo.karaoke.box.display.DisplayManager;
import cn.calnovo.karaoke.box.display.HdmiReceiver;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.CommonEpgFragment;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.FreeGetVipFragment;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.MediaViewFragment;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.fragment.ProductDetailFragment;
import cn.calnovo.karaoke.box.fragment.SplashFragment;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.fragment.base.PlayerHost;
import cn.calnovo.karaoke.box.model.dao.DbCalnovo;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.event.EventActorSearch;
import cn.calnovo.karaoke.box.model.event.EventAppChange;
import cn.calnovo.karaoke.box.model.event.EventCacheComplete;
import cn.calnovo.karaoke.box.model.event.EventCleanPlayList;
import cn.calnovo.karaoke.box.model.event.EventConfig;
import cn.calnovo.karaoke.box.model.event.EventDealInvalidFile;
import cn.calnovo.karaoke.box.model.event.EventDialog;
import cn.calnovo.karaoke.box.model.event.EventHdmiChange;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventLogin;
import cn.calnovo.karaoke.box.model.event.EventMediaStatus;
import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.model.event.EventOpenApp;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPage;
import cn.calnovo.karaoke.box.model.event.EventPlayHistoryUpdate;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventPlayNotice;
import cn.calnovo.karaoke.box.model.event.EventToast;
import cn.calnovo.karaoke.box.model.event.EventUdpData;
import cn.calnovo.karaoke.box.model.event.EventUserOffline;
import cn.calnovo.karaoke.box.model.event.EventVoiceSearch;
import cn.calnovo.karaoke.box.model.lang.PageInitState;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.model.net.KaraokeError;
import cn.calnovo.karaoke.box.model.net.MusicUploadBean;
import cn.calnovo.karaoke.box.model.outsideopen.OpenBrowser;
import cn.calnovo.karaoke.box.model.outsideopen.OpenPage;
import cn.calnovo.karaoke.box.model.outsideopen.OpenVideo;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.LifecycleManager;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.NormalDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayHistoryManager;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.player.notice.PlayNoticeCenter;
import cn.calnovo.karaoke.box.receiver.HeadsetButtonReceiver;
import cn.calnovo.karaoke.box.receiver.StorageReceiver;
import cn.calnovo.karaoke.box.receiver.SystemEventReceiver;
import cn.calnovo.karaoke.box.record.NetworkChecker;
import cn.calnovo.karaoke.box.rx.CountdownObserver;
import cn.calnovo.karaoke.box.service.DbDealService;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.stat.PageStat;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.track.SpeedTrackUtil;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.udp.UdpDataHandler;
import cn.calnovo.karaoke.box.udp.UdpReceiver;
import cn.calnovo.karaoke.box.utils.APPUtils;
import cn.calnovo.karaoke.box.utils.CacheUtils;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.MusicCacheManage;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.FunctionManager;
import cn.calnovo.karaoke.box.utils.LimitManager;
import cn.calnovo.karaoke.box.utils.RecordHelper;
import cn.calnovo.karaoke.box.utils.ReportObjTool;
import cn.calnovo.karaoke.box.utils.SafeIntervalTask;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.voice.model.MediaSeasonsBean;
import cn.calnovo.karaoke.box.voice.model.TurnPageBean;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;
import cn.calnovo.karaoke.box.voice.sk.SkVoiceHelper;
import cn.calnovo.karaoke.box.voice.speech.DskSkillHelper;
import cn.calnovo.karaoke.box.voice.view.VoiceSearchMusicView;
import cn.calnovo.karaoke.box.voice.xiajie.XiajieUtil;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnovo.sdk.util.HashUtil;
import com.calnovo.sdk.util.IntervalTask;
import com.calnovo.sdk.util.NetworkUtil;
import com.calnovo.sdk.util.StringUtil;
import com.calnovo.sdk.util.SystemUtil;
import com.calnovo.sdk.view.danmu.DanmuBean;
import com.calnovo.ui.dialog.UniversalDialog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.log.core.Logger;

import me.jessyan.autosize.AutoSizeConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.render.opengl.GLSurfaceTextureTool;

public class MainActivity extends BaseActivity<ActivityMainBinding>
        implements MediaViewFragmentBase.MediaActionListener, PlayerHost, MediaViewFragmentBase.PlayerViewListener {
    /**
     * Set true in onCreate and false in onPause.
     */
    private boolean isForeground;
    /**
     * Each receiver is kept in a field so that its unregister method can pass the same instance
     * that was registered.
     */
    private PackageChangeReceiver packageReceiver;
    private SystemEventReceiver systemReceiver;
    private StorageReceiver mediaReceiver;
    /**
     * This is a component name, not a receiver instance: AudioManager routes media-button events
     * to HeadsetButtonReceiver by this name, and unregistering needs the same name.
     */
    private ComponentName mediaButtonReceiver;
    /**
     * Created and registered at most once per activity instance, by registerHdmiReceiver, which
     * runs from every onResume.
     */
    private HdmiReceiver hdmiReceiver;//hdmi插拔

    /**
     * Measured once in onCreate through APPUtils and passed by enterFullScreen as the full-screen
     * player size.
     */
    private int screenWidth;//屏幕宽
    private int screenHeight;//屏幕高
    /**
     * Written only by fixPlayerViewSize: true after the player container was last raised above the
     * fragment container. It is one of the conditions in isPlayerFullScreen.
     */
    boolean playerOnTop = false;//播放器在页面内其他fg之上
    /**
     * Stays null when the launch function is openVideo, so every use below is guarded by a null
     * check.
     */
    private MediaViewFragment mediaViewFragment;

    /**
     * Pending delayed uploads. Each schedule call disposes the previous one first, so a burst of
     * triggers results in one upload about 1000 ms after the last trigger.
     */
    private Disposable historyUploadSubscription;
    private Disposable listUploadSubscription;

    /**
     * Built on the first EventHdmiChange and stopped in releaseResources; it polls the screen
     * count until a second screen can be used.
     */
    IntervalTask hdmiCheckTask;

    /**
     * Kept so that a repeated activation request neither stacks a second dialog nor leaves an old
     * one behind.
     */
    UniversalDialog activationDialog;

    /**
     * 用于语音识别切换歌曲
     */
    public VoiceSearchMusicView voiceSearchView;

    /**
     * 存放语音技能的data字段，打开前端时用于自动进行语音识别
     */
    private static String skVoiceData;

    /**
     * Time in milliseconds of the last accepted skip key. A skip within 1000 ms of it is ignored:
     * presses at 0 and 600 ms give one skip, a third press at 1200 ms gives another.
     */
    private long lastSkipTime;

    /**
     * 外部启动
     */
    public static void start(Context context, String data) {
        // The raw JSON is passed under key "data", which parseInitState reads back from the extras
        // in onCreate.
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The JSON is parsed a second time here only to catch version 0 with function skVoice. Its
        // inner data string goes into the static skVoiceData, which onResume hands to
        // SkVoiceHelper once and then clears. A parse failure is only logged, because the activity
        // is already started.
        try {
            JSONObject launchData = JSON.parseObject(data);
            if (launchData != null) {
                int version = launchData.getIntValue("version");
                String function = launchData.getString("function");
                if (version == 0 && "skVoice".equals(function)) {
                    skVoiceData = launchData.getString("data");
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * 音频按键-----注册
     */
    private void registerMediaButtonReceiver() {
        try {
            // Registration goes through AudioManager by component name. Any failure is logged and
            // swallowed, so startup goes on without media-button handling.
            mediaButtonReceiver = new ComponentName(getPackageName(), HeadsetButtonReceiver.class.getName());
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // 注册MediaButton事件接收组件
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * 系统事件监听----删除
     */
    private void unregisterSystemReceiver() {
        try {
            // The finally block clears the field whether unregistering worked or threw, so a later
            // call does nothing.
            if(systemReceiver != null) {
                unregisterReceiver(systemReceiver);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            systemReceiver = null;
        }
    }

    /**
     * 音频按键-----删除
     */
    private void unregisterMediaButtonReceiver() {
        try {
            // The field is not cleared here; the try block keeps a failed unregister from stopping
            // the rest of releaseResources.
            if (mediaButtonReceiver != null) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * 存储卡事件监听-----注册
     */
    private void registerMediaReceiver() {
        // Watches storage mount, unmount and eject broadcasts for StorageReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);//插入
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);//卸载
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);//弹出
        // Media broadcasts carry a file: URI as their data. An IntentFilter that lists actions but
        // no scheme only matches intents without data, so without this line the receiver would get
        // none of them.
        intentFilter.addDataScheme("file");
        mediaReceiver = new StorageReceiver();
        registerReceiver(mediaReceiver, intentFilter);
    }

    private void registerSystemReceiver() {
        // SystemEventReceiver supplies both its instance and its own filter, so the actions it
        // listens for are defined there.
        systemReceiver = SystemEventReceiver.newInstance();
        registerReceiver(systemReceiver, SystemEventReceiver.getIntentFilter());
    }

    private void unregisterMediaReceiver() {
        // Unlike unregisterSystemReceiver, this neither catches an exception nor clears the field.
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver);
        }
    }

    /**
     * app安装\卸载监听-----删除
     */
    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    protected ActivityMainBinding createBinding(@NonNull LayoutInflater layoutInflater){
        // Inflates the view binding whose containers and playerPanel are used throughout this
        // class.
        return ActivityMainBinding.inflate(layoutInflater);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.activity_main_fragment_container;
    }

    @Override
    public boolean hasPlayerView() {
        return true;
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    /**
     * app安装\卸载监听-----注册
     */
    private void registerPackageReceiver() {
        // Any install, update or removal of a package leads to an EventAppChange.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the scheme is required for the filter to
        // match them.
        filter.addDataScheme("package");
        packageReceiver = new PackageChangeReceiver();
        registerReceiver(packageReceiver, filter);
    }

    public void registerHdmiReceiver() {
        // Only runs when SingletonPlayerControl reports HDMI support. The null check limits
        // registration to one per activity instance, even though this runs on every resume.
        if (SingletonPlayerControl.getInstance().isHdmiSupported()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HDMI_PLUGGED");
            if (hdmiReceiver == null) {
                hdmiReceiver = new HdmiReceiver();
                registerReceiver(hdmiReceiver, filter);
            }
        }
    }

    /**
     * 资源销毁
     * 搜集播放退出埋点数据
     */
    private void releaseResources() {
        // Tracking comes first because trackPlayEnd reads the current song, duration, position and
        // play id from PlayerController, which is released further down. endType 1 is the same
        // value the skip key and top-play reports use.
        trackPlayEnd(PlayerController.getInstance().getCurrentMusic(), 1);
        TrackReporter.getInstance().report(TrackDot.action_app_close, new LinkedHashMap<TrackConst, Object>() {{
            put(TrackConst.seriesID, "");
            // For this event, location is the current page name; in trackPlayEnd the same key
            // holds the player position.
            put(TrackConst.location, MainActivity.this.getCurrentPageName());
        }});
        // Queued tracking data is uploaded before the receivers and the player are torn down.
        TrackReporter.getInstance().upload();
        SpeedTrackUtil.Companion.getInstance().upload();
        unregisterPackageReceiver();
        unregisterSystemReceiver();
        unregisterMediaReceiver();
        unregisterMediaButtonReceiver();
        // Release comes after both tracking reports, since they read the player's state.
        PlayerController.getInstance().release();
        if (hdmiReceiver != null) {
            unregisterReceiver(hdmiReceiver);
        }
        if (hdmiCheckTask != null) {
            hdmiCheckTask.stop();
        }
        // The second screen's presentation belongs to this activity and ends with it.
        DisplayManager.INSTANCE.setDualScreen(this, false);
        // The GL surface view is cleaned before the tool is stopped.
        GLSurfaceTextureTool glSurfaceTextureTool = GLSurfaceTextureTool.INSTANCE;
        glSurfaceTextureTool.cleanGLSurfaceView();
        glSurfaceTextureTool.stop();
        // Cancels any pending cache clearing started by MusicFileManager.
        MusicFileManager.getInstance().cancelClear();
    }

    /**
     * 播放结束埋点
     *
     * @param music   歌曲信息
     * @param endType 结束类型
     */
    private void trackPlayEnd(MusicListInfoBean.MusicInfo music, int endType) {
        // The anonymous LinkedHashMap subclass fills itself in an instance initializer, keeping
        // insertion order. A null song still sends a play_end report, but with an empty map.
        TrackReporter.getInstance().report(TrackDot.play_end, new LinkedHashMap<TrackConst, Object>() {{
            if (music != null) {
                put(TrackConst.seriesID, "");
                put(TrackConst.programID, music.getSerialNo());
                // A charge of -1024 is reported as 0; any other charge is passed through as it is.
                put(TrackConst.chargeType, music.getCharge() == -1024 ? 0 : music.getCharge());
                put(TrackConst.resolution, music.getHd());
                put(TrackConst.movieLength, PlayerController.getInstance().getDuration());
                // location here holds the player position at the moment of the report.
                put(TrackConst.location, PlayerController.getInstance().getPosition());
                put(TrackConst.endType, endType);
                put(TrackConst.playID, PlayerController.getInstance().getPlayId());
            }
        }});
    }

    private void initPlayerCore() {
        // The return value is discarded; the call only reaches SingletonPlayerControl early in
        // onCreate, before the lifecycle dispatch.
        SingletonPlayerControl.getInstance().isHdmiSupported();
    }

    /**
     * Turns launch extras into a first page. Example:
     * {"version":0,"function":"openEpg","data":"{\"title\":\"T\",\"screenId\":\"7\"}"} opens
     * CommonEpgFragment with screenId "7" and title "T", and sets isAttach so onCreate skips
     * HomeFragment. With no "data" key, or any other function, the state stays empty and Home
     * becomes the root.
     */
    private PageInitState parseInitState(Bundle bundle) {
        PageInitState pageInitState = new PageInitState();
        if (bundle != null && bundle.containsKey("data")) {
            String json = bundle.getString("data", "");
            try {
                JSONObject launchData = JSON.parseObject(json);
                if (launchData != null) {
                    // fastjson's getIntValue gives 0 for a missing key, so launch data without a
                    // version is handled like version 0; any other version is ignored.
                    int version = launchData.getIntValue("version");
                    String function = launchData.getString("function");
                    if (version == 0) {
                        Class<?> pageClass = null;
                        String pageTitle;
                        Bundle extra = new Bundle();
                        if ("openPage".equals(function)) {
                            OpenPage openPage = JSON.parseObject(launchData.getString("data"), OpenPage.class);
                            pageTitle = openPage.getTitle();
                            // Each branch sets function before it builds the page. If
                            // ConstPage.convert gives null, getClazz throws and the catch below
                            // ends parsing with isAttach still false, so Home is shown.
                            pageClass = ConstPage.convert(openPage.getPageCode()).getClazz();
                            pageInitState.function = function;
                            extra.putString("TITLE", pageTitle);
                            extra.putString("MESSAGE_NS", openPage.getNs());
                            extra.putString("MESSAGE_TYPE", openPage.getType());
                            extra.putString("MESSAGE_ID", openPage.getId());
                        } else if ("openBrowser".equals(function) || "openCampaign".equals(function)) {
                            OpenBrowser openBrowser = JSON.parseObject(launchData.getString("data"), OpenBrowser.class);
                            pageTitle = openBrowser.getTitle();
                            pageClass = ConstPage.convert(openBrowser.getPageCode()).getClazz();
                            pageInitState.function = function;
                            extra.putString("TITLE", pageTitle);
                            extra.putString("BROWSER_URL", openBrowser.getUrl());
                            extra.putString("BROWSER_PARAM", openBrowser.getUrlParam());
                        } else if ("openVideo".equals(function)) {
                            OpenVideo openVideo = JSON.parseObject(launchData.getString("data"), OpenVideo.class);
                            pageTitle = openVideo.getTitle();
                            pageClass = ConstPage.convert(openVideo.getPageCode()).getClazz();
                            pageInitState.function = function;
                            extra.putString("TITLE", pageTitle);
                            extra.putString("PARAM_URL", openVideo.getUrl());
                        } else if ("openEpg".equals(function)) {
                            // This branch parses with org.json instead of fastjson; optString
                            // returns an empty string for a missing title or screenId rather than
                            // failing.
                            org.json.JSONObject data = new org.json.JSONObject(launchData.getString("data"));
                            pageTitle = data.optString("title");
                            pageClass = CommonEpgFragment.class;
                            pageInitState.function = function;
                            extra.putString("screenId", data.optString("screenId"));
                            extra.putString("title", pageTitle);
                        }

                        // Only a resolved page class is started. isAttach tells onCreate that a
                        // page already exists, so it does not replace the root with Home.
                        if (pageClass != null) {
                            startPageWithArgs(pageClass, extra);
                            //避免重复添加
                            pageInitState.isAttach = true;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        }
        return pageInitState;
    }

    private void cancelHistoryUpload() {
        // Disposing stops a pending delayed upload; the field keeps the disposed reference until
        // the next schedule call overwrites it.
        if (historyUploadSubscription != null) {
            historyUploadSubscription.dispose();
        }
    }

    private void cancelListUpload() {
        if (listUploadSubscription != null) {
            listUploadSubscription.dispose();
        }
    }

    /**
     * 只投递第一个记录的失效文件
     */
    private void dealInvalidFiles() {
        // Posts at most one entry per call, whichever String value the iteration reaches first.
        // eventDealInvalidFile deletes that file and removes its entry, so the stored entries are
        // worked off one per onPlayerReady.
        Map<String, ?> all = getInvalidEtagPrefs().getAll();
        if (all != null) {
            for (String key : all.keySet()) {
                Object value = all.get(key);
                if (value instanceof String) {
                    EventUtils.post(new EventDealInvalidFile(key, (String) value));
                    break;
                }
            }
        }
    }

    private SharedPreferences getInvalidEtagPrefs() {
        // Private preferences file that maps a cached file name to the eTag it was expected to
        // match. eventCacheComplete writes to it and eventDealInvalidFile removes from it.
        return getSharedPreferences("invalid_etag", MODE_PRIVATE);
    }

    /**
     * 隐藏播放暂停面板
     */
    private void hidePlayerPanel() {
        // Raises the page layer above the player, hides the panel, gives focus back to the page,
        // then shows the player view again. Called when the panel is visible on back or escape,
        // before every page start, and in onStop.
        getBinding().activityMainFragmentContainer.bringToFront();
        getBinding().playerPanel.setShowStatus(false);
        ((BaseFragment) getCurrentFragment()).requestDefaultFocus();
        setPlayerVisible(true);
    }

    /**
     * 处理触摸模式切换
     * @param isInTouchMode 是否触摸模式
     */
    private void handleTouchModeChange(boolean isInTouchMode) {
        // Only when the window leaves touch mode, as when a remote key follows touch input, and
        // only for BaseFragment pages, so that some view holds focus for key navigation.
        if (!isInTouchMode && getCurrentFragment() instanceof BaseFragment) {
            ((BaseFragment) getCurrentFragment()).requestDefaultFocus();
        }
    }

    private boolean isLocalMusic(String serialNo) {
        // True only if the cached config exists, has localMusicEnabled equal to 1, and
        // PlayTrackStore has the serial number. A local song skips the free-VIP, login, points and
        // charge checks in eventOrderSong.
        ConfigBean currentConfig = ConfigInfoUtil.Companion.getInstance().getConfig(this);
        return currentConfig != null && currentConfig.localMusicEnabled == 1
                && PlayTrackStore.exists(serialNo);
    }

    private void refreshPlayList() {
        // VIP users get their play list reloaded into the media view. For others an
        // EventCleanPlayList is posted, which empties the loop list and its table on a background
        // thread.
        if (UserInfoUtil.getInstance().isVip()) {
            if (mediaViewFragment != null) {
                mediaViewFragment.refreshPlayList();
            }
        } else {
            EventUtils.post(new EventCleanPlayList());
        }
    }

    /**
     * 网络状态变化时恢复或暂停播放
     */
    private void handleNetworkState(boolean connected) {
        // On reconnect, the saved state is restored only if the activity is not stopped and the
        // player is not loading. In every reconnect case restorePlay is then cleared. On
        // disconnect, stopPlayer's returned state is kept for the next reconnect and a toast is
        // shown.
        if (mediaViewFragment != null) {
            mediaViewFragment.onNetworkStateChanged(connected);
        }
        RestorePlay play;
        if (connected) {
            if (restorePlay != null && !isStopped && !PlayerController.getInstance().loading) {
                restorePlayState(restorePlay);
            }
            play = null;
        } else {
            play = stopPlayer();
        }
        restorePlay = play;
        if (!connected) {
            showToast(R.string.network_lose_play_notify);
        }
    }

    /**
     * 移动到home
     */
    private void goHome(UniversalDialog dialog, View v) {
        // The signature matches the dialog button listener, so it can be passed as this::goHome.
        // Home becomes the only page.
        replaceRootPage(HomeFragment.class, null);
    }

    private void exitApp() {
        // Resources are released and tracking uploaded before APPUtils.killProcess is called.
        releaseResources();
        APPUtils.killProcess(this);
    }

    /**
     * 返回键弹窗
     */
    private void showExitDialog() {
        // Gives the user two choices: Home, or exitApp.
        new UniversalDialog.Builder(getSupportFragmentManager())
                .setTitle(R.string.notitce)
                .setMessage(R.string.ensure_exit_back_calnovo_home)

                .addButton(new UniversalDialog.Button().setText(
                        R.string.back_home).setOnClickListener(this::goHome))
                .addButton(new UniversalDialog.Button().setText(
                        R.string.exit_direct).setOnClickListener((dialog, v) -> exitDirectly(dialog, v)))
                .build().showDialog();
    }

    private void exitDirectly(UniversalDialog dialog, View v) {
        exitApp();
    }

    /**
     * 返回键判断
     */
    @Override
    protected boolean onBackKey() {
        // Only takes over at the root, with at most one back-stack entry; deeper pages go to the
        // base class. In order: a launcher system app only shows a toast; Home calls onHomeBack;
        // otherwise the isBackToHome setting returns to Home, else isExitConfirm decides between
        // the exit dialog and exiting at once. Returning true keeps the base class from popping
        // the last page.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (APPUtils.isLauncherApp(this) && SystemUtil.isSystemApp(this)) {
                showToast(R.string.toast_exit_sys_tip);
            } else {
                if (getCurrentFragment() instanceof HomeFragment) {
                    onHomeBack();
                } else {
                    if (SingletonPlayerControl.getInstance().isBackToHome()) {
                        replaceRootPage(HomeFragment.class, null);
                    } else {
                        if (SingletonPlayerControl.getInstance().isExitConfirm()) {
                            showExitDialog();
                        } else {
                            exitApp();
                        }
                    }
                }
            }
            return true;
        }
        return super.onBackKey();
    }

    /**
     * 显示激活提醒
     */
    private void showActivationDialog() {
        // Not shown over the splash, payment or free-VIP pages, so those flows are not
        // interrupted.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SplashFragment ||
                fragment instanceof PaymentFragment ||
                fragment instanceof FreeGetVipFragment) {
            return;
        }
        // A dialog still showing is left as it is. One that is no longer showing is dismissed
        // before a new one is built, so only one instance is kept.
        if (activationDialog != null && activationDialog.isShowing()) {
            return;
        }
        if (activationDialog != null) {
            activationDialog.dismissAllowingStateLoss();
        }
        // The first button opens PaymentFragment. The second has no listener and only closes the
        // dialog.
        activationDialog = new UniversalDialog.Builder(getSupportFragmentManager())
                .setTitle(R.string.notitce)
                .setMessage(R.string.dialog_activation_tip)
                .setFocusIndex(2)
                .addButton(new UniversalDialog.Button()
                        .setText(R.string.activation_encure_opennow)
                        .setHighlight(true)
                        .setOnClickListener(this::openPaymentPage))
                .addButton(new UniversalDialog.Button()
                        .setText(R.string.activation_encure_opennext))
                .build();
        activationDialog.showDialog();
    }

    private void openPaymentPage(UniversalDialog dialog, View v) {
        startPage(PaymentFragment.class);
    }

    /**
     * 显示需要VIP才能使用的功能提醒
     */
    private void showVipDialog() {
        // getBootConfig is used without a null check. A free-VIP status of 1 sends the user to
        // FreeGetVipFragment; any other status, or no free-VIP info, shows a toast and opens
        // PaymentFragment.
        BootConfigBean.FreeVipBean freeVipInfo = BootConfigUtil.Companion.getInstance().getBootConfig(this).getFreeVip();
        if (freeVipInfo != null && freeVipInfo.getStatus() == 1) {
            startPageWithArgs(FreeGetVipFragment.class, null);
        } else {
            showToast(R.string.videoplay_vip_function_toast);
            startPage(PaymentFragment.class);
        }
    }

    /**
     * 显示录音对话框
     */
    private void showRecorderDialog() {
        // Checks run in this order, and the first that fails stops with a tip or dialog: player
        // full screen, user is VIP, current song's mediaSrc is not 4, player ready. A
        // NetworkChecker that is not ready, or already recording, stops the method silently.
        if (!isFullScreen()) {
            DialogManager.getInstance().showTip(this, R.string.videoplay_notallowrecorder_without_fullscreen);
            return;
        }
        if (!UserInfoUtil.getInstance().isVip()) {
            showVipDialog();
            return;
        }
        MusicListInfoBean.MusicInfo current = PlayerController.getInstance().getCurrentMusic();
        if (current != null && current.mediaSrc == 4) {
            DialogManager.getInstance().showTip(this, R.string.videoplay_notallowrecorder_ads);
            return;
        }
        if (isReady()) {
            if (!NetworkChecker.getInstance().checkReady(this)) {
                return;
            }
            if (NetworkChecker.getInstance().isRecording()) {
                return;
            }
            // When switchDispatcher returns true, the current song is saved and written into the
            // play-list table with add and top times, then added to LoopDispatcher, so it is in
            // the list the recorder works from.
            if (PlayerController.getInstance().switchDispatcher(LoopDispatcher.getInstance(), true, true)) {
                MusicListInfoBean.MusicInfo musicInfo = PlayerController.getInstance().getCurrentMusic();
                musicInfo.save();
                TablePlayList tablePlayList = new TablePlayList(musicInfo.getSerialNo());
                tablePlayList.musicInfo = musicInfo;
                tablePlayList.addTime();
                tablePlayList.topTime();
                tablePlayList.save();

                LoopDispatcher.getInstance().add(tablePlayList);
                LoopDispatcher.getInstance().notifyChanged();
            }
            // The recorder dialog is shown whether or not the dispatcher switch returned true.
            RecorderDialogManager.getInstance().show(getSupportFragmentManager(), PlayerController.getInstance().getCurrentMusic());
        } else {
            DialogManager.getInstance().showTip(this, R.string.videoplay_notallowrecorder_onpause);
        }
    }

    /**
     * 其它地方开启应用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOpenApp(EventOpenApp eventOpenApp) {
        String appPackageName = eventOpenApp.packageName;
        PackageManager packageManager = getPackageManager();
        if (!TextUtils.isEmpty(appPackageName) && packageManager != null) {
            // getLaunchIntentForPackage is null for a package with no launchable activity; then
            // nothing happens. After the launch the player is stopped and the returned restore
            // state is not kept.
            Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
            if (intent != null) {
                startActivity(intent);
                stopPlayer();
            }
        }
    }

    /**
     * 启动设备注册与OSS令牌服务
     */
    private void startBackgroundServices() {
        // Two separate intents to MainService with the actions ACTION_REGISTER_DEVICE and
        // "ACTION_GETALIOSS_TOKEN". Called on every network-connected event.
        Intent deviceIntent = new Intent(this, MainService.class);
        deviceIntent.setAction("ACTION_REGISTER_DEVICE");
        startService(deviceIntent);
        Intent alyIntent = new Intent(this, MainService.class);
        alyIntent.setAction("ACTION_GETALIOSS_TOKEN");
        startService(alyIntent);
    }

    private void scheduleHistoryUpload() {
        // Emits one item, delays it 1000 ms and handles it on the io scheduler, so uploadHistory
        // never runs on the main thread. Three history updates within one second give a single
        // upload.
        cancelHistoryUpload();
        historyUploadSubscription = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        })
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new CountdownObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        super.onNext(value);
                        // Upload errors are logged here, so they never reach the observer's error
                        // path.
                        try {
                            uploadHistory();
                        } catch (Exception e) {
                            Logger.d(e.toString());
                        }
                    }
                });
    }

    private void scheduleListUpload() {
        // Same one-second debounce as scheduleHistoryUpload, for the queued-song list. It is
        // triggered by normal list updates and by onPlayerReady.
        cancelListUpload();
        listUploadSubscription = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new CountdownObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        super.onNext(value);
                        try {
                            uploadPlayList();
                        } catch (Exception e) {
                            Logger.d(e.toString());
                        }
                    }
                });
    }

    /**
     * 刷新界面
     */
    private void refreshFragments() {
        // Clears restorePlay before any track change, so a later reconnect or onRestart does not
        // bring back the state of the song being left. The UI refresh goes through runOnUiThread
        // because playNext is also reached from background subscribers such as eventOrderSong.
        restorePlay = null;
        runOnUiThread(() -> {
            if (mediaViewFragment != null) {
                mediaViewFragment.refreshMusicInfo();
                mediaViewFragment.refreshNotice();
                mediaViewFragment.refreshPlayModeView();
            }
        });
    }

    /**
     * 应用安装、卸载、替换时通知
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event carries no package name or action; subscribers must re-read whatever they
            // need.
            EventBus.getDefault().post(new EventAppChange());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public synchronized void eventListUpdate(EventPlayListUpdate eventListUpdate) {
        // synchronized and MAIN_ORDERED, so updates are handled one at a time in posting order. A
        // list that is not a loop update makes NormalDispatcher reload first.
        if (!eventListUpdate.isLoop()) {
            NormalDispatcher.getInstance().reload();
        }
        PlayerController playCore = PlayerController.getInstance();
        // switchToFirstAvailable tells whether a next song is lined up. For the LOOP type the next
        // song is reported as song_mode_random, and for NORMAL as song_mode_order; NORMAL also
        // clears restorePlay.
        boolean mWillPlayNext = playCore.switchToFirstAvailable();
        if (mWillPlayNext) {
            boolean mListLoop = false;
            if (PlayDispatcherType.LOOP.equals(playCore.getPlayType())) {
                mListLoop = true;
            } else if (PlayDispatcherType.NORMAL.equals(playCore.getPlayType())) {
                restorePlay = null;
                mListLoop = true;
            }
            if (mListLoop) {
                TrackType typ = null;
                MusicListInfoBean.MusicInfo music = playCore.getNextMusic();
                if (music != null && !TextUtils.isEmpty(music.getSerialNo())) {
                    if (PlayDispatcherType.LOOP.equals(playCore.getPlayType())) {
                        typ = TrackType.song_mode_random;
                    } else if (PlayDispatcherType.NORMAL.equals(playCore.getPlayType())) {
                        typ = TrackType.song_mode_order;
                    }
                    if (typ != null) {
                        TrackReporter.getInstance().reportEvent(typ, music.getSerialNo());
                    }
                }
            }
        }
        // Plays next only while the activity is not stopped, the player is initialized and the
        // page is not ProductDetailFragment. In addition, either a next song must be lined up, or
        // the player must be idle: not loading, not preparing, no prepare state, not ready, and
        // network connected.
        if (!isStopped && playCore.isInitialized() &&
                (mWillPlayNext || (!playCore.loading && playCore.getPlayerPrepare() != PlayerPrepare.PREPARING && PlayerPrepare.NO_PREPARE == getPrepareState() &&
                        !isReady() && !playCore.loading && NetworkUtil.isConnected(this)))
                && !(getCurrentFragment() instanceof ProductDetailFragment)) {
            playNext();
        }
        PlayNoticeCenter.getInstance().refresh();
        // Only normal list updates are uploaded; the loop case is covered elsewhere.
        if (eventListUpdate.isNormal()) {
            scheduleListUpload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdateMainThread(EventPlayListUpdate eventListUpdate) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onPlayListUpdate();
        }
    }

    private void uploadPlayList() {
        // Runs on the io scheduler. For the LOOP play type an empty list and no playing entry are
        // uploaded.
        MusicUploadBean musicUploadBean = new MusicUploadBean();
        // 循环播放上传队列为空
        if (PlayerController.getInstance().getPlayType() == PlayDispatcherType.LOOP) {
            musicUploadBean.list = new ArrayList<>();
        } else {
            List<MusicListInfoBean.MusicInfo> list = LoopDispatcher.getInstance().getMusicList();
            // Returns without uploading when there is no LoopDispatcher list or no player core.
            if (list == null || getPlayerCore() == null) {
                return;
            }
            // Collections.copy needs a destination at least as long as the source, so the list is
            // pre-sized with nulls before copying. The upload then works on a snapshot, not the
            // dispatcher's live list.
            List<MusicListInfoBean.MusicInfo> resultMusic = new ArrayList<>(Arrays.asList(new MusicListInfoBean.MusicInfo[list.size()]));
            Collections.copy(resultMusic, list);
            MusicListInfoBean.MusicInfo currentMusic = PlayerController.getInstance().getCurrentMusic();
            // The head is dropped when it is the current song, which goes in the playing field
            // instead. Example: list [A, B, C] with A current and ready uploads list [B, C] and
            // playing A with playing = 1.
            if (currentMusic != null && resultMusic.size() > 0 && resultMusic.get(0).getSerialNo().equals(currentMusic.getSerialNo())) {
                resultMusic.remove(0);
            }
            musicUploadBean.list = resultMusic;
            if (currentMusic != null) {
                currentMusic.playing = isReady() ? 1 : 0;
                musicUploadBean.playing = currentMusic;
            }
        }
        ApiService.getInstance().uploadMusic(ReportObjTool.Type.LIST, musicUploadBean);

    }

    private void uploadHistory() {
        try {
            // The history list is uploaded as is, with no playing entry.
            List<MusicListInfoBean.MusicInfo> list = PlayHistoryManager.getInstance().getHistoryList();
            MusicUploadBean musicUploadBean = new MusicUploadBean();
            musicUploadBean.list = list;
            ApiService.getInstance().uploadMusic(ReportObjTool.Type.HISTORY, musicUploadBean);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventCacheComplete(EventCacheComplete event) {
        // Runs on a background thread because it hashes the whole file. A hash that differs from
        // the expected eTag records the file for later deletion. The file is also reported to the
        // server when its name has no dot and it is larger than 5 * 1024 = 5120 bytes.
        if (event.isValid()) {
            try {
                String etagValue = HashUtil.hashFile(event.file);
                if (!event.eTag.equals(etagValue)) {
                    if (!event.file.getName().contains(".") && event.file.length() > 5 * 1024) {
                        ApiService.getInstance().getFileApi().reportInvalidFile(event.file.getName());
                    }
                    saveInvalidEtag(event.file.getName(), event.eTag);
                } else {
                    // With a matching hash, only names without a dot are marked complete in
                    // PlayTrackStore, and the cache limit is re-checked.
                    if (!event.file.getName().contains(".")) {
                        PlayTrackStore.markComplete(event.file.getName());
                        MusicCacheManage.Companion.getInstance().checkLimited(true);
                    }
                }
            } catch (Exception e) {
                // Hashing or reporting errors are logged and the file is left unrecorded.
                Logger.d(e.toString());
            }
        }

    }

    private void saveInvalidEtag(String fileName, String eTag) {
        getInvalidEtagPrefs().edit().putString(fileName, eTag).apply();
    }

    private void removeInvalidEtag(String fileName) {
        getInvalidEtagPrefs().edit().remove(fileName).apply();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventDealInvalidFile(EventDealInvalidFile event) {
        // The song now playing is never deleted, since file names are compared with serial
        // numbers. Its entry stays in the preferences and comes up again on a later onPlayerReady.
        if (event.isValid()) {
            MusicListInfoBean.MusicInfo music = PlayerController.getInstance().getCurrentMusic();
            boolean needDeal = music == null || !music.getSerialNo().equals(event.fileName);
            if (needDeal) {
                MusicFileManager.getInstance().deleteMusic(event.fileName);
                removeInvalidEtag(event.fileName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventCleanPlayList(EventCleanPlayList event) {
        // Empties the in-memory loop list, then deletes every row of TablePlayList, then refreshes
        // the view and notifies listeners. eventKaraokeError also calls it directly with null on
        // the main thread; the argument is not read.
        LoopDispatcher.getInstance().clear();
        Delete.table(TablePlayList.class);
        if (mediaViewFragment != null) {
            mediaViewFragment.refreshPlayList();
        }
        LoopDispatcher.getInstance().notifyChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventDialog(EventDialog dialog) {
        // Type 1 opens the recorder and type 4 stops a recording in progress; any other type is
        // ignored.
        int eventType = dialog.mEventType;
        if (eventType == 1) {
            showRecorderDialog();
        } else if (eventType == 4 && NetworkChecker.getInstance().isRecording()) {
            RecorderDialogManager.getInstance().stopRecord(true);
        }
    }

    /**
     * 播放弹幕
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventPlayDanmu(DanmuBean bean) {
        // On a dual screen, the second display's danmu target is used when it exists; otherwise
        // the embedded media view is used. With neither, the danmu is dropped.
        DisplayManager displayManager = DisplayManager.INSTANCE;
        DanmuTarget danmuTarget = null;
        if (displayManager.isDualScreen()) {
            danmuTarget = displayManager.getDanmuTarget();
        }
        if (danmuTarget == null) {
            danmuTarget = mediaViewFragment;
        }
        if (danmuTarget != null) {
            danmuTarget.showDanmu(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventPlayHistoryUpdate(EventPlayHistoryUpdate event) {
        // Posted from the background thread; only the debounced upload is scheduled here.
        scheduleHistoryUpload();
    }

    /**
     * 播放通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventPlayNotice(EventPlayNotice notice) {
        if (mediaViewFragment != null) {
            mediaViewFragment.refreshNotice();
        }
    }

    /**
     * 流媒体事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMediaStatus(EventMediaStatus event) {
        // Only status 0 is handled: playback stops, its restore state is discarded, and the media
        // view is told.
        if (event.getMediaStatus() == 0) {
            stopPlayer();
            if (mediaViewFragment != null) {
                mediaViewFragment.onMediaStopped();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventKaraokeError(KaraokeError karaokeError) {
        // Status -100 stops playback and shows the player error. -1 informs the user, refreshes
        // user info, clears the queue and opens payment. 503, 405, 406 and 407 show the
        // device-disabled page. 4000 registers the device again. Every other status is ignored.
        switch (karaokeError.getStatus()) {
            case -100:
                stopPlayer();
                if (mediaViewFragment != null) {
                    mediaViewFragment.onPlayError();
                }
                break;
            case -1:
                // The not-opened message is used when the user's vipStatus is -1, or when a bound
                // user has an empty VIP end time; otherwise the expired message is used.
                boolean vipExpireCondition = UserInfoUtil.getInstance().getUserInfo() != null && UserInfoUtil.getInstance().getUserInfo().vipStatus == -1;
                vipExpireCondition = vipExpireCondition || (SingletonPlayerControl.getInstance().isUserBound() && StringUtil.isEmpty(SingletonPlayerControl.getInstance().getVipEndTime()));
                showToastWithGravity(vipExpireCondition ? R.string.toast_vip_notopen : R.string.toast_vip_expire, Gravity.CENTER);
                Intent getUserIntent = new Intent(MainActivity.this, MainService.class);
                getUserIntent.setAction("ACTION_GETUSER");
                startService(getUserIntent);
                // Called directly, so the loop list and its table are cleared on this thread
                // before the payment page opens and playNext runs.
                eventCleanPlayList(null);
                startPage(PaymentFragment.class);
                playNext();
                break;
            case 503:
            case 405:
            case 406:
            case 407:
                Bundle bundle = new Bundle();
                bundle.putSerializable("errorMessage", karaokeError.getShowMsg());
                // If the device-disabled page is already current, only its arguments are updated,
                // so repeated errors do not stack pages.
                if (!(getCurrentFragment() instanceof DeviceDisableFragment)) {
                    startPageWithArgs(DeviceDisableFragment.class, bundle);
                } else {
                    DeviceDisableFragment deviceDisableFragment = (DeviceDisableFragment) getCurrentFragment();
                    deviceDisableFragment.updateArguments(bundle);
                }
                break;
            case 4000: //重新注册设备
                Intent deviceIntent = new Intent(MainActivity.this, MainService.class);
                deviceIntent.setAction("ACTION_REGISTER_DEVICE");
                startService(deviceIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 按键事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventKeyFuction(EventKeyFunction eventKeyFunction) {
        // While the player is loading, every key function is refused with a toast.
        if (PlayerController.getInstance().loading) {
            showToast(R.string.msg_operation_error);
            return;
        }
        int code = eventKeyFunction.keyFunctionCode;
        // 需要VIP的按键
        if ((code == 8 || code == 10 || code == 39 || code == 33 || code == 34)
                && !UserInfoUtil.getInstance().isVip()) {
            showVipDialog();
            return;
        }
        // 需要网络的按键
        if ((code == 1 || code == 2 || code == 4 || code == 5 || code == 10 || code == 27)
                && !SingletonPlayerControl.getInstance().isOfflineEnabled() && !NetworkUtil.isConnected(MainActivity.this)) {
            showToast(R.string.network_lose);
            return;
        }
        // Mode changes refresh the notices before switching, and code 8 refreshes them a second
        // time after it sets the model.
        if (code == 8 || code == 33 || code == 34) {
            PlayNoticeCenter.getInstance().refresh();
        }
        MusicListInfoBean.MusicInfo music;
        switch (code) {
            case 1: {//下一首
                // A play lock ignores the skip. lastSkipTime is updated before the null-song
                // check, so the 1000 ms window also holds when nothing is playing.
                if (isPlayLocked()) {
                    return;
                }
                if (System.currentTimeMillis() - lastSkipTime < 1000) {
                    return;
                }
                lastSkipTime = System.currentTimeMillis();
                MusicListInfoBean.MusicInfo current = PlayerController.getInstance().getCurrentMusic();
                // The skip event is reported even for a null song; the play-end report only
                // happens when a song is current.
                TrackReporter.getInstance().trackSong(TrackType.song_skip, current);
                if (current == null) {
                    return;
                }
                trackPlayEnd(current, 1);
                PlayModel playType = PlayerController.getInstance().getCurrentModel();
                if (playType == null) {
                    playType = PlayModel.ORDER;
                }
                // Single-song repeat would restart the same song, so a skip uses ORDER instead, as
                // it does when no model is set.
                if (PlayerController.getInstance().getCurrentModel() == PlayModel.SINGLE) {// 遇到单曲循环特殊处理
                    playType = PlayModel.ORDER;
                }
                playNextWithModel(playType);
                break;
            }
            case 2: {//原唱/伴唱切换
                music = PlayerController.getInstance().getCurrentMusic();
                // Non-VIP users get the VIP dialog for a song whose charge is not -1024 when
                // LimitManager does not allow that serial number. Cases 3 and 4 use the same
                // check.
                if (music != null && !UserInfoUtil.getInstance().isVip() && music.getCharge() != -1024 && !LimitManager.getInstance().isAllowed(music.getSerialNo())) {
                    showVipDialog();
                    return;
                }
                // nextTrack returns the track now in use; the toast and tracking follow it, and
                // the panel is synced from getCurrentTrack.
                PlayTrack track = PlayerController.getInstance().nextTrack();
                if (track != null) {
                    switch (track) {
                        case ORIGINAL:
                            showToastWithGravity(R.string.videoplay_controllay_yc, Gravity.CENTER);
                            TrackReporter.getInstance().trackSong(TrackType.song_vocal_ori, music);
                            break;
                        case ACCOMPANY:
                            showToastWithGravity(R.string.videoplay_controllay_bc, Gravity.CENTER);
                            TrackReporter.getInstance().trackSong(TrackType.song_vocal_acc, music);
                            break;
                        default:
                            break;
                    }
                }
                if (getBinding().playerPanel != null) {
                    getBinding().playerPanel.setPlayTrack(PlayerController.getInstance().getCurrentTrack());
                }
                break;
            }
            case 3: {//原唱
                music = PlayerController.getInstance().getCurrentMusic();
                if (music != null && !UserInfoUtil.getInstance().isVip() && music.getCharge() != -1024 && !LimitManager.getInstance().isAllowed(music.getSerialNo())) {
                    showVipDialog();
                    return;
                }
                PlayTrack track = PlayerController.getInstance().getCurrentTrack();
                // Switches only when the accompaniment is on, yet the original-vocal toast and
                // tracking happen even if it was already on.
                if (PlayTrack.ACCOMPANY == track) {
                    PlayerController.getInstance().nextTrack();
                }
                showToastWithGravity(R.string.videoplay_controllay_yc, Gravity.CENTER);
                TrackReporter.getInstance().trackSong(TrackType.song_vocal_ori, music);
                break;
            }
            case 4: {//伴唱
                music = PlayerController.getInstance().getCurrentMusic();
                if (music != null && !UserInfoUtil.getInstance().isVip() && music.getCharge() != -1024 && !LimitManager.getInstance().isAllowed(music.getSerialNo())) {
                    showVipDialog();
                    return;
                }
                PlayTrack track = PlayerController.getInstance().getCurrentTrack();
                // The toast only appears when a switch happened; the tracking event is sent either
                // way.
                if (PlayTrack.ORIGINAL == track) {
                    PlayerController.getInstance().nextTrack();
                    showToastWithGravity(R.string.videoplay_controllay_bc, Gravity.CENTER);
                }
                TrackReporter.getInstance().trackSong(TrackType.song_vocal_acc, music);
                break;
            }
            case 5: {//暂停/继续
                if (isPlayLocked()) {
                    return;
                }
                // The panel's status is set from what togglePlayPause returns.
                boolean res = togglePlayPause();
                if (getBinding().playerPanel != null) {
                    getBinding().playerPanel.setPlayerStauts(res);
                }
                break;
            }
            case 8: {//切换播放模式
                // Moves to whatever getNextModel returns. Both the media view and the panel are
                // refreshed, then the toast and tracking match the new model.
                PlayModel model = PlayerController.getInstance().getNextModel();
                PlayerController.getInstance().setCurrentModel(model);
                if (mediaViewFragment != null) {
                    mediaViewFragment.refreshPlayModeView();
                }
                if (getBinding().playerPanel != null) {
                    getBinding().playerPanel.updatePlayModeView();
                }
                if (model != null) {
                    switch (model) {
                        case ORDER:
                            showToastWithGravity(R.string.videoplay_controllay_playcicle, Gravity.CENTER);
                            TrackReporter.getInstance().trackSong(TrackType.song_playmode_normal, PlayerController.getInstance().getCurrentMusic());
                            break;
                        case SINGLE:
                            showToastWithGravity(R.string.videoplay_controllay_playonlyone, Gravity.CENTER);
                            TrackReporter.getInstance().trackSong(TrackType.song_playmode_single, PlayerController.getInstance().getCurrentMusic());
                            break;
                        case RECYCLE:
                            showToastWithGravity(R.string.videoplay_controllay_play_recycle, Gravity.CENTER);
                            TrackReporter.getInstance().trackSong(TrackType.song_playmode_recycle, PlayerController.getInstance().getCurrentMusic());
                            break;
                        default:
                            break;
                    }
                }
                PlayNoticeCenter.getInstance().refresh();
                break;
            }
            case 9: {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onMenuKey();
                }
                break;
            }
            case 10: //再来一首
                if (isPlayLocked()) {
                    return;
                }
                // Play lock blocks a replay, as it does for skip, pause and start.
                replay();
                TrackReporter.getInstance().trackSong(TrackType.song_replay, PlayerController.getInstance().getCurrentMusic());
                break;
            case 16: {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).goBack();
                }
                break;
            }
            case 17:
                showRecorderDialog();
                break;
            case 27: //开始播放
                if (isPlayLocked()) {
                    return;
                }
                startPlay();
                TrackReporter.getInstance().trackSong(TrackType.song_start, PlayerController.getInstance().getCurrentMusic());
                break;
            case 28: //暂停
                if (isPlayLocked()) {
                    return;
                }
                pausePlay();
                TrackReporter.getInstance().trackSong(TrackType.song_pause, PlayerController.getInstance().getCurrentMusic());
                break;
            case 29: //第一首
                if (!isPlayLocked()) {
                    playFirst(null);
                }
                break;
            case 33: //单曲循环
                // Sets the model directly; only the media view's mode indicator is refreshed here,
                // not the panel.
                PlayerController.getInstance().setCurrentModel(PlayModel.SINGLE);
                showToastWithGravity(R.string.videoplay_controllay_playonlyone, Gravity.CENTER);
                TrackReporter.getInstance().trackSong(TrackType.song_playmode_single, PlayerController.getInstance().getCurrentMusic());
                if (mediaViewFragment != null) {
                    mediaViewFragment.refreshPlayModeView();
                }
                break;
            case 34: //顺序播放
                PlayerController.getInstance().setCurrentModel(PlayModel.ORDER);
                showToastWithGravity(R.string.videoplay_controllay_playcicle, Gravity.CENTER);
                TrackReporter.getInstance().trackSong(TrackType.song_playmode_normal, PlayerController.getInstance().getCurrentMusic());
                if (mediaViewFragment != null) {
                    mediaViewFragment.refreshPlayModeView();
                }
                break;
            case 38:
                showActivationDialog();
                break;
            case 39: //列表循环
                PlayerController.getInstance().setCurrentModel(PlayModel.RECYCLE);
                showToastWithGravity(R.string.videoplay_controllay_play_recycle, Gravity.CENTER);
                TrackReporter.getInstance().trackSong(TrackType.song_playmode_recycle, PlayerController.getInstance().getCurrentMusic());
                if (mediaViewFragment != null) {
                    mediaViewFragment.refreshPlayModeView();
                }
                break;
            case 40: //收藏
                music = PlayerController.getInstance().getCurrentMusic();
                if (music != null) {
                    // Collect and uncollect each call toggleCollect only when the state differs,
                    // so pressing collect twice changes nothing the second time.
                    if (music.isCollected()) {
                        return;
                    }
                    CacheUtils.toggleCollect(this, music);
                    if (mediaViewFragment != null) {
                        mediaViewFragment.refreshCollectState();
                    }
                    if (getBinding().playerPanel != null) {
                        getBinding().playerPanel.updateCollectView();
                    }
                }
                break;
            case 41: //取消收藏
                music = PlayerController.getInstance().getCurrentMusic();
                if (music != null) {
                    if (!music.isCollected()) {
                        return;
                    }
                    CacheUtils.toggleCollect(this, music);
                    if (mediaViewFragment != null) {
                        mediaViewFragment.refreshCollectState();
                    }
                    if (getBinding().playerPanel != null) {
                        getBinding().playerPanel.updateCollectView();
                    }
                }
                break;
            case 48: {//超清开关
                // Flips the cached h265 flag through the server; the cached config is only changed
                // in the success callback of setH265Definition.
                ConfigBean config = ConfigInfoUtil.Companion.getInstance().getConfig(this);
                if (config != null) {
                    if (config.h265) {
                        setH265Definition(false);
                    } else {
                        setH265Definition(true);
                    }
                }
                break;
            }
            case 49:
                // Only handled while the player fills the screen on top.
                if (isPlayerFullScreen()) {
                    onFullScreenMenuKey();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网络变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventNetworkChanged(EventNetwork event) {
        // The current page always gets the event. Only the connected case does more: it may prompt
        // login, starts the device and token services, resumes playback, reloads the dispatchers
        // and tells SingletonPlayerControl.
        Logger.i(event.toString());
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onNetworkEvent(event);
        }
        if (App.getInstance().isNetworkConnected()) {
            if (SingletonPlayerControl.getInstance().isLoginRequired() && !UserInfoUtil.getInstance().isLoggedIn()) {
                // The login prompt appears only when login is required, the user is not logged in,
                // and the boot config's login type is 1.
                if (BootConfigUtil.Companion.getInstance().getBootConfig(getActivityContext()).getLoginType() == 1) {
                    showLogin(false, false);
                }
            }
            startBackgroundServices();
            handleNetworkState(true);
            NormalDispatcher.getInstance().reload();
            LoopDispatcher.getInstance().notifyChanged();
            SingletonPlayerControl.getInstance().onNetworkConnected(this);
        }
    }

    /**
     * 设置H265开关
     *
     * @param open H265开关
     */
    private void setH265Definition(final boolean open) {
        // Sends "2" to turn the definition on and "1" to turn it off. On success the cached config
        // and the media view are updated, the song is replayed so the change takes effect, and
        // EventConfig is posted with type 21 for on or 22 for off.
        ApiService.getInstance().setDefinition(open ? "2" : "1", new ApiCallback<KaraokeData>() {
            @Override
            public void onSuccess(KaraokeData karaokeData) {
                ConfigBean config = ConfigInfoUtil.Companion.getInstance().getConfig(MainActivity.this);
                if (config != null) {
                    config.h265 = open;
                }
                if (mediaViewFragment != null) {
                    mediaViewFragment.setH265(open);
                }
                replay();

                int resId;
                int type;
                if (open) {
                    resId = R.string.definition_open_tips;
                    type = 21;
                } else {
                    resId = R.string.definition_close_tips;
                    type = 22;
                }
                EventBus.getDefault().post(new EventConfig("ACTION_UHD_SET", type));
                MainActivity.this.showToast(resId);
            }

            @Override
            public void onError(ApiException e) {
                // On failure the exception text is shown and the cached config keeps its old
                // value.
                super.onError(e);
                MainActivity.this.showToast(e.toString());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUserOffline(EventUserOffline event) {
        // Clears the user before the refresh request, so checks that run until MainService answers
        // treat the user as logged out.
        UserInfoUtil.getInstance().setUserInfo(null);
        Intent getUserIntent = new Intent(MainActivity.this, MainService.class);
        getUserIntent.setAction("ACTION_GETUSER");
        startService(getUserIntent);
        showToast(getString(R.string.user_offline));
        if (SingletonPlayerControl.getInstance().isLoginRequired() && !UserInfoUtil.getInstance().isLoggedIn()) {
            if (BootConfigUtil.Companion.getInstance().getBootConfig(getActivityContext()).getLoginType() == 1) {
                showLogin(false, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventLogin event) {
        onUserLogin();
    }

    /**
     * HDMI插拔
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventHdmiChange(EventHdmiChange hdmiChange) {
        // The task is built on the first event and reused. With more than one screen and the
        // activity not stopped, it turns on the dual screen and stops itself. With one screen it
        // turns the dual screen off and keeps polling. With two screens while stopped it keeps
        // polling without changing anything.
        if (hdmiCheckTask == null) {
            hdmiCheckTask = new SafeIntervalTask() {
                @Override
                public void run() {
                    super.run();
                    try {
                        DisplayManager displayManager = DisplayManager.INSTANCE;
                        if (displayManager.getScreenCount(MainActivity.this) > 1) {
                            if (!MainActivity.this.isStopped) {
                                displayManager.setDualScreen(MainActivity.this, true);
                                stop();
                            }
                        } else {
                            displayManager.setDualScreen(MainActivity.this, false);
                        }
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
                }
            };
        }
        // Every event restarts polling, but only where HDMI is supported. onRestart posts this
        // event to check the screens again.
        if (SingletonPlayerControl.getInstance().isHdmiSupported()) {
            hdmiCheckTask.start(true);
        }
    }

    /**
     * 非VIP按次数点歌
     */
    public boolean orderSongFromPoints(EventOrderSong event) {
        // Returns true when it dealt with the order itself, in limit mode for a non-VIP user, and
        // false so that eventOrderSong goes on. It also returns true when the limit refuses the
        // song, after a toast and the payment page unless payment is already showing.
        if (LimitManager.getInstance().isLimitEnabled() && event != null && !UserInfoUtil.getInstance().isVip()) {
            MusicListInfoBean.MusicInfo lm = event.mMusicInfo;
            // The return value is discarded.
            lm.getCharge();
            if (LimitManager.getInstance().canOrder(lm.getSerialNo())) {
                lm.save();
                TrackReporter.getInstance().trackOrder(event.isWechat() ? 2 : 1, lm, !event.isTopPlay() ? 1 : 2);
                TablePlayList pl = new TablePlayList(lm.getSerialNo());
                pl.musicInfo = lm;
                // A top-play order puts the song at the head, plays it in ORDER mode, stores it
                // with add and top times and opens the player. Any other order is only appended to
                // LoopDispatcher.
                if (event.isTopPlay()) {
                    pl.musicInfo = lm;
                    LoopDispatcher.getInstance().moveToTop(lm);
                    playNextWithModel(PlayModel.ORDER);
                    pl.addTime();
                    pl.topTime();
                    pl.save();
                    LoopDispatcher.getInstance().notifyChanged();
                    startPage(PlayerFragment.class);
                } else {
                    LoopDispatcher.getInstance().add(pl);
                }
                // Counted against the limit only after the song was queued; the toast names the
                // song.
                LimitManager.getInstance().addOrdered(lm.getSerialNo());
                EventUtils.toast(String.format(Locale.getDefault(), getString(R.string.pointsucced), lm.getNameNorm()));
            } else if (!(getCurrentFragment() instanceof PaymentFragment)) {
                showToast(getString(R.string.notice_bynotvip_pointmusic_numlimit, String.valueOf(LimitManager.getInstance().getLimitCount())));
                startPage(PaymentFragment.class);
            }
            return true;
        }
        return false;
    }

    /**
     * 点歌
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventOrderSong(EventOrderSong event) {
        // Runs on a background thread. A top-play order whose isWechat() is true is dropped while
        // playback is locked.
        if (event.isTopPlay() && event.isWechat() && isPlayLocked()) {
            return;
        }
        MusicListInfoBean.MusicInfo currentMusic = LoopDispatcher.getInstance().getHead();
        // A default order for a song already queued works as a toggle for a non-isWechat() order:
        // the head song is skipped, any other is removed, and a cancel toast and song_delete
        // report follow. An isWechat() order only gets an already-ordered toast.
        if (event.isDefault() && LoopDispatcher.getInstance().contains(event.mMusicInfo.getSerialNo())) {
            if (event.isWechat()) {
                showToast(getString(R.string.pointed_already));
            } else {
                if (currentMusic != null && currentMusic.getSerialNo().equals(event.mMusicInfo.getSerialNo())) {
                    playNext();
                } else {
                    LoopDispatcher.getInstance().remove(event.mMusicInfo.getSerialNo());
                }
                EventUtils.toast(String.format(Locale.getDefault(),
                        getString(R.string.pointed_cancel),
                        event.mMusicInfo.getNameNorm()));
                TrackReporter.getInstance().reportEvent(TrackType.song_delete, event.mMusicInfo.getSerialNo());
            }

            return;
        }
        List<MusicListInfoBean.MusicInfo> list = LoopDispatcher.getInstance().getMusicList();
        // The queue holds at most 100 songs: with 99 queued one more is accepted, with 100 the
        // order is refused.
        if (list.size() >= 100) {
            showToast(R.string.order_song_max_num);
            return;
        }
        boolean isLocal = isLocalMusic(event.mMusicInfo.getSerialNo());
        BootConfigBean.FreeVipBean freeVipInfo = BootConfigUtil.Companion.getInstance().getBootConfig(this).getFreeVip();
        // A non-VIP user ordering a non-local song goes to FreeGetVipFragment when free VIP has
        // status 1.
        if (!UserInfoUtil.getInstance().isVip()) {
            if (freeVipInfo != null && freeVipInfo.getStatus() == 1 && !isLocal) {
                startPageWithArgs(FreeGetVipFragment.class, null);
                return;
            }
        }

        // 判断是否登录
        if (SingletonPlayerControl.getInstance().isLoginRequired() && !UserInfoUtil.getInstance().isLoggedIn()) {
            // Local songs are allowed without login; others open the login prompt.
            if (!isLocal) {
                showLogin(true, false);
                return;
            }
        }
        // Non-local songs try the points path first; if that handled the order, nothing more
        // happens here.
        if (!isLocal && orderSongFromPoints(event)) {
            return;
        }
        MusicListInfoBean.MusicInfo lm = event.mMusicInfo;
        if (lm == null) {
            return;
        }
        lm.save();
        TrackReporter.getInstance().trackOrder(event.isWechat() ? 2 : 1, lm, !event.isTopPlay() ? 1 : 2);
        TablePlayList pl = new TablePlayList(lm.getSerialNo());
        pl.musicInfo = lm;
        // Default and top-play orders both refuse a charged non-local song for non-VIP users, a
        // charged song being one whose charge is not -1024. A default order is then appended.
        if (event.isDefault()) {
            if (!UserInfoUtil.getInstance().isVip() && lm.getCharge() != -1024 && !isLocal) {
                showToast(getString(R.string.notice_bynotvip_pointmusic));
                startPage(PaymentFragment.class);
                return;
            }
            LoopDispatcher.getInstance().add(pl);
        } else if (event.isTopPlay()) {
            if (!UserInfoUtil.getInstance().isVip() && lm.getCharge() != -1024 && !isLocal) {
                showToast(getString(R.string.notice_bynotvip_pointmusic));
                startPage(PaymentFragment.class);
                return;
            }
            // Only the NORMAL play type switches at once: topping the head song just replays it;
            // otherwise play end is tracked, the song moves to the top and playback goes on in
            // ORDER mode.
            if (PlayerController.getInstance().getPlayType() == PlayDispatcherType.NORMAL) {
                if (currentMusic != null && currentMusic.serialNoEquals(lm.getSerialNo())) {
                    replay();
                    EventUtils.toast(
                            String.format(Locale.getDefault(), getString(R.string.pointsucced), lm.getNameNorm()));
                    startPage(PlayerFragment.class);
                    return;
                }
                trackPlayEnd(currentMusic, 1);

                LoopDispatcher.getInstance().moveToTop(lm);
                playNextWithModel(PlayModel.ORDER);
            }
            // In every top-play case that gets here the row is stored with add and top times and
            // the player page opens, even when the play type is not NORMAL.
            pl.addTime();
            pl.topTime();
            pl.save();
            LoopDispatcher.getInstance().notifyChanged();
            startPage(PlayerFragment.class);
        }
        // Shown for any order that reaches here, including one that is neither default nor
        // top-play.
        EventUtils.toast(
                String.format(Locale.getDefault(), getString(R.string.pointsucced), lm.getNameNorm()));
    }

    /**
     * 页面跳转
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void eventPage(EventPage eventPage) {
        // Priority 100 runs this before lower-priority subscribers of EventPage. A page class in
        // the event wins over pageCode.
        Class<?> clazz = eventPage.clazz;
        String pageCode = eventPage.pageCode;
        if (clazz != null) {
            startPage(clazz);
            return;
        }

        if (TextUtils.isEmpty(pageCode)) {
            return;
        }

        Bundle bundle = new Bundle();
        // The code is added to the arguments only for voice jumps, and the default branch drops
        // the bundle again for codes without a namespace.
        if (!TextUtils.isEmpty(eventPage.extra) && eventPage.extra.equals("VOICE_FLAG")) {
            bundle.putString("code", pageCode);
        }
        // Codes 0001, 0002 and 0004 are actions handled right here; 0011 opens CampaignFragment
        // with BROWSER_PARAM aboutUs. Any other code goes through ConstPage.convert, and an
        // unknown code is ignored.
        switch (pageCode) {
            case "0001":
                playFirst(null);
                return;
            case "0002":
                startPage(PlayerFragment.class);
                return;
            case "0004": {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).goBack();
                }
                return;
            }
            case "0011":
                bundle.putString("BROWSER_PARAM", "aboutUs");
                clazz = CampaignFragment.class;
                break;
            default: {
                ConstPage page = ConstPage.convert(pageCode);
                if (page == null || page.getClazz() == null) {
                    return;
                }
                String ns;
                // Four codes open their page with a namespace, type "album" and id "home". For
                // example "0019" gives MESSAGE_NS "cat". Other codes open the page with null
                // arguments.
                switch (pageCode) {
                    case "0017":
                        ns = "singer_catagory";
                        break;
                    case "0019":
                        ns = "cat";
                        break;
                    case "0023":
                        ns = "rank";
                        break;
                    case "0024":
                        ns = "recommend";
                        break;
                    default:
                        ns = null;
                        break;
                }
                if (ns != null) {
                    bundle.putString("MESSAGE_NS", ns);
                    bundle.putString("MESSAGE_TYPE", "album");
                    bundle.putString("MESSAGE_ID", "home");
                } else {
                    bundle = null;
                }
                clazz = page.getClazz();
                break;
            }
        }
        startPageWithArgs(clazz, bundle);
    }

    /**
     * 通知列表界面
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void eventMediaSeasons(MediaSeasonsBean bean) {
        // POSTING means this runs on whatever thread posted the bean; the page does the ordering.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).orderSongFromBean(bean);
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void eventTurnPage(TurnPageBean bean) {
        // Also delivered on the posting thread; paging is left to the current page.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onTurnPage(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventToast(EventToast toast) {
        // A msgId of -1 means there is no resource. With both present, the resource text comes
        // first and msg is appended to it. With only the resource, its text is used. With id -1,
        // msg is shown as given, which may be empty.
        String msg = toast.getMsg();
        if (TextUtils.isEmpty(msg) && toast.getMsgId() != -1) {
            msg = getString(toast.getMsgId());
        } else if (!TextUtils.isEmpty(msg) && toast.getMsgId() != -1) {
            msg = getString(toast.getMsgId()) + msg;
        }
        showToastWithGravity(msg, toast.getGravity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoiceSearch(EventVoiceSearch event) {
        // Only the first result is logged, but the raw words go on. The page gets the first chance
        // through handleVoiceResult; if it declines, a lazily created VoiceSearchMusicView
        // searches instead. A page that is not a BaseFragment gets nothing.
        List<VoiceResultBean> list = JSON.parseArray(event.words, VoiceResultBean.class);
        if (list == null || list.size() == 0) {
            return;
        }
        VoiceResultBean resultBean = list.get(0);
        Logger.e("mainActivity---song-voiceResult:" + resultBean.toString());
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).handleVoiceResult(resultBean.getParams(), event.words)) {
                return;
            } else {
                if (voiceSearchView == null) {
                    voiceSearchView = new VoiceSearchMusicView(this);
                }
                voiceSearchView.search(event.words);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventActorSearch(EventActorSearch event) {
        // Unlike the song search, the page is not asked first; any BaseFragment page leads
        // straight to the shared search view.
        List<VoiceResultBean> list = JSON.parseArray(event.keyWords, VoiceResultBean.class);
        if (list == null || list.size() == 0) {
            return;
        }
        VoiceResultBean resultBean = list.get(0);
        Logger.e("mainActivity---actor-voiceResult:" + resultBean.toString());
        if (getCurrentFragment() instanceof BaseFragment) {
            if (voiceSearchView == null) {
                voiceSearchView = new VoiceSearchMusicView(this);
            }
            voiceSearchView.search(event.keyWords);
        }
    }

    //UDP数据处理
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void udpDataReceive(EventUdpData event) {
        // Empty payloads are dropped; the rest are passed with this activity to UdpDataHandler.
        String data = event.data;
        if (StringUtil.isNotEmpty(data)) {
            UdpDataHandler.getInstance().handle(this, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventOrderListSong(EventOrderListSong event) {
        // Runs on a background thread. VIP is required before anything else, and an empty list
        // does nothing.
        if (!UserInfoUtil.getInstance().isVip()) {
            showVipDialog();
            return;
        }
        if (event.mMusicInfoList == null || event.mMusicInfoList.size() == 0) {
            return;
        }
        if (SingletonPlayerControl.getInstance().isLoginRequired() && !UserInfoUtil.getInstance().isLoggedIn()) {
            if (BootConfigUtil.Companion.getInstance().getBootConfig(getActivityContext()).getLoginType() == 1) {
                showLogin(true, false);
                return;
            }
        }
        if (!UserInfoUtil.getInstance().isVip()) {
            for (MusicListInfoBean.MusicInfo mi : event.mMusicInfoList) {
                if (mi.getCharge() != -1024) {
                    showToast(getString(R.string.notice_bynotvip_pointmusic));
                    startPage(PaymentFragment.class);
                    return;
                }
            }
        }
        List<MusicListInfoBean.MusicInfo> orgList = LoopDispatcher.getInstance().getMusicList();
        int currentNum = orgList.size();
        if (currentNum >= 100) {
            showToast(R.string.order_song_max_num);
            return;
        }
        // Only as many songs as fit into the 100-song queue are taken, from the front of the list.
        // With 95 queued and 10 requested, the first 5 are added.
        int ableSize = (100 - currentNum);
        int orderNum = event.mMusicInfoList.size();
        int num = orderNum > ableSize ? ableSize : orderNum;
        if (num <= 0) {
            showToast(R.string.order_song_max_num);
            return;
        }
        final List<TablePlayList> list = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            MusicListInfoBean.MusicInfo musicInfo = event.mMusicInfoList.get(i);
            // Song details are saved synchronously; the play-list rows are written later in one
            // asynchronous DBFlow transaction.
            musicInfo.save();
            list.add(new TablePlayList(musicInfo.getSerialNo()));
        }
        FlowManager.getDatabase(DbCalnovo.class)
                .beginTransactionAsync(new ProcessModelTransaction.Builder<>(new ProcessModelTransaction.ProcessModel<TablePlayList>() {
                    @Override
                    public void processModel(TablePlayList tablePlayList, DatabaseWrapper wrapper) {
                        // Each row gets its add time, is saved and is reported as media_vod inside
                        // the transaction.
                        tablePlayList.addTime();
                        tablePlayList.save();
                        TrackReporter.getInstance().reportEvent(TrackType.media_vod, tablePlayList.serialNo);
                    }
                }).addAll(list).build())
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(@NonNull Transaction transaction) {
                        // The count in the toast is the number of rows taken, not the number
                        // requested.
                        MainActivity.this.showToast(MainActivity.this.getString(R.string.toast_add_succeed, String.valueOf(list.size())));
                        PlayHistoryManager.getInstance().notifyUpdated();
                        LoopDispatcher.getInstance().notifyChanged();
                    }
                }).execute();
    }

    @Override
    public void fixPlayerViewSize(int width, int height, int topMargin, int leftMargin, boolean fullScreen) {
        // A new width smaller than the current one counts as the player shrinking and is reported
        // before the layout changes.
        super.fixPlayerViewSize(width, height, topMargin, leftMargin, fullScreen);
        Logger.e("fixPlayerViewSize-->width:%d--height:%d--topMargin:%d--leftMargin:%d" + fullScreen, width, height, topMargin,
                leftMargin);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getBinding().activityMainPlayerContainer
                .getLayoutParams();
        if (layoutParams.width > width) {
            SingletonPlayerControl.getInstance().onPlayerShrink();
        }
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        getBinding().activityMainPlayerContainer.setLayoutParams(layoutParams);
        ActivityMainBinding binding = getBinding();
        // Stacking follows the fullScreen flag: the player container is raised over the pages for
        // full screen, and the pages are raised otherwise. playerOnTop tracks which container was
        // raised.
        if (fullScreen) {
            binding.activityMainPlayerContainer.bringToFront();
            playerOnTop = true;
        } else {
            binding.activityMainFragmentContainer.bringToFront();
            playerOnTop = false;
        }
    }

    /**
     * 播放面板是否显示
     */
    public boolean isPanelShowing() {
        // Reads the panel's own show status, not its view visibility.
        if (getBinding().playerPanel != null) {
            return getBinding().playerPanel.getShowStatus();
        }
        return false;
    }

    /**
     * 播放器是否铺满全屏并位于最上层
     */
    public boolean isPlayerFullScreen() {
        // All four must hold: the player was raised on top, width and height reach AutoSize's
        // screen size, and both margins are 0. On a 1920x1080 screen, a 1920x1080 player at 0,0
        // that is on top gives true; the same player behind the pages gives false.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getBinding().activityMainPlayerContainer
                .getLayoutParams();
        return playerOnTop && layoutParams.width >= AutoSizeConfig.getInstance().getScreenWidth()
                && layoutParams.height >= AutoSizeConfig.getInstance().getScreenHeight() && layoutParams.leftMargin == 0
                && layoutParams.topMargin == 0;
    }

    @Override
    public void playNext() {
        // restorePlay is cleared and the UI refresh queued before the base class changes track.
        refreshFragments();
        super.playNext();
    }

    public boolean isPlayerOnTop() {
        return playerOnTop;
    }

    @Override
    public void playNextWithModel(PlayModel model) {
        // Same order as playNext: clear restorePlay and queue the refresh, then change track.
        refreshFragments();
        super.playNextWithModel(model);
    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        // Uses the size APPUtils measured in onCreate, at offset 0,0, with the player raised on
        // top.
        fixPlayerViewSize(screenWidth, screenHeight, 0, 0, true);
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        // Passes the container's current size and margins back with fullScreen false. The size
        // stays as it is at that moment, and only the stacking order and playerOnTop change; equal
        // width means no shrink report.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getBinding().activityMainPlayerContainer
                .getLayoutParams();
        fixPlayerViewSize(layoutParams.width, layoutParams.height, layoutParams.topMargin, layoutParams.leftMargin, false);
    }

    @Override
    public void onCollectChanged() {
        if (mediaViewFragment != null) {
            mediaViewFragment.refreshCollectState();
        }
        if (getBinding().playerPanel != null) {
            getBinding().playerPanel.updateCollectView();
        }
    }

    @Override
    public boolean isFullScreen() {
        return isPlayerFullScreen();
    }

    @Override
    public void onPlayStatusChanged(boolean playing) {
        if (mediaViewFragment != null) {
            mediaViewFragment.updatePlayStatus(playing);
        }
    }

    @Override
    public void onPlayerReady(boolean ready) {
        // The page is told through MediaActionListener and through BaseFragment, if it is either.
        // Then one recorded invalid file is queued for deletion and a list upload is scheduled.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof MediaViewFragmentBase.MediaActionListener) {
                ((MediaViewFragmentBase.MediaActionListener) getCurrentFragment()).onPlayerReady(ready);
            }
            if (getCurrentFragment() instanceof BaseFragment) {
                ((BaseFragment) getCurrentFragment()).notifyPlayerReady(ready);
            }
        }
        dealInvalidFiles();
        scheduleListUpload();
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // The loading state goes to the base class first, then to the media view.
        super.onLoadingChanged(loading);
        if (mediaViewFragment != null) {
            mediaViewFragment.updateLoading(loading);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Removes the window background.
        getWindow().setBackgroundDrawable(null);
        isForeground = true;
        initPlayerCore();
        LifecycleManager.getInstance().dispatchCreate(this);
        // A page opened from launch data becomes the first page; otherwise Home is the root and
        // gets the same extras.
        PageInitState state = parseInitState(getIntent().getExtras());
        if (!state.isAttach) {
            replaceRootPage(HomeFragment.class, getIntent().getExtras());
        }
        // An openVideo launch gets no embedded player fragment, which is why mediaViewFragment can
        // be null everywhere else.
        if (!"openVideo".equals(state.function)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mediaViewFragment = new MediaViewFragment();
            transaction.add(R.id.activity_main_player_container, mediaViewFragment);
            // commitNow attaches the fragment at once, so it is in place before setPlayerHost
            // below. It is not on the back stack, so onBackKey's entry count does not include it.
            transaction.commitNow();
            // Posted to the container, so the play list loads after this onCreate returns rather
            // than during it.
            getBinding().activityMainPlayerContainer.post(() -> refreshPlayList());
        }
        registerPackageReceiver();
        registerSystemReceiver();
        registerMediaReceiver();
        registerMediaButtonReceiver();
        // The UDP port comes from an integer resource; the listener is stopped in onDestroy.
        UdpReceiver.getInstance().start(getResources().getInteger(R.integer.udp_port));
        // With recording enabled, the token service action starts, and the RecordHelper is
        // registered only when NetworkChecker supports it; onDestroy undoes it under the same two
        // checks.
        if (FunctionManager.getInstance().isRecordEnabled()) {
            Intent intent = new Intent(this, MainService.class);
            intent.setAction("ACTION_GETALIOSS_TOKEN");
            startService(intent);
            if (NetworkChecker.getInstance().isSupported()) {
                RecordHelper.getInstance().register(this);
            }
        }
        getBinding().activityMainFragmentContainer.getViewTreeObserver()
                .addOnTouchModeChangeListener(isInTouchMode -> handleTouchModeChange(isInTouchMode));
        // Measured once; enterFullScreen uses these values later.
        screenHeight = APPUtils.getScreenHeight(this);
        screenWidth = APPUtils.getScreenWidth(this);
        if (mediaViewFragment != null) {
            mediaViewFragment.setPlayerHost(this);
        }
        DbDealService.start(this);
    }

    @Override
    protected void onDestroy() {
        // Resources are released before the UDP listener, lifecycle listeners and helpers, and all
        // of this before super.onDestroy.
        releaseResources();
        UdpReceiver.getInstance().stop();
        DeviceInfoUtil.getInstance().setResumed(false);
        LifecycleManager.getInstance().dispatchDestroy(this);
        if (FunctionManager.getInstance().isRecordEnabled() && NetworkChecker.getInstance().isSupported()) {
            RecordHelper.getInstance().unregister(this);
        }
        DskSkillHelper.Companion.getInstance().release();
        MusicCacheManage.Companion.getInstance().cancelJobs();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or escape while the panel is visible only hides the panel and consumes the key.
        // Other keys go to LifecycleManager first and reach the base class only if it does not
        // handle them.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int eventKeyCode = event.getKeyCode();
            if ((eventKeyCode == KeyEvent.KEYCODE_BACK || eventKeyCode == KeyEvent.KEYCODE_ESCAPE)
                    && getBinding().playerPanel.getVisibility() == View.VISIBLE) {
                hidePlayerPanel();
                return true;
            }
        }
        return LifecycleManager.getInstance().dispatchKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not parsed, so launch data only picks a page in onCreate. skVoiceData
        // set by start() is still used at the next onResume.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause listeners are notified after the base class.
        isForeground = false;
        LifecycleManager.getInstance().dispatchPause(this);
        PageStat.onPagePause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks the screens for dual display, then restores the state held in restorePlay and
        // clears it so it is applied once.
        EventUtils.post(new EventHdmiChange());
        LifecycleManager.getInstance().dispatchRestart(this);
        restorePlayState(restorePlay);
        restorePlay = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfoUtil.getInstance().setForeground(true);
        DeviceInfoUtil.getInstance().setResumed(true);
        LifecycleManager.getInstance().dispatchResume(this);
        // The skVoice data is handled at most once, then cleared in every case.
        if (StringUtil.isNotEmpty(skVoiceData)) {
            SkVoiceHelper.getInstance().handle(skVoiceData);
        }
        skVoiceData = null;
        // The record helper is re-enabled on each resume under the same two checks used to
        // register it.
        if (FunctionManager.getInstance().isRecordEnabled() && NetworkChecker.getInstance().isSupported()) {
            RecordHelper.getInstance().setEnabled(true);
        }
        DskSkillHelper.Companion skillHelper = DskSkillHelper.Companion;
        skillHelper.getInstance().enterNormalScene();
        // The scene name is passed as a literal.
        skillHelper.getInstance().setScene("示例点唱");
        XiajieUtil.Companion.getInstance().registerWithAssistant(this);
        // Safe to repeat on each resume because registerHdmiReceiver registers only once.
        registerHdmiReceiver();
        PageStat.onPageResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleManager.getInstance().dispatchStop(this);
        DeviceInfoUtil.getInstance().setForeground(false);
        // Playback stops on every onStop, and the returned state is not kept; the panel is hidden
        // so it is gone when the user comes back.
        stopPlayer();
        hidePlayerPanel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // With focus regained, the page asks for its default focus; any exception from that is
            // ignored.
            try {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).requestDefaultFocus();
                }
            } catch (Exception ignored) {
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPageStart(Class<?> clazz, Object args) {
        try {
            // A visible panel is hidden before any page opens, so it never stays over the new
            // page.
            if (getBinding().playerPanel.getVisibility() == View.VISIBLE) {
                hidePlayerPanel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPageStart(clazz, args);
    }

    public void setPlayerVisible(boolean visible) {
        // Does nothing when there is no embedded media view.
        if (mediaViewFragment != null) {
            mediaViewFragment.setViewVisible(visible);
        }
    }

    @Override
    public boolean dispatchPlayerKey(KeyEvent event) {
        // Returns false when there is no embedded media view, so the key is left to other
        // handlers.
        return mediaViewFragment != null && mediaViewFragment.handlePlayerKey(event);
    }

}
