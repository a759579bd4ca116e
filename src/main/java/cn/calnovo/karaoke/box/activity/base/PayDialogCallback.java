package cn.calnovo.karaoke.box.activity.base;

import com.calnovo.ui.dialog.UniversalDialog;

/**
 * The pay dialog's listener: once shown, BACK on it goes through DialogKeyListener.
 */
class PayDialogCallback implements UniversalDialog.DialogListener {
  final BaseActivity<?> activity;
  final boolean cancelable;

  PayDialogCallback(BaseActivity<?> activity, boolean cancelable) {
    this.activity = activity;
    this.cancelable = cancelable;
  }

  @Override
  public void onDialogShown(UniversalDialog dialog) {
    dialog.setKeyListener(new DialogKeyListener(this, dialog));
  }
}
