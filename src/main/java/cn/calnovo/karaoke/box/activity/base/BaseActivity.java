/*
 * Base for the app's activities that bind their view through ViewBinding and act as an
 * IPlayerEngine by forwarding playback calls to the shared PlayerController. onCreate builds the
 * binding from the subclass and sets it as content, optionally registers with EventBus, and
 * records the activity with AppNavigator; onDestroy undoes the last two. Keys go first to the top
 * BaseFragment page, then to a player host, then to the framework. Page opening goes through
 * openPage, which reports a tracking event and may send payment pages to a free-VIP page or a
 * sign-in dialog; payDialog and loginDialog hold the sign-in dialogs that those paths share.
 */
package cn.calnovo.karaoke.box.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.app.AppNavigator;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.ExitAppDialog;
import cn.calnovo.karaoke.box.dialog.content.LoginDialogListener;
import cn.calnovo.karaoke.box.dialog.content.NetworkErrorDialogListener;
import cn.calnovo.karaoke.box.dialog.content.WechatLoginDialogListener;
import cn.calnovo.karaoke.box.navigation.PageNavigator;
import cn.calnovo.karaoke.box.fragment.FreeGetVipFragment;
import cn.calnovo.karaoke.box.fragment.MusicSearchFragment;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.PlayListFragment;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.fragment.base.PlayerHost;
import cn.calnovo.karaoke.box.interfaces.player.IPlayerEngine;
import cn.calnovo.karaoke.box.record.NetworkChecker;
import cn.calnovo.karaoke.box.recorder.RecordListenPlayer;
import cn.calnovo.karaoke.box.model.net.ActionActive;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerState;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.LoopDispatcher;
import cn.calnovo.karaoke.box.player.core.PlayerController;
import cn.calnovo.karaoke.box.player.core.PlayerEffect;
import cn.calnovo.karaoke.box.player.view.PlayerPanelView;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.APPUtils;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.utils.AppConfigHolder;
import cn.calnovo.karaoke.box.utils.UserInfoUtil;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.track.TrackType;

import com.calnovo.sdk.util.NetworkUtil;
import com.calnovo.sdk.util.StringUtil;
import com.calnovo.ui.dialog.UniversalDialog;
import com.calnovo.ui.dialog.util.SystemUiHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity<VB extends ViewBinding> extends RxLifecycleActivity
    implements IPlayerEngine {

  /**
   * showLogin builds payDialog and showWechatLoginDialog builds loginDialog; each is built anew
   * rather than reused, and onUserLogin dismisses both.
   */
  private UniversalDialog payDialog, loginDialog;
  /**
   * Looked up in onCreate after setContentView; it is null when the layout has no full_back_lay
   * view, and setFullBackVisible allows for that.
   */
  private LinearLayout fullBackLayout;
  private UniversalDialog networkDialog;
  /**
   * Holds the needsEventBus() answer from onCreate, so onDestroy unregisters only the activities
   * that asked for EventBus.
   */
  private boolean isEventBusRegister = false;
  /**
   * Taken from PlayerController.getInstance(), so every activity built on this class drives the
   * same controller.
   */
  private PlayerController playerController = PlayerController.getInstance();
  /**
   * Created by createBinding in onCreate, so getBinding returns null before then.
   */
  private VB binding;

  private void onExitConfirmed(UniversalDialog dialog, View view) {
    exitApp();
  }

  /**
   * Shows the action's notice when it is non-empty, then opens a web page, URL or app page
   * according to the target type; any other type shows only the notice. A null target type throws
   * inside the String switch, and that failure and any other are only logged.
   */
  private void handleActiveAction(ActionActive active) {
    try {
      if (StringUtil.isNotEmpty(active.getNotice())) {
        showToast(active.getNotice());
      }
      switch (active.getTargetType()) {
        case "webOpen":
          PageNavigator.openWeb(this, active.getWebOpen(), active.getTitle());
          break;
        case "urlOpen":
          PageNavigator.openUrl(this, active.getUrlOpen(), active.getTitle());
          break;
        case "pageOpen":
          PageNavigator.openPage(this, active.getPageOpen(), active.getTitle());
          break;
        default:
          break;
      }
    } catch (Exception e) {
      Logger.d(e.toString());
    }
  }

  /**
   * Reports an app-close event whose location is the player's getDuration value. For one channel
   * value it then sends the user to the launcher home screen; every other channel ends the app
   * through APPUtils.exitApp.
   */
  private void exitApp() {
    TrackReporter.getInstance().report(TrackDot.action_app_close, new LinkedHashMap<TrackConst, Object>() {
      {
        put(TrackConst.seriesID, "");
        put(TrackConst.location, getDuration());
      }
    });
    if (DeviceInfoUtil.getInstance().getChannel().equals("online_tjyx_official")) {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_HOME);
      startActivity(intent);
    } else {
      APPUtils.exitApp(this);
    }
  }

  public void onPlaybackStatus(int status1, int status2, int status3, int status4, boolean flag) {

  }

  public void fixPlayerViewSize(int width, int height, int topMargin, int leftMargin, boolean fullScreen) {
  }

  @Override
  public void setVocalVolume(float volume) {
    playerController.setVocalVolume(volume);
  }

  public Context getAppContext() {
    return getApplicationContext();
  }

  @Override
  public void play(CreatePlayInfo info) {
    playerController.createPlay(info);
  }

  @Override
  public void seekTo(int position) {
    playerController.seekTo(position);
  }

  public VB getBinding() {
    return binding;
  }

  /**
   * 获取当前子类实例
   */
  public Context getActivityContext() {
    return this;
  }

  /**
   * 是否需要添加EventBus(需要使用者重写)
   */
  public boolean needsEventBus() {
    return false;
  }

  public boolean isFullScreen() {
    return false;
  }

  /**
   * Blocks playback while a recording is being made or played back: it shows the matching message
   * and returns true, or returns false when neither is active. Recording is checked first, so its
   * message wins when both hold.
   */
  protected boolean isPlayLocked() {
    int msgResId;
    if (NetworkChecker.getInstance().isRecording()) {
      msgResId = R.string.dialog_recorder_content;
    } else if (RecordListenPlayer.getInstance().isPlaying()) {
      msgResId = R.string.dialog_recorderlinsten_content;
    } else {
      return false;
    }
    showToast(msgResId);
    return true;
  }

  @Override
  public int getPosition() {
    return playerController.getPosition();
  }

  @Override
  public boolean isReady() {
    return playerController.isReady();
  }

  /**
   * Set in onPause and cleared in onResume.
   */
  protected boolean isPaused;

  /***
   * 是否默认启动埋点上报
   */
  protected boolean shouldTrackPage() {
    return false;
  }

  // 是否在后台
  protected boolean isStopped;
  /**
   * Last snapshot taken by getRestorePlay; restorePlayState falls back to it when given null and
   * clears it afterwards.
   */
  protected RestorePlay restorePlay;

  /**
   * Subclasses inflate their layout here; it is called once in onCreate with the activity's own
   * inflater, before setContentView.
   */
  protected abstract VB createBinding(@NonNull LayoutInflater inflater);

  public void openMusicSearch() {
    startPage(MusicSearchFragment.class);
  }

  public void openPlayList() {
    startPage(PlayListFragment.class);
  }

  public void playDefault() {
    playerController.startDefaultPlay();
  }

  /** Plays the song the current play mode gives after this one. */
  public void playNext() {
    playerController.playModel(playerController.getCurrentModel());
  }

  public void playNextWithModel(PlayModel playModel) {
    playerController.playModel(playModel);
  }

  /** Plays the current song again from its start. */
  public void replay() {
    playerController.playModel(PlayModel.SINGLE);
  }

  /** Plays {@code music} now, or the head of the ordered queue when it is null. */
  public void playFirst(MusicListInfoBean.MusicInfo music) {
    // Example: with a null music and an empty queue, getHead gives null and nothing changes.
    // Otherwise the loop dispatcher becomes active, the song is marked current, any playback is
    // stopped, and the song is started by its serial number.
    MusicListInfoBean.MusicInfo first = music != null ? music : LoopDispatcher.getInstance().getHead();
    if (first == null) {
      return;
    }
    playerController.switchDispatcher(LoopDispatcher.getInstance(), true, false);
    LoopDispatcher.getInstance().setCurrentMusic(first);
    playerController.stop();
    playerController.createPlayWithSerialNo(first.getSerialNo());
  }

  /** Pauses a playing song, else resumes it; returns whether it plays now. */
  public boolean togglePlayPause() {
    if (playerController.isPlaying()) {
      pausePlay();
      return false;
    }
    startPlay();
    return true;
  }

  /** The player once it has an engine, else null. */
  public PlayerController getPlayerCore() {
    return playerController.isInitialized() ? playerController : null;
  }

  /** Whether this activity shows the player (and takes the keys its pages leave). */
  public boolean hasPlayerView() {
    // While this returns false, onKeyDown never passes keys to the player; a subclass must
    // override it to get that step.
    return false;
  }

  public void enterFullScreen() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public void exitFullScreen() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public void onLoadingChanged(boolean loading) {
  }

  /** MENU while the player fills the screen: the player's control bar, when the layout has one. */
  public void onFullScreenMenuKey() {
    // A layout without player_panel, or with another view type under that id, makes this call do
    // nothing.
    View panel = findViewById(R.id.player_panel);
    if (panel instanceof PlayerPanelView) {
      ((PlayerPanelView) panel).setShowStatus(true);
    }
  }

  /** BACK on the home page: ask before leaving. */
  public void onHomeBack() {
    showExitDialog();
  }

  /** The signed-in user is known now: the sign-in prompts are done. */
  public void onUserLogin() {
    if (loginDialog != null && loginDialog.isShowing()) {
      loginDialog.dismissAllowingStateLoss();
    }
    if (payDialog != null && payDialog.isShowing()) {
      payDialog.dismissAllowingStateLoss();
    }
  }

  /** The page code of the page on top, "" when it has none. */
  public String getCurrentPageName() {
    Fragment page = getCurrentFragment();
    String code = page == null ? null : ConstPage.classToPageCode(page.getClass());
    return code == null ? "" : code;
  }

  public void onPlayerReady() {

  }

  /** Pauses the song; the returned point resumes it (see restorePlayState). */
  @Override
  public RestorePlay stopPlayer() {
    // The snapshot is taken before the pause, so it records the state while playing;
    // getRestorePlay also keeps it in restorePlay for a later restorePlayState(null).
    RestorePlay point = getRestorePlay();
    playerController.pause();
    return point;
  }

  public void onPlayerStop() {

  }

  @Override
  public int getDuration() {
    return playerController.getDuration();
  }

  public void closeFullPage() {
    showDialog(null);
  }

  @Override
  public void setAccompanimentVolume(float volume) {
    playerController.setAccompanimentVolume(volume);
  }

  public void requestActiveAction(String activeId) {
    // Only onSuccess is overridden here; the fetched action goes to handleActiveAction.
    ApiClient.getInstance()
        .requestActionActive(activeId, new ApiCallback<ActionActive>() {
          @Override
          public void onSuccess(ActionActive data) {
            handleActiveAction(data);
          }
        });
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return super.dispatchKeyEvent(event);
  }

  /** The page on top sees each key first. */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Order: the top BaseFragment page first, then the player when this activity shows it and is a
    // PlayerHost. A key that neither consumes goes to the framework.
    Fragment page = getCurrentFragment();
    if (page instanceof BaseFragment && ((BaseFragment<?>) page).onKeyDown(keyCode, event)) {
      return true;
    }
    if (hasPlayerView() && this instanceof PlayerHost && ((PlayerHost) this).dispatchPlayerKey(event)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /** The page on top may take BACK itself. */
  @Override
  protected boolean onBackKey() {
    Fragment page = getCurrentFragment();
    // A page that returns false from onBackPressed leaves BACK to the superclass's handling.
    if (page instanceof BaseFragment && ((BaseFragment<?>) page).onBackPressed()) {
      return true;
    }
    return super.onBackKey();
  }

  @Override
  public PlayerState getPlayerState() {
    return playerController.getPlayerState();
  }

  /**
   * Click handler that reacts only to the full_back_lay view; a null view or any other id does
   * nothing.
   */
  public void fullBackMethod(View view) {
    if (view != null) {
      switch (view.getId()) {
        case R.id.full_back_lay:
          closeFullPage();
          break;
        default:
          break;
      }
    }
  }

  @Override
  public boolean isPlaying() {
    return playerController.isPlaying();
  }

  @Override
  public PlayerEffect getPlayerEffect() {
    return this.playerController.getPlayerEffect();
  }

  @Override
  public Resources getResources() {
    // AutoSize density conversion runs only on the main thread; calls from other threads get the
    // resources unchanged.
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
    }
    return super.getResources();
  }

  public void onShowRecord(boolean show) {

  }

  @Override
  public void pausePlay() {
    playerController.pause();
  }

  public void onShowLyric(boolean show) {

  }

  @Override
  public void startPlay() {
    playerController.resume();
  }

  public void showNetworkDialog() {
    // With no network, only a toast appears. Otherwise any earlier network dialog is dismissed and
    // a fresh one is built and shown, so networkDialog holds at most one.
    if (!NetworkUtil.isNetworkAvailable(this)) {
      showToast(getString(R.string.nonetwork_connect));
      return;
    }
    if (networkDialog != null) {
      networkDialog.dismissAllowingStateLoss();
    }
    networkDialog = new UniversalDialog
        .Builder(getSupportFragmentManager())
        .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        .setTransparentBackground()
        .setDimAmount(0.5f)
        .setWindowAnimations(0)
        .setContent(new NetworkErrorDialogListener())
        .build();
    networkDialog.display();
  }

  /**
   * Package-private, and DialogKeyListener calls it from the same package. An exit-recommend type
   * from 1 to 3 in the boot config shows ExitAppDialog. A missing entry or any other type shows a
   * plain confirm dialog: its confirm button calls exitApp through onExitConfirmed, and cancel
   * only closes it.
   */
  void showExitDialog() {
    BootConfigBean.ExitRecommend exitRecommend = BootConfigUtil.Companion.getInstance()
        .getBootConfig(this)
        .getExitRecommend();
    if (exitRecommend != null && (exitRecommend.getType() > 0 && exitRecommend.getType() <= 3)) {
      ExitAppDialog exitAppDialog = new ExitAppDialog();
      exitAppDialog.bindActivity(this);
      exitAppDialog.show(getSupportFragmentManager(), "exit_app_dialog");
    } else {
      new UniversalDialog.Builder(getSupportFragmentManager())
          .setTitle(R.string.notitce)
          .setMessage(R.string.ensure_exit_calnovo)
          .setLevel(3)
          .addButton(new UniversalDialog.ButtonItem().setText(R.string.cancle))
          .addButton(new UniversalDialog.ButtonItem().setText(R.string.ensure).setOnClickListener(this::onExitConfirmed))
          .build()
          .display();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate and before the binding is inflated, so inflation already happens
    // with the applied config.
    AppConfigHolder.getInstance().applyConfig(this, AppConfigHolder.getInstance().getConfig());
    super.onCreate(savedInstanceState);
    // The binding must exist before setContentView below, and before subclasses use getBinding.
    binding = createBinding(getLayoutInflater());
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Channel-specific setup; this channel currently needs nothing extra
    String channel = DeviceInfoUtil.getInstance().getChannel();
    switch (channel) {
      case "online_zyyw_m1":
        break;
      default:
        break;
    }

    setContentView(binding.getRoot());

    isEventBusRegister = needsEventBus();
    // isRegistered prevents a second register call, which EventBus rejects with an exception.
    if (isEventBusRegister && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // onDestroy removes this activity from AppNavigator again.
    AppNavigator.getInstance().addActivity(this);

    fullBackLayout = findViewById(R.id.full_back_lay);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    AppNavigator.getInstance().removeActivity(this);
    // Uses the flag stored in onCreate rather than a fresh needsEventBus call, so unregistering
    // matches what was registered.
    if (isEventBusRegister) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    isPaused = true;
    // Page enter and leave tracking is opt-in through shouldTrackPage, but every activity sends
    // the pause notice to SingletonPlayerControl.
    if (shouldTrackPage()) {
      SingletonPlayerControl.getInstance()
          .onLeavePage(this, this.getClass());
    }
    SingletonPlayerControl.getInstance().onActivityPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both flags clear on resume, so isStopped stays true from onStop until the activity resumes,
    // not merely when it restarts.
    isStopped = false;
    isPaused = false;
    if (shouldTrackPage()) {
      SingletonPlayerControl.getInstance()
          .onEnterPage(this, this.getClass());
    }
    SingletonPlayerControl.getInstance().onActivityResume(this);
    // After each resume, SingletonPlayerControl holds the activity that is now in front.
    SingletonPlayerControl.getInstance().setCurrentActivity(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    isStopped = true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // Reapplies the decor view's current system UI flags each time the window regains focus.
    if (hasFocus) {
      SystemUiHelper.setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
    }
  }

  @Override
  public void restorePlayState(RestorePlay restorePlay) {
    // A null argument falls back to the snapshot kept by getRestorePlay. If both are null, the
    // controller's restore gets null, and playback then resumes the current song, or starts the
    // default play when there is none. The saved snapshot is cleared in every case, so it is used
    // at most once.
    if (restorePlay == null) {
      if (this.restorePlay != null) {
        restorePlay = this.restorePlay;
      }
    }
    playerController.restore(restorePlay);
    if (restorePlay == null) {
      if (PlayerController.getInstance()
          .getCurrentMusic() != null) {
        startPlay();
      } else {
        playDefault();
      }
    }
    this.restorePlay = null;
  }

  @Override
  public void startPlayer() {
    playerController.start();
  }

  @Override
  public void openPage(Class<?> cls, Object args) {
    // The message namespace, type and id come from the Bundle keys MESSAGE_NS, MESSAGE_TYPE and
    // MESSAGE_ID and default to empty strings. IS_VIP_ITEM defaults to false and is passed on to
    // showLogin.
    String ns = "";
    String type = "";
    String id = "";
    boolean hijack = false;
    if (args instanceof Bundle) {
      Bundle bundle = (Bundle) args;
      ns = bundle.containsKey("MESSAGE_NS") ? bundle.getString("MESSAGE_NS") : "";
      type = bundle.containsKey("MESSAGE_TYPE") ? bundle.getString("MESSAGE_TYPE") : "";
      id = bundle.containsKey("MESSAGE_ID") ? bundle.getString("MESSAGE_ID") : "";
      hijack = bundle.getBoolean("IS_VIP_ITEM", false);
    }
    // Payment routing: a free-VIP status of 1 in the boot config opens FreeGetVipFragment instead.
    // Otherwise, when VIP is not required or the user already is VIP, SingletonPlayerControl may
    // intercept. If neither holds, a Bundle with forceEnter true opens the page directly, and any
    // other case shows a cancelable sign-in dialog.
    if (cls != null
        && cls.equals(PaymentFragment.class)) {
      BootConfigBean.FreeVipBean freeVip = BootConfigUtil.Companion.getInstance()
          .getBootConfig(this).getFreeVip();
      if (freeVip != null && freeVip.getStatus() == 1) {
        String pageCode = ConstPage.classToPageCode(FreeGetVipFragment.class);
        TrackReporter.getInstance().reportEvent(TrackType.open_page, pageCode, ns, type, id);
        startPageWithArgs(FreeGetVipFragment.class, null);
        return;
      } else {
        if (!SingletonPlayerControl.getInstance().isVipRequired() || UserInfoUtil.getInstance().isVip()) {
          if (SingletonPlayerControl.getInstance().interceptPayment(this, getSupportFragmentManager())) {
            return;
          }
        } else if (args instanceof Bundle) {
          Bundle bundle = (Bundle) args;
          if (bundle.containsKey("forceEnter") && bundle.getBoolean("forceEnter")) {
            String pageCode = ConstPage.classToPageCode(cls);
            TrackReporter.getInstance().reportEvent( TrackType.open_page, pageCode, ns, type, id);
            super.openPage(cls, args);
            return;
          } else {
            showLogin(true, hijack);
            return;
          }
        } else {
          showLogin(true, hijack);
          return;
        }
        // Reached only when the payment was not intercepted; the page is then reported and opened
        // below.
        String pageCode = ConstPage.classToPageCode(cls);
        TrackReporter.getInstance().reportEvent(TrackType.open_page, pageCode, ns, type, id);
      }
    } else {
      // Pages without a code are opened but not reported.
      String pageCode = ConstPage.classToPageCode(cls);
      if (StringUtil.isNotEmpty(pageCode)) {
        TrackReporter.getInstance().reportEvent(TrackType.open_page, pageCode, ns, type, id);
      }
    }
    super.openPage(cls, args);
  }

  public void setFullBackVisible(boolean isVisible) {
    if (fullBackLayout != null) {
      fullBackLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public boolean isMuted() {
    return playerController.isMuted();
  }

  public void showWechatLoginDialog() {
    if (!NetworkUtil.isNetworkAvailable(this)) {
      showToast(getString(R.string.nonetwork_connect));
      return;
    }
    // An open pay dialog takes precedence: the method returns without showing anything, not even
    // the notice toast.
    if (payDialog != null && payDialog.isShowing()) {
      return;
    }
    // A login dialog already on screen is left as it is; an instance that is not showing is
    // dismissed and replaced.
    if (loginDialog == null || !loginDialog.isShowing()) {
      if (loginDialog != null) {
        loginDialog.dismissAllowingStateLoss();
      }
      loginDialog = new UniversalDialog
          .Builder(getSupportFragmentManager())
          .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
          .setDimAmount(0.5f)
          .setTransparentBackground()
          .setWindowAnimations(0)
          .setLevel(3)
          .setContent(new WechatLoginDialogListener())
          .build();
      loginDialog.display();
    }
    // The notice toast shows whether the dialog was just built or was already open.
    DialogManager.getInstance().showToast(this, R.string.dialog_wechat_login_notice);
  }

  public void showLogin(boolean isCancelable, boolean showPaySuccess) {
    if (!NetworkUtil.isNetworkAvailable(this)) {
      showToast(getString(R.string.nonetwork_connect));
      return;
    }
    // While the pay dialog is up, another call only repeats the toast. Otherwise the login dialog
    // is closed first, so only one sign-in dialog is on screen, and a new pay dialog is built; its
    // PayDialogCallback receives this activity and the cancelable flag.
    if (payDialog == null || !payDialog.isShowing()) {
      if (loginDialog != null && loginDialog.isShowing()) {
        loginDialog.dismiss();
      }
      if (payDialog != null) {
        payDialog.dismissAllowingStateLoss();
      }
      payDialog = new UniversalDialog
          .Builder(getSupportFragmentManager())
          .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
          .setTransparentBackground()
          .setCancelable(isCancelable)
          .setDimAmount(0.5f)
          .setLevel(3)
          .setWindowAnimations(0)
          .setContent(new LoginDialogListener(showPaySuccess))
          .setDialogListener(new PayDialogCallback(this, isCancelable))
          .build();
      payDialog.display();
    }
    DialogManager.getInstance().showToast(this, R.string.dialog_wechat_login_notice);
  }

  @Override
  public void setTrackIndex(int index) {
    playerController.setTrackIndex(index);
  }

  /**
   * 页面跳转
   */
  public void startPage(@NonNull Class cls) {
    // Runs on the UI thread, so callers may use it from other threads. A throwaway instance of cls
    // decides between starting an Activity and opening a page. A class that cannot be
    // instantiated, for example one without an accessible no-argument constructor, only logs the
    // error and opens nothing.
    runOnUiThread(() -> {
    try {
      if (cls.newInstance() instanceof Activity) {
        startActivity(new Intent(this, cls));
      } else {
        openPage(cls, null);
      }
    } catch (Exception e) {
      Logger.d(e.toString());
    }
    });
  }

  /**
   * Same dispatch as startPage, except that args go into the Intent extras for an activity or to
   * openPage for a page.
   */
  public void startPageWithArgs(@NonNull Class cls, Bundle args) {
    runOnUiThread(() -> {
    try {
      if (cls.newInstance() instanceof Activity) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(args);
        startActivity(intent);
      } else {
        openPage(cls, args);
      }
    } catch (Exception e) {
      Logger.d(e.toString());
    }
    });
  }

  public void showToast(Object msg) {
    showToastWithGravity(msg, Gravity.BOTTOM);
  }

  /** Closes the soft keyboard, if open. */
  public void hideSoftInput() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
  }

  public boolean onCustomAction(String name, String value) {
    return false;
  }

  @Override
  public RestorePlay getRestorePlay() {
    // Keeps the snapshot in restorePlay as well as returning it, so restorePlayState(null) can use
    // it.
    restorePlay = playerController.saveRestorePlay();
    return restorePlay;
  }

  public boolean onKeyEventHandled(KeyEvent keyEvent) {
    return false;
  }

  public void showToastWithGravity(Object msg, int gravity) {
    try {
      // A gravity of 0 uses DialogManager's default placement; any failure while showing the toast
      // is ignored.
      if (gravity == 0) {
        DialogManager.getInstance().showToast(this, msg);
      } else {
        DialogManager.getInstance().showToastAt(this, gravity, msg);
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public PlayerPrepare getPrepareState() {
    return playerController.getPlayerPrepare();
  }
}
