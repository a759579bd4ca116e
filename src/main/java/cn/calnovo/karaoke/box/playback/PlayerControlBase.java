/*
 * Provides the player behavior that is shared and can be overridden: which playback controls
 * appear, what choosing one does, and how device services and bundled resources are set up. The
 * constructor registers each instance on the default EventBus, so eventLittleFlag refreshes
 * whichever active view and player window were last set. Control lists are built from parallel
 * resource arrays and filtered through isControlVisible. handleMenuItem either opens a dialog or
 * page, or posts an EventKeyFunction for other subscribers. initBase starts the audio and karaoke
 * managers, and initBaseResources caches raw images and seeds the EPG frame cache from assets.
 */
package cn.calnovo.karaoke.box.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.ApiConstants;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.content.EffectDialog;
import cn.calnovo.karaoke.box.dialog.content.PitchSettingDialog;
import cn.calnovo.karaoke.box.dialog.content.SmallSettingDialog;
import cn.calnovo.karaoke.box.fragment.MusicStarFrameFragment;
import cn.calnovo.karaoke.box.fragment.PlayHistoryFrameFragment;
import cn.calnovo.karaoke.box.fragment.PlayListFrameFragment;
import cn.calnovo.karaoke.box.manager.NetworkChecker;
import cn.calnovo.karaoke.box.model.ad.AdListener;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventLittleFlag;
import cn.calnovo.karaoke.box.model.lang.PlayerControlBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.EpgFrame;
import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.advise.SingleTrack;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.player.view.PlayerActiveViewBase;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.utils.APPUtils;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.FunctionManager;
import cn.calnovo.karaoke.box.utils.audio.AudioManager2;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.view.PlayerWindow;

import com.alibaba.fastjson.JSON;
import com.audiocn.karaoke.micmanager.KaraokeManager;
import com.bumptech.glide.Glide;
import com.danikula.videocache.strategy.Strategy;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.sdk.util.IOUtil;
import com.calnovo.sdk.util.ResourceUtil;
import com.calnovo.sdk.util.cache.ImageCache;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.log.core.Logger;
import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.core.IjkVideoView;

public abstract class PlayerControlBase {
    private String tag;
    private String title;
    private String iconUrl;
    private String subtitle;
    private String summary;
    protected PlayerActiveViewBase activeView;
    protected PlayerWindow playerWindow;
    /**
     * These three flags start as panel shown, touch enabled and fullscreen. They are protected so
     * subclasses can read them directly; the setters below change them.
     */
    protected boolean showPanel = true;
    protected boolean touchEnabled = true;
    protected boolean fullscreen = true;
    private boolean mute = false;
    /**
     * Stays null until setAllocUrl or getAllocUrl assigns it.
     */
    private String allocUrl;
    /**
     * Maps page class names to title string ids. LinkedHashMap keeps insertion order, and
     * getPageTitles fills it only while it is empty.
     */
    protected Map<String, Integer> pageTitles = new LinkedHashMap<>();

    public PlayerControlBase() {
        // Registering lets the @Subscribe method eventLittleFlag receive posts. EventBus refuses
        // to register a class that has no @Subscribe method, so that method must stay.
        EventBus.getDefault().register(this);
    }

    /**
     * Only buildFullscreenControls writes this, and isControlVisible reads it. Until a fullscreen
     * list has been built, the recorder control stays hidden in both the fullscreen and the menu
     * lists.
     */
    private boolean recorderAvailable = false;

    /**
     * Handles a chosen control of the bar or menu: effect and pitch open their dialogs, song search
     * and ordered songs open their pages, the others run their key functions. It returns true only
     * when the effect dialog was shown. Unknown ids, or any exception, give false.
     */
    public boolean handleMenuItem(Context context, int stringId, StringBuffer tag) {
        // Only the effect case checks the context type. In the later cases a context that is not a
        // BaseActivity makes the cast throw ClassCastException, which the catch below turns into
        // false.
        try {
            switch (stringId) {
                case R.string.videoplay_controllay_effect:
                    if (context instanceof BaseActivity) {
                        // The full effect dialog needs a recorder plus either hardware or software
                        // effects. Without them the smaller settings dialog is shown, and the
                        // effect case still counts as handled.
                        if (NetworkChecker.getInstance().isRecorderAvailable(context)
                                && (NetworkChecker.getInstance().isHardwareEffectEnabled()
                                || NetworkChecker.getInstance().isSoftwareEffectEnabled())) {
                            new UniversalDialog.Builder(((BaseActivity) context).getSupportFragmentManager())
                                    .setContent(new EffectDialog())
                                    .setWidth(AutoSizeUtils.mm2px(context, 1100))
                                    .setCentered()
                                    .build().showDialog();
                        } else {
                            new UniversalDialog.Builder(((BaseActivity) context).getSupportFragmentManager())
                                    .setContent(new SmallSettingDialog())
                                    .setMargin(AutoSizeUtils.mm2px(context, 20))
                                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .build().showDialog();
                        }
                        // tag is an optional output: the caller can look for the appended "true"
                        // instead of only reading the return value.
                        if (tag != null) {
                            tag.append("true");
                        }
                        return true;
                    }
                    return false;
                case R.string.videoplay_controllay_effect_pitch:
                    int decodeMode = APPUtils.getDecodeMode(context);
                    // Pitch needs decode mode 2 or 3, or API level 23 or later. Any other mode on
                    // an older system shows a notice instead of the dialog.
                    if (decodeMode == 2 || decodeMode == 3 || Build.VERSION.SDK_INT >= 23) {
                        new UniversalDialog.Builder(((BaseActivity) context).getSupportFragmentManager())
                                .setMargin(0)
                                .setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, AutoSizeUtils.mm2px(context, 70))
                                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setContent(new PitchSettingDialog())
                                .build().showDialog();
                    } else {
                        DialogManager.getInstance().showNotice(context, R.string.dialog_decode_set_notice_change);
                        return false;
                    }
                    return false;
                case R.string.videoplay_controllay_choosesong:
                    ((BaseActivity) context).openMusicSearch();
                    return false;
                case R.string.videoplay_controllay_pointed:
                    ((BaseActivity) context).openPlayList();
                    return false;
                case R.string.videoplay_controllay_recorder:
                    return postKeyFunction(EventKeyFunction.RECORDER);
                case R.string.videoplay_controllay_definition:
                    return postKeyFunction(EventKeyFunction.DEFINITION);
                // Both track labels map to one toggle event, so either state of the button sends
                // the same key function.
                case R.string.videoplay_controllay_yc:
                case R.string.videoplay_controllay_bc:
                    return postKeyFunction(EventKeyFunction.TRACK_TOGGLE);
                case R.string.videoplay_controllay_replay:
                    return postKeyFunction(EventKeyFunction.REPLAY);
                case R.string.videoplay_controllay_pause:
                case R.string.videoplay_controllay_play:
                    return postKeyFunction(EventKeyFunction.PLAY_PAUSE);
                case R.string.videoplay_controllay_nextone:
                    return postKeyFunction(EventKeyFunction.NEXT);
                case R.string.videoplay_controllay_recile:
                case R.string.videoplay_controllay_playcicle:
                    return postKeyFunction(EventKeyFunction.PLAY_MODE);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        return false;
    }

    /**
     * Always returns false, so each key-function case reports not handled even though the event
     * was posted.
     */
    private static boolean postKeyFunction(int keyFunction) {
        EventBus.getDefault().post(new EventKeyFunction(keyFunction));
        return false;
    }

    public boolean shouldShowMenu() {
        return false;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean isShowPanel() {
        return showPanel;
    }

    public void onCreateActivity(Activity context) {
    }

    public void onStart(Context context) {
    }

    public void onEnterPage(Context context, Class clazz) {
    }

    public void onLeavePage(Context context, Class clazz) {
    }

    public void onEpgLoaded(Context context, String clazz) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void switchAudioTrack(IjkVideoView ijkVideoView, int track) {
        if (!FunctionManager.getInstance().isTrackSwitchEnabled()) {
            return;
        }
        // Does nothing when track switching is turned off in FunctionManager. Otherwise the track
        // index is passed to the video view unchanged.
        ijkVideoView.selectAudioTrack(track);
    }

    public boolean onFragmentShown(Context context, FragmentManager fragmentManager) {
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

    public void destroyKaraoke(Context context) {
        KaraokeManager.getInstance().destroy();
    }

    public boolean isPlaying() {
        return false;
    }

    public void onStop(Context context) {
    }

    public void onDestroy() {
    }

    private void initKaraoke(Context context) {
        try {
            KaraokeManager.getInstance().init(context, 105);
            // If the device reports no karaoke support, or init throws, the manager is destroyed
            // right after init. Callers then meet a destroyed manager rather than an initialised
            // one.
            if (KaraokeManager.getInstance().isKaraokeSupport(context)) {
                Log.e("xxstest", "麦克风可以使用");
            } else {
                KaraokeManager.getInstance().destroy();
                Log.e("xxstest", "麦克风不可以使用");
            }
        } catch (Exception e) {
            e.printStackTrace();
            KaraokeManager.getInstance().destroy();
            Log.e("xxstest", "麦克风初始化异常");
        }
    }

    /**
     * Picks the asset name from the distribution channel and hands it to cacheEpgFrame, which adds
     * the epg folder to the path.
     */
    public void loadEpgConfig(Context context) {
        String filename;
        switch (DeviceInfoUtil.getInstance().getChannel()) {
            case "online_jhz_preset":
            case "online_tianpu_bdk70":
            case "online_tph6_bdh1233_preset":
            case "online_bsl_preset":
            case "online_jhz_display_preset":
            case "online_szymkj_preset":
            case "online_taoxia_official":
            case "online_zbkj_common":
            case "online_huiwei_official":
            case "online_zbkj_serial":
            case "online_yshc_preset":
            case "online_jmkrk_tpbd_preset":
            case "online_tph6_bd_preset":
            case "online_baililian_official":
            case "online_yigerui_official":
            case "online_wlds_preset":
            case "online_tph6_wld_preset":
            case "online_tianpu_mk50":
                // Each channel listed above uses the epg_loacl.json asset; any channel not listed
                // falls through to epg.json.
                filename = "epg_loacl.json";
                break;
            default:
                filename = "epg.json";
                break;
        }
        cacheEpgFrame(context, filename);
    }

    protected void cacheEpgFrame(Context context, String configAsset) {
        // The key is built with getCacheKey for the home/frame path with no other arguments. The
        // seeded frame is stored under that key.
        String epgCacheKey = ApiClient.getInstance().getCacheKey("home/frame", null, null);
        Log.e("xxstest", "epgCacheKey = " + epgCacheKey);
        // Assets seed the cache only when no entry exists under this key, so a frame that is
        // already cached is never replaced by the bundled one.
        if (!EasyHttp.getRxCache().getCacheCore().containsKey(epgCacheKey)) {
            Log.e("xxstest", "没有拿到EPG缓存数据了");
            InputStream stream = null;
            List<EpgPage> list = null;
            try {
                stream = context.getAssets().open("epg" + File.separator + configAsset);
                list = JSON.parseArray(IOUtil.readString(stream), EpgPage.class);
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                IOUtil.closeQuietly(stream);
            }
            // A missing or unparsable asset leaves list null, and then nothing is saved.
            if (list != null) {
                EpgFrame epgFrame = new EpgFrame();
                epgFrame.setTabs(list);
                EasyHttp.getRxCache().getCacheCore().save(epgCacheKey, epgFrame);
            }
        }
    }

    public void cacheRawImages(Context context) {
        try {
            File cacheDir = Glide.getPhotoCacheDir(context);
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                // Removes files under 5 bytes from Glide's photo cache. If the folder cannot be
                // listed, listFiles returns null, and the exception thrown by the loop is caught;
                // that skips only this cleanup, not the caching below.
                if (file.length() < 5L) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reflection over the generated raw resource class: its public static final fields are the
        // raw resource ids. Each field name is then resolved back to an id by name through
        // ResourceUtil.
        Field[] fields = cn.calnovo.karaoke.box.R.raw.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                int mod = fields[i].getModifiers();
                if (Modifier.isPublic(mod)
                        && Modifier.isStatic(mod)
                        && Modifier.isFinal(mod)) {
                    // A raw resource named bg is stored under RAW_IMAGE_PREFIX + "bg.png"; ".png"
                    // is appended whatever the resource holds.
                    ImageCache.getInstance().save(
                            context.getApplicationContext(),
                            ApiConstants.RAW_IMAGE_PREFIX + fields[i].getName() + ".png",
                            context.getResources().openRawResource(
                                    ResourceUtil.getIdentifier(context.getApplicationContext(),
                                            context.getApplicationContext().getPackageName(),
                                            fields[i].getName(),
                                            "raw")));
                }
            } catch (Exception ex) {
                // The try is per field, so one resource that fails to open or save does not stop
                // the rest from being cached.
                Logger.i("IMAGE_CACHE_FLAG:" + ex.toString());
            }
        }
    }

    public void resetPlayer(Context context) {
        // Puts vocal volume back to 100 before resetting the checker and audio manager.
        PlayerController.getInstance().setVocalVolume(100);
        NetworkChecker.getInstance().reset();
        AudioManager2.getInstance().reset();
    }

    public void showAd(ViewGroup adContainer, int adPosition, AdListener adListener) {
    }

    public void setAllocUrl(String url) {
        allocUrl = url;
    }

    public void releaseKaraokeManager(Context context) {
        KaraokeManager.getInstance().destroy();
    }

    /**
     * Reads and parses the channel's EPG asset directly and never touches the cache. Returns null
     * when the asset is missing or cannot be parsed.
     */
    public List<EpgPage> loadEpgPages(Context context) {
        String filename;
        switch (DeviceInfoUtil.getInstance().getChannel()) {
            case "online_jhz_preset":
            case "online_tianpu_bdk70":
            case "online_tph6_bdh1233_preset":
            case "online_bsl_preset":
            case "online_jhz_display_preset":
            case "online_szymkj_preset":
            case "online_taoxia_official":
            case "online_huiwei_official":
            case "online_yshc_preset":
            case "online_jmkrk_tpbd_preset":
            case "online_tph6_bd_preset":
            case "online_baililian_official":
            case "online_yigerui_official":
            case "online_wlds_preset":
            case "online_tph6_wld_preset":
            case "online_tianpu_mk50":
                filename = "epg" + File.separator + "epg_loacl.json";
                break;
            default:
                filename = "epg" + File.separator + "epg.json";
                break;
        }
        InputStream stream = null;
        List<EpgPage> list = null;
        try {
            stream = context.getAssets().open(filename);
            list = JSON.parseArray(IOUtil.readString(stream), EpgPage.class);
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            IOUtil.closeQuietly(stream);
        }
        return list;
    }

    public void setActiveView(PlayerActiveViewBase playerActiveView) {
        this.activeView = playerActiveView;
    }

    /**
     * The audio manager is set up before the karaoke manager.
     */
    public void initServices(Context context) {
        AudioManager2.getInstance().init(context);
        initKaraoke(context);
    }

    /** The player's services, before the storage is set up. */
    public void initBase(Context context) {
        initServices(context);
    }

    /** The bundled resources: the raw images and the EPG frame. */
    public void initBaseResources(Context context) {
        cacheRawImages(context);
        loadEpgConfig(context);
    }

    public void setPlayerWindow(PlayerWindow playerWindow) {
        this.playerWindow = playerWindow;
    }

    public List<PlayerControlBean> getExtraControls() {
        return null;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void stopAudio() {
        AudioManager2.getInstance().stop();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued behind work already there, so the two views
     * are refreshed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventLittleFlag(EventLittleFlag event) {
        // Both targets are null until setActiveView and setPlayerWindow are called, and each is
        // skipped while it is unset.
        if (activeView != null) {
            activeView.refreshLittleFlag();
        }
        if (playerWindow != null) {
            playerWindow.refreshLittleFlag();
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setShowPanel(boolean showPanel) {
        this.showPanel = showPanel;
    }

    /**
     * Returns false only for a known control whose feature switch is off. Any id not tested here,
     * the pitch id included, is visible.
     */
    public boolean isControlVisible(int stringId) {
        if ((stringId == R.string.videoplay_controllay_yc
                || stringId == R.string.videoplay_controllay_bc) && !FunctionManager.getInstance().isTrackSwitchEnabled()) {
            return false;
        }
        if (stringId == R.string.videoplay_controllay_replay && !FunctionManager.getInstance().isReplayEnabled()) {
            return false;
        }
        if (stringId == R.string.videoplay_controllay_nextone && !FunctionManager.getInstance().isNextEnabled()) {
            return false;
        }
        if (stringId == R.string.videoplay_controllay_pause && !FunctionManager.getInstance().isPauseEnabled()) {
            return false;
        }
        if (stringId == R.string.videoplay_controllay_play && !FunctionManager.getInstance().isPauseEnabled()) {
            return false;
        }
        if (stringId == R.string.videoplay_controllay_pointed && !FunctionManager.getInstance().isPointedEnabled()) {
            return false;
        }
        if (stringId == R.string.videoplay_controllay_choosesong && !FunctionManager.getInstance().isChooseSongEnabled()) {
            return false;
        }
        if ((stringId == R.string.videoplay_controllay_recile
                || stringId == R.string.videoplay_controllay_playcicle) && !FunctionManager.getInstance().isCycleEnabled()) {
            return false;
        }
        // The recorder needs both its feature switch and the recorder check done by the last
        // buildFullscreenControls.
        if (stringId == R.string.videoplay_controllay_recorder
                && (!FunctionManager.getInstance().isRecordEnabled() || !recorderAvailable)) {
            return false;
        }
        if (stringId == R.string.videoplay_controllay_definition && !FunctionManager.getInstance().isDefinitionEnabled()) {
            return false;
        }
        // Every non-effect id returns true here. The effect control shows when it is supported and
        // enabled, or when either software or hardware effects are on. For example,
        // isEffectSupported false with software effects on still gives true.
        return stringId != R.string.videoplay_controllay_effect
                || (isEffectSupported() && FunctionManager.getInstance().isEffectEnabled())
                || NetworkChecker.getInstance().isSoftwareEffectEnabled()
                || NetworkChecker.getInstance().isHardwareEffectEnabled();
    }

    public void setVolume(IjkVideoView ijkVideoView, float leftVolume, float rightVolume) {
        ijkVideoView.setVolume(leftVolume, rightVolume);
    }

    public String resolveUrl(String resourceUrl) {
        return resourceUrl;
    }

    /**
     * When the default alloc server is in use, the stored value is replaced, so an earlier
     * setAllocUrl has no effect. The default is the alloc path of the configured content server.
     */
    public String getAllocUrl() {
        if (APPUtils.useDefaultAllocServer()) {
            allocUrl = EasyHttp.getInstance().getBaseUrl() + ApiConstants.CONFIG_ALLOC;
        }
        return allocUrl;
    }

    public void selectTrack(IjkVideoView ijkVideoView, SingleTrack track) {
        if (!FunctionManager.getInstance().isTrackSwitchEnabled()) {
            return;
        }
        // LEFT selects audio track 0 and RIGHT selects track 1. Any other value changes nothing.
        switch (track) {
            case LEFT:
                ijkVideoView.selectAudioTrack(0);
                break;
            case RIGHT:
                ijkVideoView.selectAudioTrack(1);
                break;
        }
    }

    public boolean isEffectSupported() {
        // The three listed models never support effects. Any other model needs the effect function
        // enabled and either no player effect yet or one that has an audio effect.
        switch (Build.MODEL) {
            case "p230":
            case "q201":
            case "Mi Note 3":
                return false;
            default:
                return (PlayerController.getInstance().getPlayerEffect() == null
                        || PlayerController.getInstance().getPlayerEffect().getAudioEffect() != null)
                        && FunctionManager.getInstance().isEffectEnabled();
        }
    }

    public int getMinChannels() {
        return 1;
    }

    public boolean isPitchSupported() {
        return false;
    }

    public int getSampleDepth() {
        return 12;
    }

    public int getChannelCount() {
        return 2;
    }

    public void onTrackDot(TrackDot trackDot, LinkedHashMap<TrackConst, Object> eventProperty) {
    }

    public int getSampleRate() {
        return 48000;
    }

    public void autoSwitchPlayback(Context context) {
        // Switches output only when auto switching is enabled and the audio manager is both
        // available and ready.
        if (NetworkChecker.getInstance().isAutoSwitchEnabled() && AudioManager2.getInstance().isAvailable()) {
            if (AudioManager2.getInstance().isReady()) {
                NetworkChecker.getInstance().switchOutput();
            }
        }
    }

    public List<PlayerControlBean> buildFullscreenControls(Context context) {
        // Refreshes the recorder check that isControlVisible and the later buildMenuControls rely
        // on.
        recorderAvailable = NetworkChecker.getInstance().isRecorderAvailable(context);
        List<PlayerControlBean> lists = new ArrayList<>();
        // Only the length of this array is used. It bounds the index read from the four typed
        // arrays, so all of them must list their entries in the same order; getResourceId gives 0
        // where an index is absent.
        int[] titleArray = context.getResources().getIntArray(R.array.control_title_fullscreen);
        TypedArray titles = context.getResources().obtainTypedArray(R.array.control_title_fullscreen);
        TypedArray titleSelected = context.getResources().obtainTypedArray(R.array.control_title_selected_fullscreen);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.control_bg_fullscreen);
        TypedArray iconSelected = context.getResources().obtainTypedArray(R.array.control_bg_selected_fullscreen);
        int shouldTransformPosition = -1;
        String channel = DeviceInfoUtil.getInstance().getChannel();
        for (int i = 0; i < titleArray.length; i++) {
            if (!isControlVisible(titles.getResourceId(i, 0))) {
                continue;
            }
            PlayerControlBean playerControl = new PlayerControlBean(
                    icons.getResourceId(i, 0),
                    iconSelected.getResourceId(i, 0),
                    titles.getResourceId(i, 0),
                    titleSelected.getResourceId(i, 0));
            // 特殊处理 音效设置改为调音
            if ("online_morris_tw".equals(channel) && playerControl.getTitle() == R.string.videoplay_controllay_effect) {
                // On that channel the effect control is dropped unless effects are supported, so
                // the software and hardware fallbacks of isControlVisible do not keep it. A
                // supported one is relabelled as pitch, which handleMenuItem opens as the pitch
                // dialog.
                if (!isEffectSupported()) {
                    continue;
                }
                playerControl.setTitle(R.string.videoplay_controllay_effect_pitch);
            }
            lists.add(playerControl);
            // If both track labels appear, the index of the later one wins and only that control
            // is moved.
            if (playerControl.getTitle() == R.string.videoplay_controllay_yc
                    || playerControl.getTitle() == R.string.videoplay_controllay_bc) {
                shouldTransformPosition = lists.size() - 1;
            }
        }
        List<PlayerControlBean> extraControls = getExtraControls();
        if (extraControls != null) {
            // Extras are added after the index was recorded, so it still points at the track
            // control. The extras are not passed through isControlVisible.
            lists.addAll(extraControls);
        }
        // 调音放到中间
        if (shouldTransformPosition >= 0) {
            // With 7 controls and the track control at index 2, removing it leaves 6, and it is
            // reinserted at 6 / 2 = 3, the middle of the 7.
            PlayerControlBean volumeExchange = lists.remove(shouldTransformPosition);
            lists.add(lists.size() / 2, volumeExchange);
        }

        // The typed arrays are recycled only after every index has been read.
        titles.recycle();
        titleSelected.recycle();
        icons.recycle();
        iconSelected.recycle();
        return lists;
    }

    /**
     * Builds the same kind of list from the menu arrays, with no channel special case and no move
     * to the middle. Recorder visibility depends on the last buildFullscreenControls call.
     */
    public List<PlayerControlBean> buildMenuControls(Context context) {
        List<PlayerControlBean> lists = new ArrayList<>();
        int[] titleArray = context.getResources().getIntArray(R.array.control_title_menu);
        TypedArray titles = context.getResources().obtainTypedArray(R.array.control_title_menu);
        TypedArray titleSelected = context.getResources().obtainTypedArray(R.array.control_title_selected_menu);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.control_bg_menu);
        TypedArray iconSelected = context.getResources().obtainTypedArray(R.array.control_bg_selected_menu);
        for (int i = 0; i < titleArray.length; i++) {
            if (!isControlVisible(titles.getResourceId(i, 0))) {
                continue;
            }
            PlayerControlBean playerControlBean = new PlayerControlBean(
                    icons.getResourceId(i, 0),
                    iconSelected.getResourceId(i, 0),
                    titles.getResourceId(i, 0),
                    titleSelected.getResourceId(i, 0));
            lists.add(playerControlBean);
            if (playerControlBean.getTitle() != R.string.videoplay_controllay_yc
                    && playerControlBean.getTitle() != R.string.videoplay_controllay_bc) {
            }
        }
        List<PlayerControlBean> extraControls = getExtraControls();
        if (extraControls != null) {
            lists.addAll(extraControls);
        }
        titles.recycle();
        titleSelected.recycle();
        icons.recycle();
        iconSelected.recycle();
        return lists;
    }

    public int getDefaultTrack() {
        return -1;
    }

    public boolean isRemoteControl() {
        return true;
    }

    /**
     * Defaults are filled only while the map is empty, so a subclass that puts its own entries
     * first keeps them. The live map is returned, not a copy.
     */
    public Map<String, Integer> getPageTitles() {
        if (pageTitles.isEmpty()) {
            pageTitles.put(PlayListFrameFragment.class.getName(), R.string.fragment_songchoosed_title);
            pageTitles.put(PlayHistoryFrameFragment.class.getName(), R.string.fragment_songhistory_title);
            pageTitles.put(MusicStarFrameFragment.class.getName(), R.string.fragment_songstar_title);
        }
        return pageTitles;
    }

    /**
     * Requests H.265 only when a config is present and its h265 flag is set; with no config it
     * asks for the non-H.265 data.
     */
    public Observable<KaraokeData> fetchKaraokeData(String serialNo) {
        boolean h265 = false;
        ConfigBean info = ConfigInfoUtil.Companion.getInstance().getConfig(null);
        if (info != null) {
            h265 = info.h265;
        }
        return ApiClient.getInstance().getService().getKaraokeData(serialNo, h265);
    }

    /**
     * A "calnovo" scheme URI with the expected host supplies data from its "data" query parameter.
     * Any other intent reads the "data" extra. Returns null when neither is present.
     */
    public String parseIntentData(Intent intent) {
        Uri uri = intent.getData();
        String data = null;
        if (uri != null && "calnovo".equals(intent.getScheme())
                && "karaoke.vendor.example".equals(uri.getHost())) {
            // If "data" appears more than once in the query, getQueryParameter returns its first
            // value.
            for (String key : uri.getQueryParameterNames()) {
                if ("data".equals(key)) {
                    data = uri.getQueryParameter(key);
                }
            }
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("data")) {
                data = bundle.getString("data");
            }
        }
        return data;
    }

    /**
     * The base class caches nothing; subclasses override this to turn caching on.
     */
    public Strategy getCacheStrategy() {
        return Strategy.WithOut;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }
}
