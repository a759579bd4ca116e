package cn.calnovo.karaoke.box.fragment.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBinding;

import com.alibaba.fastjson.JSONObject;
import com.calnovo.sdk.util.NetworkUtil;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.calnovo.ui.dialog.UniversalDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.EventBus;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.content.QrCodeDialog;
import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.udp.UdpReceiver;
import cn.calnovo.karaoke.box.view.pageside.PageSidebar;
import cn.calnovo.karaoke.box.voice.model.MediaSeasonsBean;
import cn.calnovo.karaoke.box.voice.model.TurnPageBean;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Base page: builds its view binding through createBinding, runs initView once the view exists,
 * onVisible on every resume and onLazyLoad on the first one. Pages are pushed on the hosting
 * BaseActivity's stack.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment
    implements View.OnFocusChangeListener {

  private static final int REQUEST_RIGHTS = 0x52;

  private VB binding;
  private boolean lazyLoaded;
  /** Set by a page that handles the splash's jump itself. */
  protected boolean interceptJump;
  protected boolean userVisible;
  protected final CompositeDisposable disposables = new CompositeDisposable();
  /** Player pages: the player fills the screen, and the system bars hide, while the page is in front. */
  private boolean fullScreen;
  private boolean immersive;
  private boolean mediaAttached;
  /** While set, the focus border stays where it is. */
  protected boolean focusBorderLocked;
  /** What the analytics report says of this page; the page may add to it. */
  protected JSONObject trackInfo;
  private View defaultFocusView;
  private View focusBorder;
  private TextView pushTip;
  private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
  private View lastFocusView;
  private View loadingView;
  /** Focus the page asked for while it could not take it; given when the page comes to the front. */
  private View pendingFocusView;
  /** The page's action column, once bindPageSidebar bound it. */
  protected PageSidebar parentFocusView;
  private final ViewTreeObserver.OnGlobalFocusChangeListener focusTracker = (oldFocus, newFocus) -> {
    if (newFocus != null && getView() != null && getView().findFocus() == newFocus) {
      lastFocusView = newFocus;
    }
  };

  @Nullable
  protected abstract VB createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

  public VB getBinding() {
    return binding;
  }

  /** Runs once the page's view exists. */
  public void initView(@Nullable Bundle savedInstanceState) {
  }

  /** Runs every time the page comes to the front. */
  public void onVisible() {
  }

  /** Runs the first time the page comes to the front. */
  public void onLazyLoad(@Nullable Bundle savedInstanceState) {
  }

  /** Whether the page takes EventBus events. */
  public boolean useEventBus() {
    return false;
  }

  /** The view that holds the page's content, if any. */
  protected View getContentView() {
    return getView();
  }

  /** Remote keys the hosting activity hands on; true when consumed. */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  public BaseActivity<?> getBaseActivity() {
    return (BaseActivity<?>) getActivity();
  }

  public Context getSafeContext() {
    return getActivity() != null ? getActivity() : requireContext();
  }

  public void startFragment(Class<?> clazz) {
    getBaseActivity().startPage(clazz);
  }

  public void startFragmentWithArgs(Class<?> clazz, @Nullable Bundle args) {
    getBaseActivity().startPageWithArgs(clazz, args);
  }

  /** Runs after initView, to load what the page shows. */
  protected void initData() {
  }

  protected void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  protected void setImmersive(boolean immersive) {
    this.immersive = immersive;
  }

  @Nullable
  private PlayerHost playerHost() {
    return getActivity() instanceof PlayerHost ? (PlayerHost) getActivity() : null;
  }

  /** Brings the player in front as this page asked, now and each time the page comes back. */
  protected void attachMediaView() {
    mediaAttached = true;
    PlayerHost host = playerHost();
    if (fullScreen && host != null && !host.isFullScreen()) {
      host.enterFullScreen();
    }
    if (immersive && getActivity() != null) {
      getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  private void detachMediaView() {
    PlayerHost host = playerHost();
    if (fullScreen && host != null && host.isFullScreen()) {
      host.exitFullScreen();
    }
    if (immersive && getActivity() != null) {
      getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
  }

  /** Hands a remote key to the player; true when it was used. */
  protected boolean handleKeyEvent(KeyEvent event) {
    PlayerHost host = playerHost();
    return host != null && host.dispatchPlayerKey(event);
  }

  protected void pausePlayback() {
    PlayerController.getInstance().pause();
  }

  protected void resumePlayback() {
    PlayerController.getInstance().start();
  }

  /** Runs every time the page leaves the front. */
  public void onPageHide() {
  }

  /** Ends a stream at the lifecycle event matching the one it was subscribed in. */
  public <T> LifecycleTransformer<T> bindToLifecycle() {
    return RxLifecycleAndroid.bindFragment(lifecycleSubject);
  }

  /** The view that takes focus when the page is built. */
  protected View getFocusView() {
    return null;
  }

  /** The page's view that held focus last, else its focus view. */
  public View currentFocusView() {
    return lastFocusView != null ? lastFocusView : getFocusView();
  }

  /** False when another (the parent page) decides where focus goes as the page is built. */
  protected boolean isAutoFocusEnabled() {
    return true;
  }

  /** False for a page that builds its own view in onCreateView instead of createBinding. */
  protected boolean usesDefaultLayout() {
    return true;
  }

  /** Focus for when the page comes to the front (or requestDefaultFocus runs). */
  protected void setPendingFocusView(View view) {
    pendingFocusView = view;
  }

  protected void requestViewFocus(View view) {
    if (view != null && !view.hasFocus()) {
      view.requestFocus();
    }
  }

  /** Focuses the pending focus view, else the view that had focus last, else the focus view. */
  public void requestDefaultFocus() {
    View view = pendingFocusView != null ? pendingFocusView
        : lastFocusView != null && lastFocusView.isAttachedToWindow() ? lastFocusView : getFocusView();
    pendingFocusView = null;
    requestViewFocus(view);
  }

  /** Makes the sidebar the page's action column; its back button acts as the BACK key. */
  protected void bindPageSidebar(PageSidebar sidebar) {
    parentFocusView = sidebar;
    sidebar.getBtnBack().setOnClickListener(v -> {
      if (getActivity() != null) {
        getActivity().onBackPressed();
      }
    });
  }

  /** Moves the list on by pages screens (back when negative); from the last screen on, it goes back to the top. */
  protected void scrollPage(FocusStateMultiColumnView list, int pages) {
    int count = list.getCount();
    if (count == 0) {
      return;
    }
    int first = Math.max(list.getFirstVisiblePosition(), 0);
    int screen = Math.max(list.getLastVisiblePosition() - first + 1, 1);
    int target = pages > 0 && list.getLastVisiblePosition() >= count - 1 ? 0
        : Math.max(Math.min(first + pages * screen, count - 1), 0);
    list.setCurrentSelectItemPosition(target);
    list.setSelectionFromTop(target, 0);
  }

  /** Shows the list from its 1-based screen page; 1 is the top. */
  protected void scrollListTo(FocusStateMultiColumnView list, int page) {
    int first = Math.max(list.getFirstVisiblePosition(), 0);
    int screen = Math.max(list.getLastVisiblePosition() - first + 1, 1);
    int target = Math.min(Math.max(page - 1, 0) * screen, Math.max(list.getCount() - 1, 0));
    list.setCurrentSelectItemPosition(target);
    list.setSelectionFromTop(target, 0);
  }

  /** Scroll steps of the page's list; list pages take them. */
  public void onListScrollStateChanged(AbsListView view, int scrollState) {
  }

  public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount) {
  }

  public void onScrollStopped(AbsListView view, int scrollState) {
  }

  /** A voice pick of the n-th song shown; list pages order it. */
  public void orderSongFromBean(MediaSeasonsBean bean) {
  }

  /** The ordered songs changed while this page is in front. */
  public void onPlayListUpdate() {
  }

  /** The remote's MENU key while this page is in front. */
  public void onMenuKey() {
  }

  /** A voice "next/previous page" while this page is in front: its song list moves one screen either way. */
  public void onTurnPage(TurnPageBean bean) {
    FocusStateMultiColumnView list = findSongList(getView());
    if (list != null) {
      scrollPage(list, bean.next ? 1 : -1);
    }
  }

  private static FocusStateMultiColumnView findSongList(View view) {
    if (view instanceof FocusStateMultiColumnView && view.isShown()) {
      return (FocusStateMultiColumnView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      FocusStateMultiColumnView list = findSongList(((ViewGroup) view).getChildAt(i));
      if (list != null) {
        return list;
      }
    }
    return null;
  }

  /** A voice result; true when the page used it, else the app searches the spoken words. */
  public boolean handleVoiceResult(String params, String words) {
    return false;
  }

  /** The player got (or lost) a song ready to play. */
  public void notifyPlayerReady(boolean ready) {
  }

  /** A progress circle over the page until hideLoading. */
  protected void showLoading() {
    if (!(getView() instanceof ViewGroup)) {
      return;
    }
    if (loadingView == null) {
      loadingView = new ProgressBar(getView().getContext());
      ((ViewGroup) getView()).addView(loadingView, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
    loadingView.setVisibility(View.VISIBLE);
  }

  /** The progress circle, with {@code text} shown as a tip over the page; hideLoading closes the circle. */
  protected void showProgressDialog(String text, boolean cancelable, boolean cancelOnTouch,
      DialogInterface.OnCancelListener onCancel, DialogInterface.OnDismissListener onDismiss) {
    showLoading();
    showTip(text);
  }

  protected void hideLoading() {
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }

  /** BACK on this page; true when the page handled it. */
  public boolean onBackPressed() {
    return false;
  }

  /** Whether this page takes BACK on its own views. */
  public boolean canHandleBack() {
    return false;
  }

  /** The page's views are let go. */
  public void onReleaseView() {
  }

  /** A view shown above the page's list, or null. */
  @Nullable
  protected View getHeaderView() {
    return null;
  }

  /** Asks the user to sign in (the WeChat QR code). */
  protected void toLogin() {
    getBaseActivity().showWechatLoginDialog();
  }

  /** Every key event the hosting activity hands on; true when consumed. */
  public boolean dispatchKeyEvent(KeyEvent event) {
    return false;
  }

  /** Leaves this page, unless it is the only one on the stack or takes BACK itself (onBackPressed). */
  public void goBack() {
    if (!isAdded() || onBackPressed()) {
      return;
    }
    FragmentManager manager = getParentFragmentManager();
    if (manager.getBackStackEntryCount() > 1) {
      manager.popBackStack();
    }
  }

  /** A short message: a string resource id or a text. */
  public void showToast(Object msg) {
    DialogManager.getInstance().showToast(getContext(), msg);
  }

  /** Hands the page's result to whoever listens under this page's class name. */
  public void notifyPageResult(String result) {
    if (isAdded()) {
      Bundle bundle = new Bundle();
      bundle.putString("result", result);
      getParentFragmentManager().setFragmentResult(getClass().getName(), bundle);
    }
  }

  /** Gives a page already showing new arguments. */
  public void updateArguments(@Nullable Bundle args) {
    if (args != null) {
      if (getArguments() != null) {
        getArguments().putAll(args);
      } else if (!isStateSaved()) {
        setArguments(args);
      }
    }
    onNewArguments(args);
  }

  protected void onNewArguments(@Nullable Bundle args) {
  }

  /** Data handed to a page already showing, other than arguments. */
  protected void onNewData(@Nullable Object data) {
  }

  /** The view focus goes to when the page has nothing better. */
  protected View getDefaultFocusView() {
    return defaultFocusView;
  }

  protected void setDefaultFocusView(View view) {
    defaultFocusView = view;
  }

  /** The page's entry to the VIP offer, if it has one. */
  protected View getVipEntryView() {
    return null;
  }

  /** Gives focus back to the view that had it last, else the default or VIP entry view. */
  protected void restoreFocus() {
    View view = lastFocusView != null && lastFocusView.isAttachedToWindow() ? lastFocusView
        : getDefaultFocusView() != null ? getDefaultFocusView() : getVipEntryView();
    if (view != null) {
      view.requestFocus();
    }
  }

  /** The page is resumed, shown and on top of the activity's stack. */
  public boolean isActive() {
    return isResumed() && !isHidden() && getTopFragment() == this;
  }

  @Nullable
  public Fragment getTopFragment() {
    return getBaseActivity() == null ? null : getBaseActivity().getCurrentFragment();
  }

  public boolean isHomePage() {
    return false;
  }

  /** False when the player behind must not show through: the page root gets an opaque background. */
  protected boolean isTransparent() {
    return true;
  }

  /** Pages that need another AutoSize basis than the app's set it here. */
  public void adjustAutoSize() {
  }

  /** The root the focus border and tips are drawn in: the page's root when it is a FrameLayout. */
  @Nullable
  private FrameLayout overlayRoot() {
    return getView() instanceof FrameLayout ? (FrameLayout) getView() : null;
  }

  /** A frame of width x height at window position (left, top), gliding there when animate. */
  protected void showFocusBorder(int width, int height, int top, int left, boolean animate) {
    FrameLayout root = overlayRoot();
    if (root == null) {
      return;
    }
    if (focusBorder == null) {
      GradientDrawable frame = new GradientDrawable();
      frame.setStroke(AutoSizeUtils.dp2px(root.getContext(), 3), Color.WHITE);
      frame.setCornerRadius(AutoSizeUtils.dp2px(root.getContext(), 6));
      focusBorder = new View(root.getContext());
      focusBorder.setBackground(frame);
      focusBorder.setVisibility(View.GONE);
      root.addView(focusBorder, new FrameLayout.LayoutParams(width, height));
    }
    int[] origin = new int[2];
    root.getLocationInWindow(origin);
    ViewGroup.LayoutParams lp = focusBorder.getLayoutParams();
    lp.width = width;
    lp.height = height;
    focusBorder.setLayoutParams(lp);
    focusBorder.animate().cancel();
    if (animate && focusBorder.getVisibility() == View.VISIBLE) {
      focusBorder.animate().translationX(left - origin[0]).translationY(top - origin[1])
          .setDuration(150).start();
    } else {
      focusBorder.setTranslationX(left - origin[0]);
      focusBorder.setTranslationY(top - origin[1]);
    }
    focusBorder.setVisibility(View.VISIBLE);
    focusBorder.bringToFront();
  }

  protected void hideFocusBorder() {
    if (focusBorder != null) {
      focusBorder.animate().cancel();
      focusBorder.setVisibility(View.GONE);
    }
  }

  /** Draws the focus border again for the page's current focus; the base page has none. */
  protected void refreshFocusBorder() {
    hideFocusBorder();
  }

  /** Shows or hides the "push" tip in the page's top right corner. */
  protected void updatePushTip(boolean show) {
    FrameLayout root = overlayRoot();
    if (root == null || (!show && pushTip == null)) {
      return;
    }
    if (pushTip == null) {
      pushTip = new TextView(root.getContext());
      pushTip.setText(R.string.activity_set_text_push);
      pushTip.setTextColor(Color.WHITE);
      root.addView(pushTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
    pushTip.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /** A short message over the page. */
  public void showTip(String msg) {
    DialogManager.getInstance().showToastAt(getContext(), Gravity.CENTER, msg);
  }

  /** Connectivity changed while this page is on top. */
  public void onNetworkEvent(EventNetwork event) {
    if (!event.connected && isAdded()) {
      showTip(getString(R.string.network_lose));
    }
  }

  /** Leaves this page (and any above it), handing data to the page's result listeners; the last page ends the activity. */
  public void finishWithData(@Nullable Bundle data) {
    if (!isAdded()) {
      return;
    }
    FragmentManager manager = getParentFragmentManager();
    if (data != null) {
      manager.setFragmentResult(getClass().getName(), data);
    }
    if (manager.getBackStackEntryCount() > 1) {
      manager.popBackStack(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    } else {
      requireActivity().finish();
    }
  }

  /** The QR code a phone scans to reach this device's LAN remote receiver (UdpReceiver). */
  public void showPhoneControl() {
    String url = "udp://" + NetworkUtil.getIpAddress(getContext()) + ":" + UdpReceiver.getInstance().getPort()
        + "?deviceId=" + ApiClient.getDeviceId();
    new UniversalDialog.Builder(getChildFragmentManager(), "phoneControl")
        .setTitle(R.string.fragment_maintitle_phone)
        .setContent(new QrCodeDialog(url))
        .build()
        .showDialog();
  }

  /** Asks for the permissions; onPermissionGranted or onGrantRightsFailed answers. */
  protected void requestRights(String... permissions) {
    requestPermissions(permissions, REQUEST_RIGHTS);
  }

  protected void onPermissionGranted() {
  }

  protected void onGrantRightsFailed(String[] permissions, int[] grantResults) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != REQUEST_RIGHTS) {
      return;
    }
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        onGrantRightsFailed(permissions, grantResults);
        return;
      }
    }
    onPermissionGranted();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      lastFocusView = v;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    lifecycleSubject.onNext(FragmentEvent.CREATE);
    trackInfo = new JSONObject();
    trackInfo.put("page", getClass().getSimpleName());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = usesDefaultLayout() ? createBinding(inflater, container) : null;
    return binding == null ? null : binding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusTracker);
    lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    if (!isTransparent() && view.getBackground() == null) {
      view.setBackgroundColor(Color.BLACK);
    }
    initView(savedInstanceState);
    initData();
    View focus = getFocusView();
    if (focus != null && isAutoFocusEnabled()) {
      focus.requestFocus();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.onNext(FragmentEvent.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(FragmentEvent.RESUME);
    userVisible = true;
    TrackReporter.getInstance().updatePageInfo(trackInfo.toJSONString());
    if (mediaAttached) {
      attachMediaView();
    }
    onVisible();
    if (pendingFocusView != null) {
      requestDefaultFocus();
    }
    if (!lazyLoaded) {
      lazyLoaded = true;
      onLazyLoad(null);
    }
    refreshFocusBorder();
  }

  @Override
  public void onPause() {
    lifecycleSubject.onNext(FragmentEvent.PAUSE);
    super.onPause();
    userVisible = false;
    onPageHide();
    if (mediaAttached) {
      detachMediaView();
    }
  }

  @Override
  public void onStop() {
    lifecycleSubject.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    if (getView() != null) {
      getView().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusTracker);
    }
    lastFocusView = null;
    loadingView = null;
    defaultFocusView = null;
    focusBorder = null;
    pushTip = null;
    onReleaseView();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    lifecycleSubject.onNext(FragmentEvent.DESTROY);
    disposables.clear();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }
}
