/*
 * Key listener for a sign-in dialog that reacts to BACK and ESC, using the cancelable flag and the
 * activity held by its PayDialogCallback.
 */
package cn.calnovo.karaoke.box.activity.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calnovo.ui.dialog.UniversalDialog;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final PayDialogCallback parent;
    final UniversalDialog dialog;

    DialogKeyListener(PayDialogCallback parent, UniversalDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        // Only key-down is handled. BACK or ESC closes a cancelable dialog, or otherwise asks
        // whether to exit the app, and the key is consumed either way; other keys pass through.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    if (parent.cancelable) {
                        dialog.dismissAllowingStateLoss();
                    } else {
                        parent.activity.showExitDialog();
                    }
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
