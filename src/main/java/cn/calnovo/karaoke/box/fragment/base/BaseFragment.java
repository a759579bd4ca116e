package cn.calnovo.karaoke.box.fragment.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.EventBus;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import io.reactivex.disposables.CompositeDisposable;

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
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = createBinding(inflater, container);
    return binding == null ? null : binding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    userVisible = true;
    onVisible();
    if (!lazyLoaded) {
      lazyLoaded = true;
      onLazyLoad(null);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    userVisible = false;
  }

  @Override
  public void onDestroy() {
    disposables.clear();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }
}
