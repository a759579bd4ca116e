/*
 * Builds the home screen: a strip of radio-button tabs over a ViewPager of EPG pages, with one tab
 * and one PageHolder made from each EpgPage. Tab lists come from three places: the network request
 * in loadTabs, the presenter through showTabs, and pages stored on the device when loading fails.
 * Each path clears and rebuilds tabGroup and pages together, so child i of tabGroup and
 * pages.get(i) always describe the same page. Tab checks, page changes and PageHolder edge
 * callbacks move D-pad focus between tabs and pages and redraw the focus border and background.
 * EventBus handlers keep song counts, download and install progress, push and VIP state current;
 * each time the screen becomes visible it requests a campaign dialog and may ask for login.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.adapter.ImageOptions;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.databinding.FragmentHomeBinding;
import cn.calnovo.karaoke.box.dialog.CampaignDialog;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.PresetVipDialog;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.event.EventAppChange;
import cn.calnovo.karaoke.box.model.event.EventDownloadSync;
import cn.calnovo.karaoke.box.model.event.EventInstallState;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventLittleFlag;
import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventPushEnableChange;
import cn.calnovo.karaoke.box.model.event.EventRefreshTabs;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.CampaignBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.EpgFrame;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.proxy.ProxyProperty;
import cn.calnovo.karaoke.box.model.proxy.SocketProxyProperty;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.mvp.home.HomePresenter;
import cn.calnovo.karaoke.box.mvp.home.HomeView;
import cn.calnovo.karaoke.box.mvp.music.MusicListLoader;
import cn.calnovo.karaoke.box.navigation.TargetLauncher;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.service.AppInstallService;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.APPUtils;
import cn.calnovo.karaoke.box.utils.ClockUtil;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.DrawableUtil;
import cn.calnovo.karaoke.box.utils.ListUtil;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnovo.epg.LifeState;
import com.calnovo.epg.PageAdapter;
import com.calnovo.epg.holder.LocalApkPageHolder;
import com.calnovo.epg.holder.PageCallback;
import com.calnovo.epg.holder.PageHolder;
import com.calnovo.epg.model.BackColorStyle;
import com.calnovo.epg.model.EpgFlipImage;
import com.calnovo.epg.model.EpgLoopImage;
import com.calnovo.epg.model.EpgMusicListStyle;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.EpgRandomImage;
import com.calnovo.epg.model.target.TargetAdOpen;
import com.calnovo.epg.model.target.TargetApkGroup;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.model.target.TargetGoodsOpen;
import com.calnovo.epg.model.target.TargetInfo;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.model.target.TargetSendBroadcast;
import com.calnovo.epg.model.target.TargetUrlOpen;
import com.calnovo.epg.model.target.TargetWebOpen;
import com.calnovo.epg.view.EpgItemView;
import com.calnovo.epg.view.recyclerview.MusicRecyclerView;
import com.calnovo.sdk.push.MPushAgent;
import com.calnovo.sdk.util.NetworkUtil;
import com.calnovo.sdk.util.StringUtil;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;
import com.calnovo.sdk.view.titleview.MainTitleButton2;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.reactivex.disposables.Disposable;
import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Acts as the listener for the tab group, every PageHolder, the PageAdapter and each EpgItemView,
 * and as the HomeView the presenter reports to, so all these callbacks land in this one object and
 * share its fields.
 */
public class HomeFragment extends BaseFragment<FragmentHomeBinding> implements RadioGroup.OnCheckedChangeListener, PageHolder.OnItemListener, PageCallback, EpgItemView.OnItemListener, PageHolder.OnEdgeListener, HomeView
{
    /**
     * Built once in initViewPager over the same list object as pages; updateTabViews calls
     * notifyDataSetChanged after each rebuild so the pager sees the new holders.
     */
    PageAdapter pageAdapter;
    /**
     * Set to RESUME in onResume and STOP in onStop; onFocusRestore reads it to restore focus only
     * after the fragment has been stopped.
     */
    private LifeState lifeState;
    /**
     * Kept index-aligned with the children of tabGroup: addPage appends one tab and one holder per
     * EpgPage, and clearPages empties both. onCheckedChanged, onPageSelected, focusTab and the
     * edge callbacks depend on this alignment.
     */
    List<PageHolder> pages;
    /**
     * Kept so cancelRequests can dispose a pending campaign request before a new one starts and
     * when the fragment is destroyed.
     */
    private Disposable campaignDisposable;
    /**
     * Created lazily by the first showCampaign call and reused afterwards; stays null until then,
     * which dismissCampaign allows for.
     */
    private CampaignDialog campaignDialog;
    /**
     * Fallback background image for pages that set neither their own image nor their own colour.
     * It is chosen at random in loadTabs or set by setDefaultBackground.
     */
    private String bgImageUrl;
    /**
     * Fallback gradient, used by updateBackground only when bgImageUrl is empty.
     */
    private BackColorStyle bgColorStyle;
    private HomePresenter presenter;
    /**
     * Read from the fragment arguments by parseArguments; the tab whose screenId equals it becomes
     * the page the pager opens on.
     */
    private String screenId;
    /**
     * Starts at 1, so the first updatePageBlackWhite(0) for a gray user sees a real change to 0
     * and applies it. setBlackWhite skips calls that would not change the value.
     */
    private int blackWhiteState = 1;
    /**
     * Retry count per identifier passed to onPageLoadFailed. A missing entry counts as 1, and each
     * retry stores one more. Trace: failures one to four find 1, 2, 3 and 4, retry and store 2 to
     * 5; the fifth failure finds 5 and stops, so each identifier gets four retries.
     */
    private Map<String, Integer> errorRetryCounts = new HashMap<>();
    /**
     * Index into pages of the tab matching screenId, recorded by addPageFragment. updateTabViews
     * jumps there only when it is not 0 and more than one page exists.
     */
    private int initialPageIndex = 0;
    /**
     * Counts loadLocalTabs calls. Reset to 0 by a successful tab load, so the local fallback runs
     * at most twice between successes.
     */
    private int tabsRetryCount = 0;
    /**
     * Makes onPageCreated give focus to the first created page header only once per tab rebuild;
     * clearPages resets it.
     */
    private boolean radioFocusRequested = false;
    /**
     * Set true after a tab load succeeds while the device reports a connection. loadTabs does
     * nothing while it is true; handleError sets it false so the next network event fetches tabs
     * again.
     */
    private boolean networkAvailable;

    /**
     * Runs after the tabs and holders are added. The adapter is notified first, so that checking
     * tab 0, which fires onCheckedChanged and calls setCurrentItem, works on the new pages.
     */
    private void updateTabViews()
    {
        try
        {
            pageAdapter.notifyDataSetChanged();
            if (getBinding().tabGroup.getChildCount() > 0)
            {
                ((RadioButton) getBinding().tabGroup.getChildAt(0)).setChecked(true);
            }
            if (getBinding().tabGroup.getChildCount() > 1)
            {
                // The tab strip is shown only with two or more tabs. With one tab, the title bar's
                // down focus is cleared.
                getBinding().tabGroup.setVisibility(View.VISIBLE);
                getBinding().tabScroll.setVisibility(View.VISIBLE);
                getBinding().titleView.setFocusDownId(getBinding().tabGroup.getId());
            }
            else
            {
                getBinding().tabGroup.setVisibility(View.GONE);
                getBinding().tabScroll.setVisibility(View.GONE);
                getBinding().titleView.setFocusDownId(View.NO_ID);
            }
            // Opens the page named by the arguments without animation. A single page has nothing
            // to jump to.
            if (initialPageIndex != 0 && pages.size() > 1)
            {
                getBinding().pager.setCurrentItem(initialPageIndex, false);
            }
            // Called directly because setCurrentItem on the page already shown does not fire
            // onPageSelected, which would otherwise set the background.
            updateBackground(getBinding().pager.getCurrentItem());
        }
        catch (Exception e)
        {
            handleError(e);
        }
    }

    /**
     * Empties pages and the tab group in the same step so they stay aligned. It also resets
     * radioFocusRequested so the next created page header takes focus.
     */
    private void clearPages()
    {
        try
        {
            radioFocusRequested = false;
            pages.clear();
            getBinding().tabGroup.removeAllViews();
        }
        catch (Exception e)
        {
            handleError(e);
        }
    }

    /**
     * The tab is added before the holder; both are appended at the end, so the new tab and the new
     * holder get the same index.
     */
    private void addPage(EpgPage page)
    {
        addRadioTab(page);
        addPageFragment(page);
    }

    /**
     * Returns false when no config is stored, so black-and-white mode is never applied without
     * one.
     */
    private boolean isGrayUser()
    {
        ConfigBean configBean = ConfigInfoUtil.Companion.getInstance().getConfig(getBaseActivity());
        return configBean != null ? configBean.gray : false;
    }

    /**
     * A single colour gives a plain ColorDrawable. Two or more colours give a GradientDrawable
     * with the style's orientation and gradient type. A null or empty colour array returns null,
     * and setBackground(null) clears the background.
     */
    private Drawable createBackgroundDrawable(BackColorStyle color)
    {
        if (color.getGradualColor() != null && color.getGradualColor().length != 0)
        {
            if (color.getGradualColor().length == 1)
            {
                return new ColorDrawable(color.getGradualColor()[0]);
            }
            else
            {
                GradientDrawable myGrad = new GradientDrawable(color.getGradientOrientation(), color.getGradualColor());
                myGrad.setGradientType(color.getStyle());
                return myGrad;
            }
        }
        return null;
    }

    /**
     * Counts the songs in LoopDispatcher's list, with a null list counting as 0.
     */
    private int getSongCount()
    {
        List<MusicListInfoBean.MusicInfo> musicInfos = LoopDispatcher.getInstance().getMusicList();
        int songCount = musicInfos == null ? 0 : musicInfos.size();
        return songCount;
    }

    /**
     * Copies the wildcard-typed list into a new List<EpgPage> so it fits the loop in showTabs; the
     * EpgPage objects themselves are shared, not copied.
     */
    private List<EpgPage> copyPages(List<? extends EpgPage> source)
    {
        List<EpgPage> copy = new ArrayList<>();
        for (int i = 0; i < source.size(); i++)
        {
            copy.add(source.get(i));
        }
        return copy;
    }

    /**
     * Does nothing before showCampaign has created the dialog.
     */
    private void dismissCampaign()
    {
        if (campaignDialog != null)
        {
            campaignDialog.dismiss();
        }
    }

    /**
     * Expects the "data" argument to be a JSON string with a nested "data" object, for example
     * {"data":{"screenId":"s1"}}, which sets screenId to "s1". A missing nested object leaves
     * screenId unchanged. Malformed JSON throws JSONException, which initViews catches and prints.
     */
    private void parseArguments() throws Exception
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String data = bundle.getString("data");
            if (!TextUtils.isEmpty(data))
            {
                org.json.JSONObject dataJo = new org.json.JSONObject(data);
                org.json.JSONObject nestedData = dataJo.optJSONObject("data");
                if (nestedData != null)
                {
                    screenId = nestedData.optString("screenId");
                }
            }
        }
    }

    /**
     * Starts the push client only when push is enabled and a push token exists. Each proxy is
     * built only when its host is non-empty, otherwise null is passed. init must run before
     * startPush on the same agent instance.
     */
    private void initPush()
    {
        boolean isConnect = SingletonPlayerControl.getInstance().isPushEnabled();
        if (!isConnect)
        {
            return;
        }
        String pushToken = DeviceInfoUtil.getInstance().getPushToken();
        if (TextUtils.isEmpty(pushToken))
        {
            return;
        }
        String pushSecret = DeviceInfoUtil.getInstance().getPushSecret();
        Proxy proxyConfig = null;
        if (!TextUtils.isEmpty(ProxyProperty.getHost()))
        {
            proxyConfig = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(ProxyProperty.getHost(), ProxyProperty.getPort()));
        }
        Proxy socketProxyConfig = null;
        if (!TextUtils.isEmpty(SocketProxyProperty.getHost()))
        {
            socketProxyConfig = new Proxy(Proxy.Type.SOCKS,
                    new InetSocketAddress(SocketProxyProperty.getHost(), SocketProxyProperty.getPort()));
        }
        MPushAgent.getInstance(getBaseActivity()).init(SingletonPlayerControl.getInstance().getPushAppKey(), pushSecret,
                pushToken, pushToken, APPUtils.getVersionName(), proxyConfig, socketProxyConfig);
        MPushAgent.getInstance(getBaseActivity()).startPush();
    }

    /**
     * parseArguments runs before any page is added, so addPageFragment can compare against
     * screenId. The check listener and the ViewPager must be in place before the first tab list
     * arrives.
     */
    private void initViews()
    {
        try
        {
            parseArguments();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        updatePageBlackWhite(0);
        getBinding().tabGroup.setOnCheckedChangeListener(this);
        initViewPager();
        // Calls the subscriber method directly with the current flag, so the push view in the
        // title is correct before any event is posted.
        eventUpdatePushStatus(new EventPushEnableChange(
                SingletonPlayerControl.getInstance().isPushEnabled()));
        getBinding().titleView.setItemFocusChangeListener(this);
        getBinding().titleView.setItemClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HomeFragment.this.onClick(v);
            }
        });
        // When the device is not enabled, DeviceDisableFragment opens and the VIP expiry check is
        // skipped.
        if (!APPUtils.isDeviceEnabled(getContext()))
        {
            startFragment(DeviceDisableFragment.class);
        }
        else
        {
            checkVipExpire();
        }
    }

    /**
     * Set true by tryAutoLogin after it shows the login screen. Later tryAutoLogin calls then
     * return early unless the login type is 1.
     */
    boolean expireDialogShown;

    /**
     * Reacts only to ACTION_DOWN. Back or Escape closes the dialog and tries login; any other key
     * opens FreeGetVipFragment and closes the dialog. Returning false leaves the key unconsumed
     * for the dialog's own handling.
     */
    private boolean onPresetVipKey(PresetVipDialog dialog,
            DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    dialog.dismissAllowingStateLoss();
                    tryAutoLogin();
                    break;
                default:
                    startFragmentWithArgs(FreeGetVipFragment.class, null);
                    dialog.dismissAllowingStateLoss();
                    break;
            }
        }
        return false;
    }

    /**
     * Runs from the dialog's ready listener, so the page loads only once the dialog reports it is
     * ready.
     */
    private void showCampaignPage(String url)
    {
        campaignDialog.loadUrl(url);
    }

    /**
     * Both expiry dialog choices, repay and renew, open the same PaymentFragment.
     */
    private void onPayRepay(UniversalDialog dialog, View v)
    {
        startFragment(PaymentFragment.class);
    }

    private void onPayRenew(UniversalDialog dialog, View v)
    {
        startFragment(PaymentFragment.class);

    }

    /**
     * Synchronized with setTabs. The counter rises before the check, so calls one and two load
     * stored pages and the third returns. This also stops the loop setTabs(empty) →
     * showNetworkLost → loadLocalTabs when stored pages are empty.
     */
    private synchronized void loadLocalTabs()
    {
        tabsRetryCount++;
        if (tabsRetryCount > 2)
        {
            return;
        }
        // A null result loads nothing; a non-null empty list goes to setTabs, which routes back to
        // showNetworkLost.
        List<EpgPage> epgRootPages = SingletonPlayerControl.getInstance().loadEpgPages(getBaseActivity());
        if (epgRootPages != null)
        {
            setTabs(epgRootPages);
        }
    }

    /**
     * Shows the tip on every failure. Stored pages are loaded only while the pager has no child
     * views. Exceptions are logged and dropped.
     */
    private void showNetworkLost()
    {
        try
        {
            showTip(getString(R.string.network_lose_play_notify));
            // 尚无页面时使用本地数据
            if (getBinding().pager.getChildCount() <= 0)
            {
                loadLocalTabs();
            }
        }
        catch (Exception e)
        {
            Logger.d(e.toString());
        }
    }
    /**
     * Warms Glide's cache for the music list backgrounds. It skips empty paths and does nothing
     * when the fragment has no context.
     */
    private void preloadImages(String... imagePaths)
    {
        if (getContext() == null)
        {
            return;
        }
        for (String imagePath : imagePaths)
        {
            if (!TextUtils.isEmpty(imagePath))
            {
                Glide.with(getContext())
                        .load(imagePath)
                        .apply(ImageOptions.create(getContext()))
                        .preload();
            }
        }
    }

    /**
     * Always pushes the current user to the title view. The message is changed only while
     * expireDialog is showing. Example: a VIP user (status 1) expiring in 10 days (less than 15
     * days in milliseconds) gets the close-to-expire message; a past expiry gets already-expired,
     * or not-VIP when status is -1; an expiry more than 15 days ahead with isRemind not 1
     * dismisses the dialog.
     */
    private void refreshVipState()
    {
        UserBean userBean = UserInfoUtil.getInstance().getUserInfo();
        if (userBean == null)
        {
            return;
        }
        getBinding().titleView.setUserInfo(userBean);
        if (expireDialog == null || !expireDialog.isShowing())
        {
            return;
        }
        // Measured against ClockUtil's clock, while checkVipExpire uses the server time stored in
        // the config.
        long time = userBean.expireTime - ClockUtil.getInstance().currentTimeMillis();
        if (time < (long) 15 * (long) 24 * 60 * 60 * 1000 || userBean.isRemind == 1)
        {
            if (time < 0 || userBean.vipStatus != 1)
            {
                expireDialog.updateMessage(getString(userBean.vipStatus == -1
                        ? R.string.dialog_content_notvip : R.string.dialog_already_expire));
            }
            else
            {
                expireDialog.updateMessageRes(R.string.dialog_close_expire);
            }
        }
        else
        {
            expireDialog.dismissAllowingStateLoss();
        }
    }
    /**
     * Requests the EPG frame only while networkAvailable is false, so once a load succeeds, later
     * network events do not fetch again until handleError clears the flag.
     */
    private void loadTabs()
    {
        if (networkAvailable)
        {
            return;
        }
        ApiClient.getInstance().requestEpgFrame(new ApiCallback<CacheResult<EpgFrame>>()
        {
            @Override
            public void onSuccess(CacheResult<EpgFrame> response)
            {
                // A response resets the local-fallback counter. One random background image is
                // chosen; a random colour is chosen only when there are no images.
                tabsRetryCount = 0;
                String[] bgImages = response.data.getBgImgGroup();
                ArrayList<BackColorStyle> bgColors = response.data.getBgColorGroup();
                if (bgImages != null && bgImages.length > 0)
                {
                    // nextInt(length) yields 0 to length-1; with three images the index is 0, 1 or
                    // 2.
                    bgImageUrl = bgImages[new Random().nextInt(bgImages.length)];
                }
                else if (bgColors != null && bgColors.size() > 0)
                {
                    bgColorStyle = bgColors.get(new Random().nextInt(bgColors.size()));
                }
                List<EpgPage> epgPages = response.data.getTabs();
                setTabs(epgPages);
                // Set after setTabs and only when NetworkUtil reports a connection; otherwise the
                // flag stays false and the next network event requests again.
                if (NetworkUtil.isConnected(getBaseActivity()))
                {
                    networkAvailable = true;
                }
            }

            @Override
            public void onError(ApiException e)
            {
                // A failed request shows the network tip and falls back to stored pages when no
                // page is shown yet.
                super.onError(e);
                showNetworkLost();
            }
        });
    }

    /**
     * Applies only to gray users: page 0 gets state 0 and every other page state 1. Other users
     * keep the initial state.
     */
    private void updatePageBlackWhite(int index)
    {
        if (isGrayUser())
        {
            setBlackWhite(index == 0 ? 0 : 1);
        }
    }

    /**
     * Skips unchanged states, so a swipe between two non-first pages does not redraw the root
     * layout.
     */
    private void setBlackWhite(int state)
    {
        if (state == blackWhiteState)
        {
            return;
        }
        blackWhiteState = state;
        // The root layout is invalidated after the state changes so the new mode is drawn.
        getBinding().rootLayout.setBlackWhite(state);
        getBinding().rootLayout.invalidate();
    }

    /**
     * Skips the divider when the colour is empty or the height is not positive. The height is in
     * mm and converted to px by AutoSize. Color.parseColor throws IllegalArgumentException on a
     * malformed colour, which reaches onMusicListCreated.
     */
    private void applyDivider(String dividerColor, float dividerHeight,
            MusicRecyclerView music)
    {
        if (StringUtil.isEmpty(dividerColor) || dividerHeight <= 0)
        {
            return;
        }
        music.setDivider(new ColorDrawable(Color.parseColor(dividerColor)));
        music.setDividerHeight(AutoSizeUtils.mm2px(getContext(), dividerHeight));
    }

    /**
     * Inflated with attach=false, then added by addView, so the tab's position in tabGroup follows
     * call order. Any exception goes to handleError.
     */
    private void addRadioTab(final EpgPage page)
    {
        try
        {
            final MainTitleButton2 radioButton = (MainTitleButton2) LayoutInflater.from(
                    getContext()).inflate(R.layout.view_home_menu_radio_button_two,
                    getBinding().tabGroup, false);
            radioButton.setTitleText(page.getName() + "");
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.mm2px(getBaseActivity(), page.getTextSize()));
            radioButton.getPaint().setFakeBoldText(page.isBold());
            if (page.getNameSrc() != null)
            {
                final int margin = AutoSizeUtils.mm2px(getBaseActivity(), 10);
                float maxHeight = AutoSizeUtils.mm2px(getBaseActivity(), page.getTextSize() + 10);
                // Pads the tab vertically when the text line plus margin is taller than the image
                // limit. Example in px: line height 40, margin 10, maxHeight 36 gives (40+10-36)/2
                // = 7 on top and bottom; a result of 0 or less gives no padding.
                int padding = radioButton.getLineHeight() + margin - (int) maxHeight > 0 ? (radioButton.getLineHeight() + margin - (int) maxHeight) / 2 : 0;
                if (StringUtil.isNotEmpty(page.getNameSrc().defaultSrc))
                {
                    // Loads the unselected name image; it is applied only when the load finishes,
                    // so the tab first shows its text alone.
                    Glide.with(radioButton).asDrawable().load(page.getNameSrc().defaultSrc).into(new CustomTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                @Nullable Transition<? super Drawable> transition)
                        {
                            Drawable drawable = resource;
                            // 超长压缩
                            if (resource.getIntrinsicHeight() > maxHeight)
                            {
                                // Shrinks tall images to maxHeight; for example, a 72 px high
                                // image with maxHeight 36 is scaled by 0.5.
                                float scale = maxHeight / resource.getIntrinsicHeight();
                                drawable = DrawableUtil.scale(resource, getResources(), scale);
                            }
                            radioButton.setPadding(radioButton.getPaddingLeft(), padding,
                                    radioButton.getPaddingRight(), padding);
                            radioButton.setLeftDefaultDrawable(drawable);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder)
                        {
                            // nothing to do
                        }
                    });
                }
                // Same load and scaling as the default image, but stored as the selected-state
                // drawable.
                if (StringUtil.isNotEmpty(page.getNameSrc().selectedSrc))
                {
                    Glide.with(radioButton).asDrawable().load(page.getNameSrc().selectedSrc).into(new CustomTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                @Nullable Transition<? super Drawable> transition)
                        {
                            Drawable drawable = resource;
                            // 超长压缩
                            if (resource.getIntrinsicHeight() > maxHeight)
                            {
                                float scale = maxHeight / resource.getIntrinsicHeight();
                                drawable = DrawableUtil.scale(resource, getResources(), scale);
                            }
                            radioButton.setPadding(radioButton.getPaddingLeft(), padding,
                                    radioButton.getPaddingRight(), padding);
                            radioButton.setLeftSelectedDrawable(drawable);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder)
                        {
                            // nothing to do
                        }
                    });
                }
            }
            // A focus gradient needs both a start and an end colour. A malformed colour is ignored
            // and the button keeps its default focus background. The 100 dp radius rounds the
            // ends.
            if (page.getFocusColor() != null && StringUtil.isNotEmpty(page.getFocusColor().startColor) &&
                    StringUtil.isNotEmpty(page.getFocusColor().endColor))
            {
                try
                {
                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[] {Color.parseColor(page.getFocusColor().startColor), Color.parseColor(page.getFocusColor().endColor)});
                    gradientDrawable.setCornerRadius(APPUtils.dp2px(getBaseActivity(), 100));
                    radioButton.setFocusBackgroundDrawable(gradientDrawable);
                }
                catch (Exception ignored)
                {
                }
            }
            // A missing or malformed colour string makes parseColor throw; that is logged and the
            // default text colour stays.
            try
            {
                radioButton.setFocusInnerColor(Color.parseColor(page.getTextColorSelected()));
            }
            catch (Exception e)
            {
                Logger.d(e.toString());
            }

            try
            {
                radioButton.setDefaultInnerColor(Color.parseColor(page.getTextColorDefault()));
            }
            catch (Exception e)
            {
                Logger.d(e.toString());
            }
            // A generated id is needed because RadioGroup tracks the checked button by id, and
            // onCheckedChanged, onTopEdge and onKeyDown find tabs by id. The tag keeps the page's
            // screenId.
            radioButton.setId(View.generateViewId());
            radioButton.setTag(page.getScreenId());
            getBinding().tabGroup.addView(radioButton);
            radioButton.setViewOnFocusChangeListener(this);
        }
        catch (Exception e)
        {
            handleError(e);
        }
    }

    /**
     * Pages whose ns is "localApk" get a LocalApkPageHolder, which eventAppChange refreshes; any
     * other ns gets a plain PageHolder. The fragment registers itself for item, edge and page
     * callbacks on each holder.
     */
    private void addPageFragment(EpgPage page)
    {
        try
        {
            String ns = page.getNs();
            PageHolder pageHolder;
            switch (ns)
            {
                case "localApk":
                    pageHolder = new LocalApkPageHolder(page);
                    break;
                default:
                    pageHolder = new PageHolder(page);
                    break;
            }
            pageHolder.setItemListener(this);
            pageHolder.setEdgeListener(this);
            pageHolder.setPageCallback(this);
            // pages.size() before the add is the index the new holder will take; if the third page
            // matches, initialPageIndex becomes 2. A null screenId field never matches.
            if (page.getScreenId().equals(screenId))
            {
                initialPageIndex = pages.size();
            }
            pages.add(pageHolder);
        }
        catch (Exception e)
        {
            handleError(e);
        }
    }

    /**
     * The dialog and its listener are created once. The ready listener is replaced on every call,
     * so the newest url is loaded. Closing the dialog restores focus, and onFinish closes this
     * fragment with no result.
     */
    private void showCampaign(String url)
    {
        if (campaignDialog == null)
        {
            campaignDialog = new CampaignDialog();
            campaignDialog.setCampaignListener(new CampaignDialog.CampaignListener()
                    {
                        @Override
                        public void onShow()
                        {
                        }

                        @Override
                        public void onClose()
                        {
                            restoreFocus();
                        }

                        @Override
                        public void onError(String targetType)
                        {
                        }

                        @Override
                        public void onTarget(String targetType, String targetData, String targetName)
                        {
                            try
                            {
                                // Handles four target types, each parsed from targetData with
                                // fastjson. Any other type does nothing, and parse errors are
                                // logged.
                                switch (targetType)
                                {
                                    case "pageOpen":
                                        TargetLauncher.openPage(HomeFragment.this,
                                                com.alibaba.fastjson.JSON.parseObject(targetData, TargetPageOpen.class),
                                                targetName);
                                        break;
                                    case "goodsOpen":
                                        TargetLauncher.openGoods(HomeFragment.this,
                                                com.alibaba.fastjson.JSON.parseObject(targetData, TargetGoodsOpen.class),
                                                targetName);
                                        break;
                                    case "urlOpen":
                                        TargetLauncher.openUrl(HomeFragment.this,
                                                com.alibaba.fastjson.JSON.parseObject(targetData, TargetUrlOpen.class),
                                                targetName);
                                        break;
                                    case "webOpen":
                                        TargetWebOpen targetWebOpen = com.alibaba.fastjson.JSON.parseObject(targetData, TargetWebOpen.class);
                                        TargetLauncher.openWebPage(HomeFragment.this, targetWebOpen, targetName, true);
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                Logger.d(e.toString());
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            finishWithData(null);
                        }
                    }
            );
        }
        campaignDialog.setOnReadyListener(() -> {
            showCampaignPage(url);
        });
        campaignDialog.show(getChildFragmentManager(), "campaign");
    }

    /**
     * Static so the static onItemClick can share it with other EPG screens. It returns when the
     * JSON lacks a target or target type, and shows an update notice for unknown types.
     */
    private static void handleTarget(BaseFragment<?> from, EpgItemView item, String targetJson)
    {
        TargetInfo targetInfo = com.alibaba.fastjson.JSON.parseObject(targetJson, TargetInfo.class);
        if (targetInfo == null || targetInfo.getTarget() == null || StringUtil.isEmpty(targetInfo.getTarget().getTargetType()))
        {
            return;
        }
        switch (targetInfo.getTarget().getTargetType())
        {
            case "pageOpen":
                TargetLauncher.openPage(from,
                        com.alibaba.fastjson.JSON.parseObject(targetInfo.getTarget().getTargetData(), TargetPageOpen.class),
                        targetInfo.getName());
                break;
            case "adOpen":
                TargetLauncher.openAd(from,
                        com.alibaba.fastjson.JSON.parseObject(targetInfo.getTarget().getTargetData(), TargetAdOpen.class),
                        targetInfo.getName());
                break;
            case "sendBroadcast":
                TargetLauncher.sendBroadcast(from,
                        com.alibaba.fastjson.JSON.parseObject(targetInfo.getTarget().getTargetData(), TargetSendBroadcast.class));
                break;
            case "apkOpen":
                // Parses the target data into the child's dataObject only on the first click;
                // later clicks reuse the stored object, which openApk reads from the item.
                if (item.getEpgChild().dataObject == null)
                {
                    item.getEpgChild().dataObject = com.alibaba.fastjson.JSON.parseObject(targetInfo
                            .getTarget().getTargetData(), TargetApkOpen.class);
                }
                TargetLauncher.openApk(from, item);
                break;
            case "apkGroup":
                TargetLauncher.openApkGroup(from,
                        com.alibaba.fastjson.JSON.parseObject(targetInfo
                                .getTarget().getTargetData(), TargetApkGroup.class), targetInfo
                                .getName());
                break;
            // A filmUrlOpen target is opened in the same way as urlOpen.
            case "filmUrlOpen":
            case "urlOpen":
                TargetLauncher.openUrl(from,
                        com.alibaba.fastjson.JSON.parseObject(targetInfo
                                .getTarget().getTargetData(), TargetUrlOpen.class), targetInfo
                                .getName());
                break;
            case "webOpen":
                TargetLauncher.openWebPage(from,
                        com.alibaba.fastjson.JSON.parseObject(targetInfo.getTarget().getTargetData(), TargetWebOpen.class),
                        targetInfo.getName(), true);
                break;
            case "goodsOpen":
                TargetLauncher.openGoods(from,
                        com.alibaba.fastjson.JSON.parseObject(targetInfo.getTarget().getTargetData(), TargetGoodsOpen.class),
                        targetInfo.getName());
                break;
            case "epgOpen":
                try
                {
                    // The target data must be a JSON object; optString gives "" when epgId is
                    // missing. A parse error is printed and nothing opens.
                    TargetLauncher.openEpg(from,
                            new org.json.JSONObject(targetInfo.getTarget().getTargetData()).optString("epgId"),
                            targetInfo.getName());
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                DialogManager.getInstance().showToast(from.getBaseActivity(), from.getBaseActivity().getString(R.string.notice_need_update_to_use));
                break;
        }
    }

    /**
     * Chooses the background by priority: the page's image, then the page's colour, then the
     * fragment's bgImageUrl, then bgColorStyle, else an empty background. An index past the end of
     * pages returns without change.
     */
    private void updateBackground(int index)
    {
        if (pages.size() <= index)
        {
            return;
        }
        try
        {
            // 取消之前加载
            Glide.with(this).clear(getBinding().background);
            EpgPage item = pages.get(index).getPage();
            String imgUrl = item.getBgImage();
            // Taken when the page has no image URL of its own.
            if (!StringUtil.isNotEmpty(imgUrl))
            {
                if (item.getBgColor() != null &&
                        item.getBgColor().getGradualColor() != null
                        && item.getBgColor().getGradualColor().length > 0)
                {
                    // The bitmap is cleared so the image does not cover the colour background
                    // behind it.
                    getBinding().background.setImageBitmap(null);
                    getBinding().background.setBackground(createBackgroundDrawable(item.getBgColor()));
                }
                else
                {
                    if (!TextUtils.isEmpty(bgImageUrl))
                    {
                        getBinding().background.setBackground(null);
                        Glide.with(this).load(bgImageUrl).transition(new DrawableTransitionOptions().crossFade(500)).into(getBinding().background);
                    }
                    else if (bgColorStyle != null && bgColorStyle.getGradualColor() != null
                            && bgColorStyle.getGradualColor().length > 0)
                    {
                        getBinding().background.setImageBitmap(null);
                        getBinding().background.setBackground(createBackgroundDrawable(bgColorStyle));
                    }
                    else
                    {
                        getBinding().background.setBackground(null);
                        getBinding().background.setImageBitmap(null);
                    }
                }
            }
            else
            {
                getBinding().background.setBackground(null);
                Glide.with(this).load(imgUrl).transition(new DrawableTransitionOptions().crossFade(500)).into(getBinding().background);
            }
            // Page info for tracking is refreshed only when trackInfo exists, but the tab-selected
            // event is reported on every call.
            if (trackInfo != null)
            {
                trackInfo.put("id", item.getScreenId());
                TrackReporter.getInstance().updatePageInfo(trackInfo.toJSONString());
            }
            TrackReporter.getInstance().reportEvent(TrackType.epg_tab_selected, item.getScreenId());
        }
        catch (Exception e)
        {
            Logger.d(e.toString());
        }
    }

    /**
     * Sends one count, read once, to every holder and to the title, so all of them show the same
     * number.
     */
    private void refreshSongNumber()
    {
        final int songCount = getSongCount();
        if (pages != null)
        {
            for (PageHolder pageHolder : pages)
            {
                pageHolder.setSongNumber(songCount);
            }
        }
        setSongNumber(songCount);
    }

    private void setSongNumber(int count)
    {
        getBinding().titleView.setSongNumber(count);
    }

    /**
     * Applies the change to every holder, matched by id. Deletion takes precedence and removes the
     * tile. With progress set, the text is replaced afterwards by "downloading" below 100 and
     * "download over" at 100; for example 42 shows downloading and 100 shows done.
     */
    private void updateDownloadState(String id, boolean text, boolean progress,
            boolean del, String strProgress, int iProgress)
    {
        if (pages == null)
        {
            return;
        }
        for (PageHolder pageHolder : pages)
        {
            if (del)
            {
                pageHolder.removeItem(id);
            }
            else
            {
                if (text)
                {
                    pageHolder.setItemText(id, strProgress);
                }
                if (progress)
                {
                    pageHolder.setItemProgress(id, iProgress);
                    pageHolder.setItemText(id, iProgress < 100 ? getBaseActivity()
                            .getString(R.string.downloading) : getBaseActivity().getString(R.string.downloadover));
                }
            }
        }
    }

    /**
     * pages is created here and shared by reference with the adapter, so later clear and add calls
     * reach the adapter when it is notified. The offscreen limit keeps two pages on each side
     * alive.
     */
    private void initViewPager()
    {
        try
        {
            pages = new ArrayList<>();
            pageAdapter = new PageAdapter(getContext(), pages, this, this);
            getBinding().pager.setAdapter(pageAdapter);
            getBinding().pager.setOffscreenPageLimit(2);
            getBinding().pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                // Index of the page that was current when scrolling last settled; starts at 0.
                private int lastPageIndex    // 上一页
                        ;

                @Override
                public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels)
                {
                    // A non-zero pixel offset means a swipe is in progress. The border is hidden
                    // only when the player is on top. At offset 0 the border is redrawn over the
                    // page's magical view after layout, and skipped while the page is loading or
                    // there is no page.
                    if (positionOffsetPixels > 0)
                    {
                        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity())
                                .isPlayerOnTop())
                        {
                            hideFocusBorder();
                        }
                    }
                    else if (!pages.isEmpty())
                    {
                        // Uses the pager's current item, not the scroll argument, so the border
                        // follows the page that is actually selected.
                        PageHolder pageHolder = pages.get(getBinding().pager.getCurrentItem());
                        final BoundaryLessLayout boundaryLayout = pageHolder.getBoundaryLayout();
                        if (boundaryLayout != null && !pageHolder.isLoading())
                        {
                            if (boundaryLayout.magicViewIsFullVisible())
                            {
                                getBinding().pager.post(() -> applyMagicalView(boundaryLayout));
                            }
                        }
                    }
                }

                @Override
                public void onPageSelected(final int position)
                {
                    // Checking the tab fires onCheckedChanged, whose setCurrentItem on the same
                    // index does not select the page again.
                    updatePageBlackWhite(position);
                    RadioButton rb = (RadioButton) getBinding().tabGroup.getChildAt(position);
                    rb.setChecked(true);
                    final BoundaryLessLayout boundaryLayout = pages.get(position).getBoundaryLayout();
                    if (boundaryLayout != null)
                    {
                        if (!boundaryLayout.magicViewIsFullVisible())
                        {
                            hideFocusBorder();
                        }
                        final PageHolder pageHolder = pages.get(position);
                        pageHolder.setActive(true);
                        // Moving right, from lower to higher index, focuses the new page's first
                        // view; moving left focuses its last view. For example, going from page 1
                        // to 2 focuses page 2's first view.
                        final boolean focusFromStart = lastPageIndex < position;
                        if (getBinding().rootLayout.getFocusedChild() == null && isActive())
                        {
                            // Posted so focus is requested after layout. It runs only when nothing
                            // in the root layout holds focus and the fragment is active.
                            pageHolder.getBoundaryLayout().post(() -> focusPage(focusFromStart, pageHolder));
                        }
                    }
                    updateBackground(position);
                }

                private void focusPage(boolean fromStart, PageHolder pageHolder)
                {
                    try
                    {
                        View focusViewStart;
                        if (fromStart)
                        {
                            focusViewStart = pageHolder.getFirstFocusView();
                        }
                        else
                        {
                            focusViewStart = pageHolder.getLastFocusView();
                        }
                        // In touch mode, or when the page has no focusable view, focus is left as
                        // it is.
                        if (focusViewStart == null || getBinding().rootLayout.isInTouchMode())
                        {
                            return;
                        }
                        focusViewStart.requestFocus();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                    // When scrolling settles, the border is redrawn over the magical view.
                    // lastPageIndex advances only for a loaded page with a boundary layout.
                    if (state == ViewPager.SCROLL_STATE_IDLE)
                    {
                        try
                        {
                            PageHolder pageHolder = pages.get(getBinding().pager.getCurrentItem());
                            final BoundaryLessLayout boundaryLayout = pageHolder.getBoundaryLayout();
                            if (boundaryLayout != null && !pageHolder.isLoading())
                            {
                                if (boundaryLayout.magicViewIsFullVisible())
                                {
                                    getBinding().pager.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            onItemFocused(boundaryLayout.getMagicalView(), getBinding().pager.getCurrentItem());
                                        }
                                    });
                                }
                                int currItem = getBinding().pager.getCurrentItem();
                                if (currItem != lastPageIndex)
                                {
                                    // Deactivates the page that was left, once scrolling has
                                    // settled on a different one.
                                    PageHolder lastPage = pages.get(lastPageIndex);
                                    lastPage.setActive(false);
                                }
                                lastPageIndex = currItem;
                            }
                        } catch (Exception e)
                        {
                            Logger.d(e.toString());
                        }
                    }
                }

                // Posted from onPageScrolled so the border uses the view's position after layout.
                private void applyMagicalView(final BoundaryLessLayout boundaryLayout)
                {
                    onItemFocused(boundaryLayout.getMagicalView(), getBinding().pager.getCurrentItem());
                }
            });
        }
        catch (Exception e)
        {
            Logger.d(e.toString());
        }
    }
    /**
     * Created by checkVipExpire; refreshVipState changes its message or dismisses it while it is
     * showing.
     */
    UniversalDialog expireDialog;
    /**
     * Dismisses any showing dialog first. Free-activation users post EventKeyFunction(38) and
     * stop. The dialog needs a stored config, a user and a login. Expired or not-VIP users get
     * repay buttons; the rest get renew buttons. The "later" buttons have no click listener.
     */
    private void checkVipExpire()
    {
        if (expireDialog != null && expireDialog.isShowing())
        {
            expireDialog.dismissAllowingStateLoss();
        }
        UserBean userBean = UserInfoUtil.getInstance().getUserInfo();
        if (userBean != null && userBean.isFreeActivation == 1)
        {
            EventBus.getDefault().post(new EventKeyFunction(38));
            return;
        }
        ConfigBean configBean = ConfigInfoUtil.Companion.getInstance().getConfig(getBaseActivity());
        if (configBean == null || userBean == null || !UserInfoUtil.getInstance().isLoggedIn())
        {
            return;
        }
        // Example: an expiry 3 days after the config's time gives 259,200,000 ms, below 15 days
        // (1,296,000,000 ms), so the dialog is built.
        long time = userBean.expireTime - configBean.currentTime;
        if (time < (long) 15 * (long) 24 * 60 * 60 * 1000 || userBean.isRemind == 1)
        {
            UniversalDialog.Builder b = new UniversalDialog.Builder(getChildFragmentManager(),
                    HomeFragment.class.getSimpleName())
                    .setTitleRes(R.string.notitce);
            if (time < 0 || userBean.vipStatus != 1)
            {
                b.setMessage(getString(userBean.vipStatus == -1
                        ?
                        R.string.dialog_content_notvip :
                        R.string.dialog_already_expire))
                        .addButton(new UniversalDialog.DialogButton().setTextRes(R.string.dialog_choice_repay)
                                .setOnClickListener(
                                        (dialog, v) -> onPayRepay(dialog, v)))
                        .addButton(new UniversalDialog.DialogButton().setTextRes(R.string.dialog_choice_repay_latter));
            }
            else
            {
                b.setMessageRes(R.string.dialog_close_expire)
                        .addButton(new UniversalDialog.DialogButton().setTextRes(R.string.dialog_choice_renew)
                                .setOnClickListener(
                                        (dialog, v) -> onPayRenew(dialog, v)))
                        .addButton(new UniversalDialog.DialogButton().setTextRes(R.string.dialog_choice_renew_latter));
            }
            expireDialog = b.build();
            expireDialog.showDialog();
        }
    }

    /**
     * The mine entry opens PaymentFragment for platform codes 1 and 4 and MineFragment otherwise.
     * The phone entry and the VIP header handle themselves and return; unknown ids are ignored.
     */
    private void onClick(View v)
    {
        Class clazz;
        switch (v.getId())
        {
            case R.id.fragment_maintitle_minelay:
                int platformCode = DeviceInfoUtil.getInstance().getPlatformCode();
                if (platformCode == 1 || platformCode == 4)
                {
                    clazz = PaymentFragment.class;
                }
                else
                {
                    clazz = MineFragment.class;
                }
                break;
            case R.id.fragment_maintitle_phone:

                showPhoneControl();
                return;
            case R.id.fragment_maintitle_songchoose:
                clazz = PlayListFragment.class;
                break;
            case R.id.fragment_maintitle_setlay:
                clazz = SettingsFragment.class;
                break;
            case R.id.headerVIPLayout:

                startFragmentWithArgs(PaymentFragment.class, new Bundle());
                return;
            default:
                return;
        }
        startFragment(clazz);

    }

    /**
     * Closes the campaign dialog and disposes the pending request; used before each new request
     * and on destroy.
     */
    private void cancelRequests()
    {
        dismissCampaign();
        if (campaignDisposable != null)
        {
            campaignDisposable.dispose();
        }
    }

    @Override
    protected View getVipEntryView()
    {
        return getBinding().titleView.getVipLay();
    }

    /**
     * page is the index of the holder that reached its edge. With a previous page, that page's
     * last focusable view is preset as its focus target. On the first page, pointing left at
     * itself keeps focus in place.
     */
    @Override
    public void onLeftEdge(int page, View headerView)
    {
        try
        {
            int nextPage = page - 1;
            if (nextPage >= 0)
            {
                PageHolder pageHolder = pages.get(nextPage);
                FrameLayout targetFrameLayout = pageHolder.getLastFocusView();
                if (targetFrameLayout != null && targetFrameLayout.getId() != View.NO_ID)
                {
                    pageHolder.setFocusTarget(targetFrameLayout);
                }
            }
            else
            {
                headerView.setNextFocusLeftId(headerView.getId());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The mirror of onLeftEdge: presets the next page's first focusable view, or keeps focus on
     * the header of the last page.
     */
    @Override
    public void onRightEdge(int page, View headerView)
    {

        try
        {
            int nextPage = page + 1;
            if (nextPage < pages.size())
            {
                PageHolder pageHolder = pages.get(nextPage);
                FrameLayout targetFrameLayout = pageHolder.getFirstFocusView();
                if (targetFrameLayout != null && targetFrameLayout.getId() != View.NO_ID)
                {
                    pageHolder.setFocusTarget(targetFrameLayout);
                }
            }
            else
            {
                headerView.setNextFocusRightId(headerView.getId());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopEdge(int childCount, View headerView)
    {
        try
        {
            headerView.setNextFocusUpId(View.NO_ID);
            if (getBinding().tabGroup.getVisibility() == View.VISIBLE)
            {
                View targetView = getBinding().tabGroup.getChildAt(childCount);
                if (targetView != null && targetView.getId() != View.NO_ID)
                {
                    headerView.setNextFocusUpId(targetView.getId());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only left and right move; any other direction leaves -1 and returns. Example: on page 3,
     * FOCUS_LEFT targets page 2 and presets its last focusable view. A page that is still loading
     * is not entered.
     */
    @Override
    public void onPageSwitch(View view, int direction)
    {
        int currentPage = -1;
        switch (direction)
        {
            case View.FOCUS_LEFT:
                currentPage = getBinding().pager.getCurrentItem() - 1;
                break;
            case View.FOCUS_RIGHT:
                currentPage = getBinding().pager.getCurrentItem() + 1;
                break;
        }
        if (currentPage < 0 || currentPage >= pages.size())
        {
            return;
        }
        PageHolder pageHolder = pages.get(currentPage);
        if (!pageHolder.isLoading())
        {
            FrameLayout targetFrameLayout = null;
            if (direction == View.FOCUS_LEFT)
            {
                targetFrameLayout = pageHolder.getLastFocusView();
            }
            else
            {
                targetFrameLayout = pageHolder.getFirstFocusView();
            }
            if (targetFrameLayout != null && targetFrameLayout.getId() != View.NO_ID)
            {
                pageHolder.setFocusTarget(targetFrameLayout);
            }
            getBinding().pager.setCurrentItem(currentPage, true);
        }
    }

    @Override
    public void onItemUnfocused(View v, int position)
    {
        // Losing item focus hides the border until another item reports focus.
        hideFocusBorder();
    }

    /**
     * Back or Escape while using the D-pad with visible tabs first returns focus from the page to
     * the tab strip. If the checked tab already has focus and the current page is not the first,
     * the first tab gets focus. Either case consumes the key; otherwise the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        if ((KeyEvent.KEYCODE_BACK == keyCode
                || KeyEvent.KEYCODE_ESCAPE == keyCode) &&
                !getBinding().tabGroup
                        .isInTouchMode() && !pages.isEmpty() &&
                getBinding().tabGroup.getVisibility() == View.VISIBLE)
        {
            PageHolder pageHolder = pages.get(getBinding().pager.getCurrentItem());
            View checkedTab = getBinding().tabGroup.findViewById(getBinding().tabGroup.getCheckedRadioButtonId());
            if (pageHolder != null && checkedTab != null &&
                    !checkedTab.isFocused())
            {
                pageHolder.setActive(false);
                getBinding().tabGroup.requestFocus();
                return true;
            }
            else if (getBinding().pager.getCurrentItem() != 0)
            {
                focusTab(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checked against pages.size(), since tabs and pages have the same count.
     */
    private void focusTab(int index)
    {
        if ((pages.size() <= index) || index < 0)
        {
            return;
        }
        View child = getBinding().tabGroup.getChildAt(index);
        child.requestFocus();
    }

    @Override
    public void onPageLoadFailed(String url)
    {
        // The tip is shown on every failure, including after retries have stopped.
        showTip(getString(R.string.network_lose_play_notify));
        Integer num = errorRetryCounts.get(url);
        if (num == null)
        {
            num = 1;
        }
        // 限制重试次数
        if (num < 5)
        {
            presenter.loadPage(url, false);
            errorRetryCounts.put(url, num + 1);
        }
    }

    /**
     * For Down when a tab has focus, or when there are no tabs, the result is whether the current
     * page is still loading, so a loading page stops the key. Otherwise, and on any exception, the
     * base class handles the key.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event)
    {
        try
        {
            if (KeyEvent.ACTION_DOWN == event.getAction() && KeyEvent.KEYCODE_DPAD_DOWN == event
                    .getKeyCode() && getBinding().pager != null && pages != null && !pages.isEmpty())
            {
                PageHolder page = pages.get(getBinding().pager.getCurrentItem());
                if (getBinding().tabGroup.getChildCount() > 0 && getBinding().tabGroup.getFocusedChild() == null)
                {
                    return super.dispatchKeyEvent(event);
                }
                return page.isLoading();
            }
        }
        catch (Exception e)
        {
            Logger.d(e.toString());
        }
        return super.dispatchKeyEvent(event);
    }

    private void tryAutoLogin()
    {
        // Login type 3 never shows login. Type 1 shows it on every visible call and passes false
        // as the first showLogin flag. Other types show it once, tracked by expireDialogShown.
        BootConfigBean pageOutLogin = BootConfigUtil.Companion.getInstance().getBootConfig(getBaseActivity());
        int pageOutLoginType = pageOutLogin.getLoginType();
        // 没有登陆
        if (userVisible && SingletonPlayerControl.getInstance().isLoginRequired() &&
                !UserInfoUtil.getInstance().isLoggedIn()
                && pageOutLoginType != 3)
        {
            // 对话框已展示
            if (expireDialogShown && pageOutLoginType != 1)
            {
                return;
            }
            if (getBaseActivity() != null)
            {
                getBaseActivity().showLogin(pageOutLoginType != 1, false);
                expireDialogShown = true;
            }
        }
    }

    /**
     * Cancels any previous request and dialog first, so only the latest campaign reply is acted
     * on. A reply without a url, or an error, closes the dialog.
     */
    private void requestCampaign()
    {
        cancelRequests();
        campaignDisposable = ApiClient.getInstance().requestCampaign(
                new ApiCallback<CampaignBean>()
                {
                    @Override
                    public void onSuccess(CampaignBean campaignBean)
                    {
                        if (campaignBean == null || TextUtils.isEmpty(campaignBean.getUrl()))
                        {
                            dismissCampaign();
                        }
                        else
                        {
                            showCampaign(campaignBean.getUrl());
                        }
                    }

                    @Override
                    public void onError(ApiException e)
                    {
                        super.onError(e);
                        dismissCampaign();
                    }
                }
        );
    }
    /**
     * Shown only with a network connection, a free-VIP status of 1 and a style with an image. The
     * image url and size go to the dialog as "url", "w" and "h" arguments. Keys are routed to
     * onPresetVipKey.
     */
    private void showPresetVip()
    {
        BootConfigBean presetConfig = BootConfigUtil.Companion.getInstance().getBootConfig(getBaseActivity());
        BootConfigBean.FreeVipBean presetVip = presetConfig.getFreeVip();
        if (NetworkUtil.isConnected(getBaseActivity()) && presetVip != null && presetVip.getStatus() == 1 && presetVip.getStyle() != null
                && StringUtil.isNotEmpty(presetVip.getStyle().getImage()))
        {
            PresetVipDialog presetVipDialog = new PresetVipDialog();
            Bundle bundle = new Bundle();
            bundle.putString("url", presetVip.getStyle().getImage() + "");
            bundle.putInt("w", presetVip.getStyle().getWidth());
            bundle.putInt("h", presetVip.getStyle().getHeight());
            presetVipDialog.setArguments(bundle);
            presetVipDialog.show(getChildFragmentManager(), "presetVipDialog");
            presetVipDialog.setOnKeyListener((dialog, keyCode, event) ->
                onPresetVipKey(presetVipDialog, dialog, keyCode, event)
            );
        }
    }
    private void refreshUserInfo()
    {
        UserInfoUtil.getInstance().getUserInfo();
    }

    /**
     * A null or empty list goes to the network-lost path, which may load stored pages;
     * tabsRetryCount limits that loop. Otherwise tabs are rebuilt in the same order as showTabs.
     */
    private synchronized void setTabs(List<EpgPage> epgPages)
    {
        if (epgPages == null || epgPages.size() == 0)
        {
            showNetworkLost();
            return;
        }
        clearPages();
        for (EpgPage page : epgPages)
        {
            addPage(page);
        }
        updateTabViews();
    }

    /**
     * Clears networkAvailable so the next network event requests tabs again, then shows the
     * network tip, with the stored-page fallback when nothing is shown.
     */
    private void handleError(Exception e)
    {
        networkAvailable = false;
        e.printStackTrace();
        Logger.d("dev ------------- " + e.toString());
        showNetworkLost();
    }

    @Override
    public boolean isHomePage()
    {
        return true;
    }

    @Override
    public void reloadPage(String screenId)
    {
        // Calls the presenter with the same false flag as the retry path in onPageLoadFailed.
        presenter.loadPage(screenId, false);
    }

    /**
     * Redraws the border on the current page's selected view when the page has loaded; otherwise
     * hides it. The push tip is turned off first.
     */
    @Override
    protected void refreshFocusBorder()
    {
        updatePushTip(false);
        int selectPage = getBinding().pager.getCurrentItem();
        if (selectPage >= 0 && pages.size() > 0)
        {
            final PageHolder pageHolder = pages.get(selectPage);
            if (pageHolder != null && pageHolder.getSelectedView() != null && !pageHolder.isLoading())
            {
                onItemFocused(pageHolder.getSelectedView(), selectPage);
                return;
            }
        }
        hideFocusBorder();
    }

    /**
     * Ignores views on pages other than the current one, and any call while the border is locked.
     * A view left of the window or above the pager's top hides the border.
     */
    @Override
    public void onItemFocused(View selectedSubView, int position)
    {
        if (getBinding().pager == null || selectedSubView == null || focusBorderLocked || position != getBinding().pager.getCurrentItem())
        {
            return;
        }
        final int inset = AutoSizeUtils.mm2px(getContext(), 20);
        int[] vc = new int[2];
        selectedSubView.getLocationInWindow(vc);
        if (vc[0] < 0 || vc[1] < getBinding().pager.getY())
        {
            hideFocusBorder();
            return;
        }
        // The layout params must be AbsoluteLayout params, so the focused view must sit in an
        // AbsoluteLayout.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) selectedSubView
                .getLayoutParams();
        // The border is shrunk by the inset and moved by half of it to stay centred. Example:
        // inset 20 px, a 200×100 view at x 50, y 300 gives a 180×80 border with top 310 and left
        // 60.
        showFocusBorder(params.width - inset, params.height - inset, vc[1] + inset / 2, vc[0] + inset / 2, true);
    }

    @Override
    protected boolean isTransparent()
    {
        return false;
    }

    /**
     * The presenter is created before initViews, and push starts after the views are set up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        presenter = new HomePresenter(this);
        initViews();
        initPush();
    }

    /**
     * Centres the checked tab in the scroll strip. Example: left 400, width 120, strip 1000 gives
     * 400+60-500 = -40, which HorizontalScrollView clamps to 0. The pager then moves to the same
     * index, and Down from the tab points at the page's first focusable view once that view
     * exists.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        final RadioButton rb = (RadioButton) group.findViewById(checkedId);
        if (rb != null)
        {
            int count = rb.getLeft() + rb.getWidth() / 2 - getBinding().tabScroll.getWidth() / 2;
            getBinding().tabScroll.smoothScrollTo(count, 0);
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (group.getChildAt(i).getId() == checkedId)
                {
                    getBinding().pager.setCurrentItem(i, true);
                    final PageHolder pageHolder = pages.get(i);
                    final View focusViewStart;
                    if ((focusViewStart = pageHolder.getFirstFocusView()) != null && focusViewStart
                            .getId() != View.NO_ID)
                    {
                        rb.setNextFocusDownId(focusViewStart.getId());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Pending campaign work is cancelled before the base class tears down.
        cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        lifeState = LifeState.RESUME;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        lifeState = LifeState.STOP;
    }

    @Override
    public void onFocusRestore(View v)
    {
        // Focus is restored only when the fragment is coming back from onStop.
        if (LifeState.STOP == lifeState && v != null)
        {
            super.onFocusChange(v, true);
        }
    }

    /**
     * Only non-empty values replace the fallbacks; they take effect on the next updateBackground.
     */
    @Override
    public void setDefaultBackground(@Nullable String bgImage, @Nullable BackColorStyle bgColor)
    {
        if (!TextUtils.isEmpty(bgImage))
        {
            this.bgImageUrl = bgImage;
        }
        if (bgColor != null)
        {
            this.bgColorStyle = bgColor;
        }
    }

    /**
     * The child's data is the list style JSON. Preloading, divider and scale are applied for every
     * style. Only urlOpen targets get a click handler and a load, so any other target type leaves
     * the list empty. A click posts a TOP_PLAY order for the song.
     */
    @Override
    public void onMusicListCreated(MusicRecyclerView music, EpgPage.ItemsBean item)
    {
        String styleStr = item.getChildItem().getData();
        EpgMusicListStyle style = com.alibaba.fastjson.JSON.parseObject(styleStr, EpgMusicListStyle.class);
        EpgMusicListStyle.EpgMusicListParams musicListParams = style.getMusicListStyle();
        // 预加载图片
        preloadImages(musicListParams.getItemDefaultBgImage(), musicListParams.getItemFocusImage());
        MusicListLoader adapter = new MusicListLoader(getContext(),
                musicListParams);
        applyDivider(musicListParams.getDividerColor(), musicListParams.getDividerHeight(), music);
        if (musicListParams.getScaleRatio() != null)
        {
            music.setScaleRatio(musicListParams.getScaleRatio().getXRatio(),
                    musicListParams.getScaleRatio().getYRatio());
        }
        if (!"urlOpen".equals(style.getTarget().getTargetType()))
        {
            return;
        }
        TargetUrlOpen tgt = com.alibaba.fastjson.JSON.parseObject(style.getTarget()
                .getTargetData(), TargetUrlOpen.class);
        adapter.setOnSongClickListener(new MusicListLoader.OnSongClickListener()
        {
            @Override
            public void onSongClick(MusicListInfoBean.MusicInfo info, int index, View view)
            {
                EventBus.getDefault().post(
                        new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, info));
            }
        });
        adapter.setCallback(this);
        adapter.load(music, musicListParams.getItemCount(), tgt.getNs(), tgt.getType(), tgt.getGroupType(), tgt.getId());
    }

    @Override
    public boolean onItemLongClick(EpgItemView itemView)
    {
        // Returns false so long clicks are not consumed.
        return false;
    }

    @Override
    public void onItemClick(EpgItemView itemView)
    {
        // Delegates to the static version so HomeFragment and other EPG screens share the same
        // click handling.
        onItemClick(this, itemView);
    }

    /** A tile's click, on Home or another EPG screen (CommonEpgFragment), carried out from that page. */
    public static void onItemClick(BaseFragment<?> from, EpgItemView itemView)
    {
        // VIP-only tiles for non-VIP users always open PaymentFragment with IS_VIP_ITEM. A toast
        // is shown first only when login is required and the user is logged in.
        if (itemView.getEpgChild() == null)
        {
            return;
        }
        boolean vipSpecial = itemView.getEpgItem().isVipSpecial();
        if (vipSpecial && !UserInfoUtil.getInstance().isVip())
        {
            if (SingletonPlayerControl.getInstance().isLoginRequired() && UserInfoUtil.getInstance().isLoggedIn())
            {
                // && binds tighter than ||: the not-open toast shows when the user's vipStatus is
                // -1, or when the VIP product is enabled with an empty product id; all other cases
                // show the expired toast.
                if (UserInfoUtil.getInstance().getUserInfo() != null && UserInfoUtil.getInstance().getUserInfo().vipStatus == -1
                        || SingletonPlayerControl.getInstance().isVipProductEnabled()
                        && StringUtil.isEmpty(SingletonPlayerControl.getInstance().getVipProductId()))
                {
                    DialogManager.getInstance().showToast(from.getContext(), R.string.toast_vip_notopen);
                }
                else
                {
                    DialogManager.getInstance().showToast(from.getContext(), R.string.toast_vip_expire);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_VIP_ITEM", true);
            from.startFragmentWithArgs(PaymentFragment.class, bundle);
            return;
        }
        String childType = itemView.getEpgChild().getChildType();
        int displayChild;
        List imageGroup;
        String data;
        switch (childType)
        {
            // Opens the player when the player has a non-empty music list, otherwise music search.
            case "calnovoPlayer":
                from.startFragment(PlayerController.getInstance().getMusicList() != null
                        && !PlayerController.getInstance().getMusicList().isEmpty() ? PlayerFragment.class
                        : MusicSearchFragment.class);
                return;
            case "single":
                data = itemView.getEpgChild().getData();
                break;
            case "randomImage":
            {
                // Flipping tiles use the image shown right now; for example, display child 1
                // serializes the second image back to JSON, which handleTarget then parses.
                EpgRandomImage image = com.alibaba.fastjson.JSON.parseObject(itemView.getEpgChild().getData(), EpgRandomImage.class);
                displayChild = itemView.getViewFlipperDisplayChild();
                if (image == null || ListUtil.Companion.isEmpty(image.imageGroup))
                {
                    return;
                }
                imageGroup = image.imageGroup;
                data = com.alibaba.fastjson.JSON.toJSONString(imageGroup.get(displayChild));
                break;
            }
            case "EPG_TARGET_TYPE_NET_APP":
                // A network app tile opens only when its dataObject already holds a TargetApkOpen;
                // otherwise the click does nothing.
                if (itemView.getEpgChild().dataObject instanceof TargetApkOpen)
                {
                    TargetLauncher.openApk(from, itemView);
                }
                return;
            case "EPG_TARGET_TYPE_LOCAL_APP":
            {
                Object dataObject = itemView.getEpgChild().dataObject;
                // Local app tiles carry a ResolveInfo as dataObject; any other object is ignored.
                if (dataObject instanceof ResolveInfo)
                {
                    TargetLauncher.openLocalApp(from, (ResolveInfo) dataObject);
                }
                return;
            }
            case "loopImage":
            {
                EpgLoopImage image = com.alibaba.fastjson.JSON.parseObject(itemView.getEpgChild().getData(), EpgLoopImage.class);
                displayChild = itemView.getViewFlipperDisplayChild();
                if (image == null || ListUtil.Companion.isEmpty(image.getImageGroup()))
                {
                    return;
                }
                imageGroup = image.getImageGroup();
                data = com.alibaba.fastjson.JSON.toJSONString(imageGroup.get(displayChild));
                break;
            }
            case "flipImage":
            {
                EpgFlipImage image = com.alibaba.fastjson.JSON.parseObject(itemView.getEpgChild().getData(), EpgFlipImage.class);
                displayChild = itemView.getViewFlipperDisplayChild();
                if (image == null || ListUtil.Companion.isEmpty(image.imageGroup))
                {
                    return;
                }
                imageGroup = image.imageGroup;
                data = com.alibaba.fastjson.JSON.toJSONString(imageGroup.get(displayChild));
                break;
            }
            default:
                // Unknown child types show the update notice instead of acting.
                DialogManager.getInstance().showToast(from.getBaseActivity(), from.getBaseActivity().getString(R.string.notice_need_update_to_use));
                return;
        }
        handleTarget(from, itemView, data);
    }

    /**
     * When a page's views exist, onCheckedChanged runs again so the checked tab's Down focus can
     * point at the new page's first view. The first header after a rebuild becomes the default
     * focus, unless a non-EPG default is already set, and takes focus when the fragment is active.
     */
    @Override
    public void onPageCreated(View baseFragment, View headerView, int pos)
    {
        try
        {
            int songCount = getSongCount();
            pages.get(pos).setSongNumber(songCount);
            setSongNumber(songCount);

        }
        catch (Exception e)
        {
            Logger.d(e.toString());
        }
        if (getBinding().tabGroup != null)
        {
            int checkedId = getBinding().tabGroup.getCheckedRadioButtonId();
            if (checkedId != -1)
            {
                onCheckedChanged(getBinding().tabGroup, checkedId);
            }
        }
        if (headerView != null && !radioFocusRequested)
        {
            radioFocusRequested = true;
            if (getDefaultFocusView() == null || getDefaultFocusView() instanceof EpgItemView)
            {
                setDefaultFocusView(headerView);
            }
            if (isActive())
            {
                final View focused = headerView;
                headerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (focused != null)
                        {
                            focused.requestFocus();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTabsLoadFailed()
    {
        // Same fallback as a failed network request.
        showNetworkLost();
    }

    @Override
    public void onTabsLoaded()
    {
        // Same bookkeeping as a successful request in loadTabs: the local retry counter resets,
        // and networkAvailable is set only while connected.
        tabsRetryCount = 0;
        if (NetworkUtil.isConnected(getBaseActivity()))
        {
            networkAvailable = true;
        }
    }

    @Override
    public void updatePage(@NonNull EpgPage page)
    {
        // Replaces the content of the first holder with a matching screenId; a page not in the
        // list is ignored.
        for (PageHolder pageHolder : pages)
        {
            if (page.getScreenId().equals(pageHolder.getPage().getScreenId()))
            {
                pageHolder.refreshPage(page);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventNetworkChanged(EventNetwork event)
    {
        // Reloads only when the app reports a connection; loadTabs itself returns early once a
        // load has succeeded.
        if (App.getInstance().isNetworkConnected())
        {
            loadTabs();
        }
    }

    @Override
    public void onNetworkEvent(EventNetwork event)
    {
        super.onNetworkEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventLittleFlag(EventLittleFlag event)
    {
        getBinding().titleView.updateEventFlag(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void refreshTabData(EventRefreshTabs event)
    {
        // Asks the presenter to refresh the tabs.
        presenter.refreshTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdateMainThread(EventPlayListUpdate event)
    {
        // Recounts the songs and pushes the count to every page and the title.
        refreshSongNumber();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventInstallState(EventInstallState event)
    {
        // Events without a package name are ignored. Added, cleaned, replaced and removed packages
        // remove the tile. Install start and failure set its text. Any other state reaches
        // updateDownloadState with every flag false and changes nothing.
        if (TextUtils.isEmpty(event.packageName))
        {
            return;
        }
        boolean updateProgress = false;
        boolean updateText = false;
        boolean delItem = false;
        int progress = -1;
        String progressText = "";
        switch (event.state)
        {
            case "android.intent.action.PACKAGE_ADDED":
            case "android.intent.action.ACTION_INSTALL_CLEAN":
            case "android.intent.action.PACKAGE_REPLACED":
            case "android.intent.action.PACKAGE_REMOVED":
                {
                    delItem = true;
                    break;
                }
            case "android.intent.action.PACKAGE_INSTALL_FAIL_STORAGE":
                // The storage-failure toast appears only with a context and no network connection;
                // the event then falls through to the failed-install text.
                if (getContext() != null && !NetworkUtil.isConnected(getContext()))
                {
                    DialogManager.getInstance().showToast(getContext(),
                            getString(R.string.filezone_notfull));
                }
                // 继续按安装失败处理
            case "android.intent.action.PACKAGE_INSTALL_FAIL":
                {
                    progressText = getString(R.string.installfail);
                    updateText = true;
                    break;
                }
            case "android.intent.action.ACTION_INSTALL_START":
                {
                    progressText = getString(R.string.installing);
                    updateText = true;
                    break;
                }
        }
        updateDownloadState(event.packageName, updateText, updateProgress, delItem, progressText,
                progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUpdatePushStatus(EventPushEnableChange event)
    {
        // Shows or hides the title's push view and updates the tip with the same flag.
        getBinding().titleView.pushView.setVisibility(event.getEnable() ? View.VISIBLE : View.GONE);
        updatePushTip(event.getEnable());

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventDownloadProgress(EventDownloadSync event)
    {
        // Only APK downloads are handled. Status 2 is dropped while the fragment is not resumed.
        // Status -1 sets the failure text. Status 3 starts an install when a file path exists and
        // then falls through to the progress update, which every other status also gets.
        switch (event.mDownloadType)
        {
            case APK:
                if (!isResumed() && event.downStatus == 2)
                {
                    return;
                }
                switch (event.downStatus)
                {
                    case -1:
                        updateDownloadState(event.id,
                                true, false, false,
                                getString(R.string.downloadfail), -1);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(event.fileAddress))
                        {
                            AppInstallService.install(getBaseActivity(), event.fileAddress, event.id);
                        }
                        // 继续更新进度
                    default:
                        updateDownloadState(event.id,
                                false, true, false, null,
                                event.getDownProgress());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventAppChange(EventAppChange event)
    {
        // Only local-app pages refresh their list; other page types ignore app changes.
        if (pages != null)
        {
            for (PageHolder page : pages)
            {
                if (page instanceof LocalApkPageHolder)
                {
                    ((LocalApkPageHolder) page).refreshApps();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo event)
    {
        // The title and any open expiry dialog are refreshed first, even when VipTransferFragment
        // is on top.
        refreshVipState();
        if (getTopFragment() instanceof VipTransferFragment)
        {
            return;
        }
        refreshUserInfo();
    }

    /**
     * Same rebuild as setTabs, but an empty list is not routed to the network-lost path: it leaves
     * no tabs, hides the strip, and updateBackground returns for lack of pages.
     */
    @Override
    public void showTabs(@NonNull List<? extends EpgPage> epgPages)
    {
        clearPages();
        List<EpgPage> copyPages = copyPages(epgPages);
        for (EpgPage page : copyPages)
        {
            addPage(page);
        }
        updateTabViews();
    }

    @Override
    protected FragmentHomeBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
    {
        // attachToRoot is false; the base class places the returned view.
        return FragmentHomeBinding.inflate(inflater, container, false);
    }

    @Override
    public boolean useEventBus()
    {
        return true;
    }

    @Override
    public void adjustAutoSize()
    {
        // Switches AutoSize to width-based sizing and recomputes the global density only when it
        // was not already width-based.
        if (getActivity() != null && !AutoSizeConfig.getInstance().isBaseOnWidth())
        {
            AutoSizeConfig.getInstance().setBaseOnWidth(true);
            AutoSize.autoConvertDensityOfGlobal(getActivity());
        }
    }

    @Override
    public void onVisible()
    {
        // Each time the screen becomes visible, sizing is fixed first, then the campaign is
        // requested, VIP state refreshed and login tried.
        super.onVisible();
        adjustAutoSize();
        requestCampaign();
        refreshVipState();
        tryAutoLogin();
    }

    @Override
    public void onLazyLoad(@Nullable Bundle bundle)
    {
        // The first lazy load fetches tabs, refreshes the title view and may show the preset VIP
        // dialog.
        super.onLazyLoad(bundle);
        loadTabs();
        getBinding().titleView.refreshState();
        showPresetVip();
    }
}
