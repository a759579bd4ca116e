/*
 * Builds the settings screen as one horizontally scrolling row of tiles and sends each tile click
 * to a dialog, a sub-fragment, the system settings screen or a background task. createSetEntities
 * filters titles from the string, icon and background resource arrays against player capabilities,
 * feature flags and the cached CDN/push config. setupGrid lays the tiles out, and onItemClick
 * dispatches on the tapped tile's title. The decode and surface dialogs share state through paired
 * fields: the show method seeds the original and current values, the radio listener updates the
 * current one, and the confirm handler compares the two before applying. Event bus handlers
 * refresh tile icons and react to app update events, while subclasses adjust behavior through
 * protected hooks such as shouldHideItem and onSettingsApplied.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.adapter.SetAdapter;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.databinding.FragmentSettingsBinding;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.content.CdnPushDialog;
import cn.calnovo.karaoke.box.dialog.content.PrivacyDialog;
import cn.calnovo.karaoke.box.dialog.content.VideoChannelDialog;
import cn.calnovo.karaoke.box.fragment.AboutFragment;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.EffectFragment;
import cn.calnovo.karaoke.box.fragment.MediaEffectFragment;
import cn.calnovo.karaoke.box.model.event.EventConfig;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventPushEnableChange;
import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.network.NetworkChecker;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.storage.StorageInfo;
import cn.calnovo.karaoke.box.storage.StorageUtil;
import cn.calnovo.karaoke.box.utils.APPUtils;
import cn.calnovo.karaoke.box.utils.AppLogger;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.FunctionManager;
import cn.calnovo.karaoke.box.utils.StorageCleaner;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.view.CubeFocusGridView;

import com.alibaba.fastjson.JSON;
import com.calnovo.sdk.util.NetworkUtil;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import lib.log.core.Logger;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.byteam.superadapter.SuperAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment listens for tile clicks itself. The adapter is filled in setupGrid and read by
 * onItemClick and updateItemIcon, so those two must not run before initView has built the grid.
 */
public class BaseSettingsFragment extends BaseFragment<FragmentSettingsBinding> implements AdapterView.OnItemClickListener {
    /**
     * Created in setupGrid from createSetEntities. Its positions match the grid positions passed
     * to onItemClick, which are indexes into the filtered list rather than into the resource
     * arrays.
     */
    protected SuperAdapter<SetEntity> adapter;
    /**
     * 选择的解码方式
     */
    int decodeMode;
    /**
     * Mode read from APPUtils when the decode dialog opens. saveDecodeMode persists and restarts
     * playback only when decodeMode differs from it. Values 1, 2 and 3 correspond to the media,
     * common_ijk and common_exo radio buttons.
     */
    int originalDecodeMode;
    /**
     * 选择的Surface模式
     */
    int surfaceMode;
    /**
     * Surface mode read from APPUtils when the surface dialog opens. 1, 2 and 3 map to the sur,
     * tex and gls radio buttons, as in showSurfaceModeDialog.
     */
    int originalSurfaceMode;

    /**
     * Hook with an empty default body. saveDecodeMode calls it only after a changed decode mode
     * has been applied; saveSurfaceMode never calls it.
     */
    protected void onSettingsApplied() {
    }

    /**
     * Overridable so a subclass can supply its own grid; setupGrid reaches the grid only through
     * this method.
     */
    protected CubeFocusGridView getGridView() {
        return getBinding().gridView;
    }

    /**
     * Row layout passed to SetAdapter in setupGrid; subclasses may return a different item layout.
     */
    protected int getItemLayoutId() {
        return R.layout.item_activity_set_grid;
    }

    /**
     * Walks three parallel resource arrays by index, so title i uses icon i and background i, and
     * a missing resource id falls back to 0. A title is dropped if it is the effect tile without
     * effect support, a channel tile without matching config, or a title that shouldHideItem
     * rejects.
     */
    protected List<SetEntity> createSetEntities() {
        List<SetEntity> entities = new ArrayList<>();
        String[] tabTitles = getResources().getStringArray(R.array.set_title_list);
        TypedArray tabDrawables = getResources().obtainTypedArray(R.array.set_icon_list);
        TypedArray tabBackground = getResources().obtainTypedArray(R.array.set_bg_list);
        // Cached CDN/push config stored as JSON. hasCdn and hasPush treat a null parse result or
        // an empty list as absent, which removes the matching channel tile. Both flags are
        // computed once, before the loop.
        ConfigCDNPushBean configCDNPushBean = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
        boolean isHasCdn = hasCdn(configCDNPushBean);
        boolean isHasPush = hasPush(configCDNPushBean);

        for (int i = 0; i < tabTitles.length; i++) {
            final String title = tabTitles[i];
            int drawable = tabDrawables.getResourceId(i, 0);
            int bg = tabBackground.getResourceId(i, 0);
            //控制音效项的隐藏和显示
            if (!getString(R.string.effect_set).equals(title)
                    || (SingletonPlayerControl.getInstance().isEffectSupported() && FunctionManager.getInstance().isEffectEnabled())
                    || NetworkChecker.getInstance().isSecondaryEffectMode() || NetworkChecker.getInstance().isPrimaryEffectMode()) {

                //是否隐藏微信点歌频道
                if (getString(R.string.activity_set_text_wechat_pointsong_channel).equals(title)) {
                    // The WeChat channel tile needs both a non-empty push list and push enabled on
                    // the player; otherwise the loop moves on to the next title.
                    if (isHasPush && SingletonPlayerControl.getInstance().isPushEnabled()) {
                        //继续后续判断
                    } else {
                        continue;
                    }
                }
                //是否隐藏点播频道
                if (getString(R.string.activity_set_text_vedio_play_channel).equals(title)) {
                    // The video channel tile needs only a non-empty CDN list.
                    if (isHasCdn) {
                        //继续后续判断
                    } else {
                        continue;
                    }
                }

                //开启h265时显示超高清图标
                if (getString(R.string.videoplay_controllay_definition_set).equals(title)) {
                    // When the stored config has h265 set, the definition tile starts with the
                    // UHD-on selector icon. A null config keeps the icon from the array.
                    ConfigBean configBean = ConfigInfoUtil.Companion.getInstance().getConfig(requireContext());
                    if (configBean != null && configBean.h265)
                        drawable = R.drawable.selecter_videoplay_uhd_on_selected;
                }

                // The push tile starts with the disabled icon when push is off. Later changes are
                // applied by eventPushChanged without rebuilding the list.
                if (getString(R.string.activity_set_text_push).equals(title) && !SingletonPlayerControl.getInstance().isPushEnabled()) {
                    drawable = R.drawable.icon_set_push_unenable;
                }

                // Checked after the icon adjustments, so a subclass override receives only titles
                // that passed the built-in filters above.
                if (shouldHideItem(title)) {
                    continue;
                }

                SetEntity entity = new SetEntity();
                entity.title = title;
                entity.resId = drawable;
                entity.bgId = bg;
                entities.add(entity);
            }
        }
        // Both TypedArrays are recycled only after the loop, because every iteration reads from
        // them.
        tabDrawables.recycle();
        tabBackground.recycle();
        return entities;
    }

    protected HorizontalScrollView getScrollView() {
        return getBinding().scrollView;
    }

    /**
     * Builds the adapter and grid once from initView. It must run after the binding exists, since
     * every step reaches views through getBinding.
     */
    protected void setupGrid() {
        adapter = new SetAdapter(getContext(), createSetEntities(), getItemLayoutId());
        getGridView().setAdapter(adapter);
        getGridView().setOnItemClickListener(this);
        getGridView().setOnFocusChangeListener(this);
        // One column per tile keeps all tiles in a single row inside the horizontal scroll view.
        getGridView().setNumColumns(adapter.getCount());
        ViewGroup.LayoutParams layoutParams = getGridView().getLayoutParams();
        // The width adds a 100 unit margin, 380 per tile and 50 per gap between tiles, then
        // converts the sum with AutoSizeUtils.mm2px. For 5 tiles that is 100 + 1900 + 200 = 2200
        // before conversion.
        layoutParams.width = AutoSizeUtils.mm2px(getContext(), 100 + adapter.getCount() * 380 + (adapter.getCount() - 1) * 50);
        getGridView().setLayoutParams(layoutParams);
        getGridView().requestFocus();

        getGridView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Centers the selected tile in the scroll view. With a tile left of 860, a tile
                // width of 380 and a scroll view 1920 wide, scrollX is 860 + 190 - 960 = 90.
                int scrollX = view.getLeft() + (view.getWidth() / 2) - (getScrollView().getWidth() / 2);
                getScrollView().smoothScrollTo(scrollX, 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Subclasses may override to hide/show specific items
     */
    protected boolean shouldHideItem(String title) {
        // Push and privacy items are always hidden in this class, so togglePush and
        // showPrivacyDialog are reachable only when a subclass overrides this. The definition
        // item follows FunctionManager.
        if (title.equals(getString(R.string.videoplay_controllay_definition_set))) {
            return !FunctionManager.getInstance().isDefinitionEnabled();
        } else if (title.equals(getString(R.string.activity_set_text_push))) {
            return true;
        } else if (title.equals(getString(R.string.activity_set_text_privacy))) {
            return true;
        }
        return false;
    }

    protected void openAboutUs() {
        startFragmentWithArgs(CampaignFragment.class, CampaignFragment.buildArgs("", "aboutUs"));
    }

    @Override
    protected FragmentSettingsBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentSettingsBinding.inflate(inflater, container, false);
    }

    @Nullable
    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupGrid();
    }

    /**
     * Dispatches by comparing the tile title with localized strings. Any title change in resources
     * must therefore stay in step with createSetEntities and shouldHideItem. An exception from any
     * handler is caught and only logged through Logger.d.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        try {
            SetEntity entity = adapter.getItem(pos);
            if (entity.title.equals(getString(R.string.activity_set_text_clearchach))) {
                showClearCacheDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_appupdate))) {
                checkAppUpdate();
            } else if (entity.title.equals(getString(R.string.activity_set_text_aboutjmake))) {
                openAboutUs();
            } else if (entity.title.equals(getString(R.string.activity_set_text_aboutlocal))) {
                openAboutLocal();
            } else if (entity.title.equals(getString(R.string.activity_set_text_decoder))) {
                showDecodeDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_surface_mode))) {
                showSurfaceModeDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_system))) {
                openSystemSettings();
            } else if (entity.title.equals(getString(R.string.effect_set))) {
                Class<? extends BaseFragment> actClass;
                // EffectFragment is chosen only when NetworkChecker reports effects available and
                // a primary or secondary effect mode is active; in every other case
                // MediaEffectFragment opens.
                if (NetworkChecker.getInstance().isEffectAvailable(getContext()) && (NetworkChecker.getInstance().isPrimaryEffectMode() || NetworkChecker.getInstance().isSecondaryEffectMode())) {
                    actClass = EffectFragment.class;
                } else {
                    actClass = MediaEffectFragment.class;
                }
                startFragment(actClass);
            } else if (entity.title.equals(getString(R.string.activity_set_text_wechat_pointsong_channel))) {
                showWechatChannelDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_vedio_play_channel))) {
                showVedioChannelDialog();
            } else if (entity.title.equals(getString(R.string.videoplay_controllay_definition_set))) {
                // The dialog text follows the current h265 flag: true shows the close tips and
                // false the open tips. When there is no stored config, nothing opens.
                ConfigBean configBean = ConfigInfoUtil.Companion.getInstance().getConfig(requireContext());
                if (configBean != null) {
                    if (configBean.h265) {
                        showDefinitionDialog(true);
                    } else {
                        showDefinitionDialog(false);
                    }
                }
            } else if (entity.title.equals(getString(R.string.activity_set_text_push))) {
                togglePush();
            } else if (entity.title.equals(getString(R.string.activity_set_text_privacy))) {
                showPrivacyDialog();
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    protected void openAboutLocal() {
        startFragment(AboutFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Confirming runs clearCache; cancelling only closes the dialog.
     */
    protected void showClearCacheDialog() {
        new UniversalDialog.Builder(getChildFragmentManager())
                // 标题
                .setTitle(R.string.notitce)
                // 内容
                .setMessage(R.string.activity_set_clearcatch_notice)
                // 设置取消
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.cancle))
                // 清除缓存
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.ensure).setOnClickListener((dialog, view) -> clearCache(dialog, view)))
                // 创建
                .build()
                // 显示
                .showDialog();
    }

    private void clearCache(UniversalDialog dialog, View view) {
        // clearStorage runs on the io scheduler and its callbacks arrive on the main thread.
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        Observable.create((ObservableEmitter<String> e) -> clearStorage(e))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator is shown on subscribe and hidden by both onError
                        // and onComplete. Only completion shows the success toast, and onNext
                        // never fires because clearStorage emits no items.
                        showLoading();
                    }

                    @Override
                    public void onNext(String dataModel) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(getString(R.string.clearsucced));
                    }
                });
    }

    /**
     * Cleans each available storage path and the app cache, then completes without emitting. An
     * exception thrown here is delivered to the onError handler in clearCache.
     */
    private void clearStorage(ObservableEmitter<String> emitter) throws Exception {
        List<StorageInfo> storageInfoList = StorageUtil.Companion.getInstance().listAvailableStorage(getContext());
        for (StorageInfo storageInfo : storageInfoList) {
            StorageCleaner.cleanPath(getContext(), storageInfo.getPath());
            StorageCleaner.cleanCache(getContext());
        }
        emitter.onComplete();
    }

    /**
     * Seeds originalDecodeMode and decodeMode from APPUtils before showing the dialog. A stored
     * value outside 1 to 3 leaves no radio button checked, but decodeMode still holds that value.
     */
    protected void showDecodeDialog() {
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(getSafeContext()).inflate(R.layout.dialog_decode_set_content, null);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.dialog_decode_set_group);
        RadioButton media_Radio = (RadioButton) contentView.findViewById(R.id.dialog_decode_set_media);
        RadioButton common_ijk_Radio = (RadioButton) contentView.findViewById(R.id.dialog_decode_set_common_ijk);
        RadioButton common_exo_Radio = (RadioButton) contentView.findViewById(R.id.dialog_decode_set_common_exo);

        // All three options are made visible before the current mode is checked.
        media_Radio.setVisibility(View.VISIBLE);
        common_ijk_Radio.setVisibility(View.VISIBLE);
        common_exo_Radio.setVisibility(View.VISIBLE);
        originalDecodeMode = APPUtils.getDecodeMode(getSafeContext());
        switch (originalDecodeMode) {
            case 1:
                radioGroup.check(R.id.dialog_decode_set_media);
                break;
            case 2:
                radioGroup.check(R.id.dialog_decode_set_common_ijk);
                break;
            case 3:
                radioGroup.check(R.id.dialog_decode_set_common_exo);
                break;
        }
        decodeMode = originalDecodeMode;
        // The listener is attached after the initial check, so that check does not pass through
        // onDecodeModeChecked.
        radioGroup.setOnCheckedChangeListener((group, i) -> onDecodeModeChecked(group, i));
        // 对话框
        new UniversalDialog.Builder(getChildFragmentManager())
                // 标题
                .setTitle(R.string.dialog_decode_set_title)
                // 内容
                .setContentView(contentView)
                // 设置取消
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.cancle))
                // 设置确定
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.ensure).setOnClickListener((dialog, view) -> saveDecodeMode(dialog, view)))
                // 创建
                .build()
                // 显示
                .showDialog();
    }

    /**
     * The show flag is the stored h265 state and only picks the message. Confirming posts
     * EventKeyFunction(48) for a subscriber to act on; this method stores nothing itself.
     */
    private void showDefinitionDialog(boolean show) {
        int desc;
        if (show) {
            desc = R.string.dialog_definition_close_tips;
        } else {
            desc = R.string.dialog_definition_open_tips;
        }
        // 对话框
        new UniversalDialog.Builder(getChildFragmentManager())
                // 标题
                .setTitle(R.string.notitce)
                // 内容
                .setMessage(desc)
                // 设置取消
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.cancle))
                // 设置确定
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.ensure).setHighlighted(true).setOnClickListener((dialog, view) -> {
                    //保存的逻辑，发事件切换码流
                    EventBus.getDefault().post(new EventKeyFunction(48));
                }))
                // 创建
                .build()
                // 显示
                .showDialog();
    }

    /**
     * Reads the current push flag from APPUtils and writes its inverse. The tile icon is not
     * touched here; eventPushChanged swaps it when an EventPushEnableChange arrives.
     */
    private void togglePush() {
        APPUtils.setPushEnabled(!APPUtils.isPushEnabled());
    }

    /**
     * An unrecognized checked id leaves decodeMode unchanged.
     */
    private void onDecodeModeChecked(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.dialog_decode_set_media:
                decodeMode = 1;
                break;
            case R.id.dialog_decode_set_common_ijk:
                decodeMode = 2;
                break;
            case R.id.dialog_decode_set_common_exo:
                decodeMode = 3;
                break;
        }
    }

    /**
     * Does nothing when the selection equals the mode read when the dialog opened. Otherwise it
     * stores the mode as a string, updates APPUtils and restarts playback. The RestorePlay is
     * taken from the activity before setDecodeMode and handed back to restorePlayState afterwards.
     */
    private void saveDecodeMode(UniversalDialog dialog, View view) {
        if (originalDecodeMode != decodeMode) {
            PreferenceStore.getInstance().putString(Preference.USER_DECODE_MODE, String.valueOf(decodeMode));
            RestorePlay call = getBaseActivity().getRestorePlay();
            APPUtils.setDecodeMode(getSafeContext(), decodeMode);
            //让播放器针对解码模式重新调整
            getBaseActivity().restorePlayState(call);
            onSettingsApplied();
        }
    }

    /**
     * Unlike saveDecodeMode, the preference is written on every confirm. APPUtils and playback are
     * touched only when the surface mode actually changed.
     */
    private void saveSurfaceMode(UniversalDialog dialog, View view) {
        PreferenceStore.getInstance().putString(Preference.USER_SURFACE_MODE, String.valueOf(surfaceMode));
        if (originalSurfaceMode != surfaceMode) {
            RestorePlay call = getBaseActivity().getRestorePlay();
            APPUtils.setSurfaceMode(getSafeContext(), surfaceMode);
            //让播放器针对surface模式重新调整
            getBaseActivity().restorePlayState(call);
        }
    }

    /**
     * The selected source is passed as the second argument of updatePushChannel, with null as the
     * first; saveVedioChannel uses the opposite order.
     */
    private void saveWechatChannel(CdnPushDialog cdnPushDialog, UniversalDialog dialog, View view) {
        final String source = cdnPushDialog.getSelectedSource();

        ApiClient.getInstance().updatePushChannel(null, source, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // On success the cached config is read again. Each push entry is marked selected
                // exactly when its source equals the chosen one, so every other entry is cleared.
                // The config is then written back as JSON for createSetEntities and the dialogs to
                // read.
                ConfigCDNPushBean configCDNPushBean = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
                for (ConfigCDNPushBean.PushBean pushBean : configCDNPushBean.getPush()) {
                    pushBean.setSelected(pushBean.getSource().equals(source));
                }
                PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, JSON.toJSONString(configCDNPushBean));
                showToast(R.string.activity_set_text_save_channel_suc_wechat);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // On failure the cached config is left untouched, and the failure toast shows
                // after the callback's default onError.
                showToast(R.string.activity_set_text_save_channel_failure);
            }
        });
    }

    /**
     * An unrecognized checked id leaves surfaceMode unchanged.
     */
    private void onSurfaceModeChecked(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.dialog_surface_mode_set_sur:
                surfaceMode = 1;
                break;
            case R.id.dialog_surface_mode_set_tex:
                surfaceMode = 2;
                break;
            case R.id.dialog_surface_mode_set_gls:
                surfaceMode = 3;
                break;
        }
    }

    private void saveVedioChannel(VideoChannelDialog videoChannelDialog, UniversalDialog dialog, View view) {
        final String source = videoChannelDialog.getSelectedSource();

        ApiClient.getInstance().updatePushChannel(source, null, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ConfigCDNPushBean configCDNPushBean = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
                // Same selection update as saveWechatChannel, applied to the CDN list instead of
                // the push list.
                for (ConfigCDNPushBean.CdnBean cdnBean : configCDNPushBean.getCdn()) {
                    cdnBean.setSelected(cdnBean.getSource().equals(source));
                }
                PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, JSON.toJSONString(configCDNPushBean));
                showToast(R.string.activity_set_text_save_channel_suc);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                showToast(R.string.activity_set_text_save_channel_failure);
            }
        });
    }

    /**
     * Follows the same seed, listen and confirm sequence as showDecodeDialog, using surfaceMode
     * and originalSurfaceMode.
     */
    protected void showSurfaceModeDialog() {
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(getSafeContext()).inflate(R.layout.dialog_surfacemode_set_content, null);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.dialog_surface_mode_set_group);

        originalSurfaceMode = APPUtils.getSurfaceMode(getSafeContext());
        switch (originalSurfaceMode) {
            case 1://1-Surface模式
                radioGroup.check(R.id.dialog_surface_mode_set_sur);
                break;
            case 2://2-Texture模式
                radioGroup.check(R.id.dialog_surface_mode_set_tex);
                break;
            case 3://3-GLSurface模式
                radioGroup.check(R.id.dialog_surface_mode_set_gls);
                break;
        }
        surfaceMode = originalSurfaceMode;
        // Attached after the initial check, so seeding the radio group does not change
        // surfaceMode.
        radioGroup.setOnCheckedChangeListener((group, i) -> onSurfaceModeChecked(group, i));
        // 对话框
        new UniversalDialog.Builder(getChildFragmentManager())
                // 标题
                .setTitle(R.string.dialog_surface_mode_set_title)
                // 内容
                .setContentView(contentView)
                // 设置取消
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.cancle))
                // 设置确定
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.ensure).setOnClickListener((dialog, view) -> saveSurfaceMode(dialog, view)))

                // 创建
                .build()
                // 显示
                .showDialog();
    }

    /**
     * Opens the platform settings screen. A failure to start it, such as no activity handling the
     * intent, is caught and logged.
     */
    protected void openSystemSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Asks MainService to fetch config with the update type and ACTION_UPDATE_SILENCE set to
     * false. eventEventConfig reacts to EventConfig carrying the same ACTION_UPDATE_APPLICATION
     * string. Without a network, the activity's network dialog is shown instead.
     */
    protected void checkAppUpdate() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            Intent intent = new Intent(getContext(), MainService.class);
            intent.setAction("ACTION_GET_CONFIGER");
            intent.putExtra("ACTION_GET_CONFIGER_TYPE", "ACTION_UPDATE_APPLICATION");
            intent.putExtra("ACTION_UPDATE_SILENCE", false);
            getContext().startService(intent);
        } else {
            getBaseActivity().showNetworkDialog();
        }
    }

    protected void showWechatChannelDialog() {
        // The CdnPushDialog instance is captured by the confirm lambda, so saveWechatChannel can
        // read its selected source after the user picks one.
        CdnPushDialog cdnPushDialog = new CdnPushDialog(getString(R.string.activity_set_text_wechat_pointsong_channel_notice));
        new UniversalDialog.Builder(getChildFragmentManager())
                // 高度
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                // 标题
                .setTitleText(getString(R.string.activity_set_text_wechat_pointsong_channel))
                // 内容
                .setContent(cdnPushDialog)
                // 设置取消
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.cancle))
                // 设置确定
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.ensure).setOnClickListener((dialog, view) -> saveWechatChannel(cdnPushDialog, dialog, view)))
                // 创建
                .build()
                // 显示
                .showDialog();
    }

    protected void showVedioChannelDialog() {
        // The variable holds a VideoChannelDialog; the confirm lambda passes it to
        // saveVedioChannel to read the chosen source.
        VideoChannelDialog cdnPushDialog = new VideoChannelDialog(getString(R.string.activity_set_text_vedio_play_channel_notice));
        new UniversalDialog.Builder(getChildFragmentManager())
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                // 标题
                .setTitleText(getString(R.string.activity_set_text_vedio_play_channel))
                // 内容
                .setContent(cdnPushDialog)
                // 设置取消
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.cancle))
                // 设置确定
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.ensure).setOnClickListener((dialog, view) -> saveVedioChannel(cdnPushDialog, dialog, view)))
                // 创建
                .build()
                // 显示
                .showDialog();
    }

    /**
     * Ignored while the fragment is hidden. For update events, state 18 hides loading and falls
     * through to 19, so both show the latest-version message with DeviceInfoUtil's version. State
     * 20 shows that message only when hasUpdate is false. For UHD events, 21 and 22 set the
     * definition tile's on and off icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventEventConfig(EventConfig eventConfig) {
        if (isHidden()) return;
        if ("ACTION_UPDATE_APPLICATION".equals(eventConfig.mEventAction)) {
            switch (eventConfig.mEventState) {
                case 16:
                    showLoading();
                    break;
                case 17:
                    hideLoading();
                    break;
                case 18:
                    hideLoading();
                    // 继续显示版本提示
                case 19:
                    DialogManager.getInstance().showMessage(getContext(), getString(R.string.activity_set_leatest_level) + DeviceInfoUtil.getInstance().getVersion());
                    break;
                case 20:
                    if (!eventConfig.hasUpdate)
                        DialogManager.getInstance().showMessage(getContext(), getString(R.string.activity_set_leatest_level) + DeviceInfoUtil.getInstance().getVersion());
                    break;
            }
        } else if ("ACTION_UHD_SET".equals(eventConfig.mEventAction)) {
            switch (eventConfig.mEventState) {
                case 21:
                    updateItemIcon(getResources().getString(R.string.videoplay_controllay_definition_set), R.drawable.videoplay_uhd_on);
                    break;
                case 22:
                    updateItemIcon(getResources().getString(R.string.videoplay_controllay_definition_set), R.drawable.videoplay_uhd_off);
            }
        }
    }

    /**
     * Unlike eventEventConfig, this runs even while the fragment is hidden, and it changes only
     * the push tile's icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventPushChanged(EventPushEnableChange eventPushEnableChange) {
        if (eventPushEnableChange.getEnable()) {
            updateItemIcon(getString(R.string.activity_set_text_push), R.drawable.icon_set_push_enable);
        } else {
            updateItemIcon(getString(R.string.activity_set_text_push), R.drawable.icon_set_push_unenable);
        }
    }

    /**
     * Searches by title and changes only the first match. When the title is not in the adapter,
     * for example a tile filtered out in createSetEntities, nothing is updated. The entity is
     * mutated in place, then written back at its index through adapter.set.
     */
    private void updateItemIcon(String title, @DrawableRes int drawableId) {
        SetEntity setEntity = null;
        int index = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            setEntity = adapter.getItem(i);
            if (title.equals(setEntity.title)) {
                setEntity.resId = drawableId;
                index = i;
                break;
            }
        }
        // 只更新找到的项
        if (index >= 0) {
            adapter.set(index, setEntity);
        }
    }

    /**
     * Null-safe: a missing config, a null CDN list or an empty list all count as absent.
     */
    private boolean hasCdn(ConfigCDNPushBean configCDNPushBean) {
        return configCDNPushBean != null && configCDNPushBean.getCdn() != null && configCDNPushBean.getCdn().size() > 0;
    }

    /**
     * Same rule as hasCdn, applied to the push list.
     */
    private boolean hasPush(ConfigCDNPushBean configCDNPushBean) {
        return configCDNPushBean != null && configCDNPushBean.getPush() != null && configCDNPushBean.getPush().size() > 0;
    }

    /**
     * Height is 1100 converted with mm2px. The single button only dismisses the dialog, which can
     * also be cancelled.
     */
    private void showPrivacyDialog() {
        AppLogger.getInstance().log("showPrivacyDialog()", "显示权限弹窗");
        int height = AutoSizeUtils.mm2px(getContext(), 1100);
        new UniversalDialog.Builder(getChildFragmentManager())
                // 标题
                .setTitle(R.string.privacy_dialog_title)
                .setContent(new PrivacyDialog())
                .setCancelable(true)
                .setHeight(height)
                // 设置确定
                .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.known).setHighlighted(true)
                        .setOnClickListener((dialog, view) -> dialog.dismiss()))
                // 创建
                .build()
                // 显示
                .showDialog();
    }
}
