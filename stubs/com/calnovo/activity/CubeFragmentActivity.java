// Small replacement for the maker's page-stack activity: every page is a fragment pushed onto the back stack of one container.
package com.calnovo.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

public abstract class CubeFragmentActivity extends FragmentActivity {

  /** The container the pages are shown in. */
  protected abstract int getFragmentContainerId();

  /** Runs before every page is opened. */
  public void onPageStart(Class<?> clazz, Object args) {
  }

  /** Pushes a new page; {@code args} is handed to it when it is a Bundle. */
  public void openPage(Class<?> clazz, Object args) {
    onPageStart(clazz, args);
    Fragment page = getSupportFragmentManager().getFragmentFactory()
        .instantiate(getClassLoader(), clazz.getName());
    if (args instanceof Bundle) {
      page.setArguments((Bundle) args);
    }
    // The page below keeps its views, paused and hidden, until the new page is popped.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment current = getCurrentFragment();
    if (current != null) {
      transaction.hide(current).setMaxLifecycle(current, Lifecycle.State.STARTED);
    }
    transaction.add(getFragmentContainerId(), page, clazz.getName())
        .addToBackStack(clazz.getName())
        .commitAllowingStateLoss();
  }

  /** Clears the stack, leaving {@code clazz} as its only page. */
  public void replaceRootPage(Class<?> clazz, Bundle args) {
    FragmentManager manager = getSupportFragmentManager();
    if (manager.getBackStackEntryCount() > 0) {
      manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(),
          FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    openPage(clazz, args);
  }

  private DialogFragment shownDialog;

  /** Shows {@code dialog} over the pages in place of the one shown before; null only closes that one. */
  public void showDialog(DialogFragment dialog) {
    if (shownDialog != null) {
      shownDialog.dismissAllowingStateLoss();
    }
    shownDialog = dialog;
    if (dialog != null) {
      dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }
  }

  /** The page on top of the stack. */
  public Fragment getCurrentFragment() {
    return getSupportFragmentManager().findFragmentById(getFragmentContainerId());
  }

  /** BACK: leaves the top page, or the activity when it is the last one. */
  protected boolean onBackKey() {
    FragmentManager manager = getSupportFragmentManager();
    if (manager.getBackStackEntryCount() > 1) {
      manager.popBackStack();
    } else {
      finish();
    }
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && onBackKey()) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
