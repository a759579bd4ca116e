/*
 * Builds the whole view in code as DialogContent: a vertical layout holding the notice and, below
 * it, a focusable button, with padding of 40 mm converted to pixels. A click dismisses the hosting
 * dialog and then calls onActivate. The button requests focus once it is attached, so the remote's
 * center key can press it straight away.
 */
package cn.calnovo.karaoke.box.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calnovo.karaoke.box.ott.R;

import com.calnovo.ui.dialog.DialogContent;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Dialog content offering the free VIP: a notice and one button that closes the dialog and asks
 * the listener to activate.
 */
public class FreeVipContenter extends DialogContent<Object> {
    /**
     * May be null, and then the button only closes the dialog.
     */
    private final OnActivateListener onActivateListener;

    public interface OnActivateListener {
        void onActivate();
    }

    public FreeVipContenter(OnActivateListener onActivateListener) {
        this.onActivateListener = onActivateListener;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // If 40 mm converts to 60 px, the root gets 60 px of padding and the button gets 60 px
        // left and right and 15 px top and bottom.
        int pad = AutoSizeUtils.mm2px(context, 40);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView notice = new TextView(context);
        notice.setText(R.string.fragment_mine_vip_free_tip);
        notice.setTextColor(context.getResources().getColor(R.color.text_primary));
        root.addView(notice);

        TextView activate = new TextView(context);
        activate.setText(R.string.fragment_mine_vip_free_get);
        activate.setTextColor(context.getResources().getColor(R.color.text_primary));
        activate.setBackgroundResource(R.drawable.dialog_button_highlight_bg);
        activate.setGravity(Gravity.CENTER);
        activate.setPadding(pad, pad / 4, pad, pad / 4);
        activate.setFocusable(true);
        activate.setOnClickListener(v -> {
            // The dialog is dismissed with allowed state loss before onActivate runs, so the click
            // still works after the host has saved its state.
            dialog.dismissAllowingStateLoss();
            if (onActivateListener != null) {
                onActivateListener.onActivate();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(activate, lp);
        // Posted so that the focus request runs after the view is attached to the dialog window.
        activate.post(activate::requestFocus);
        return root;
    }

    @Override
    public void destroyView() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the dialog's default handling.
        return false;
    }
}
