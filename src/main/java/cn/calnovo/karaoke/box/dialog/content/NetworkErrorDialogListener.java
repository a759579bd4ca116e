/*
 * Supplies one centred text view with the network-lost message as dialog content. It holds no
 * state, so destroyView has nothing to release, and every key is left to the dialog.
 */
package cn.calnovo.karaoke.box.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.ott.R;

import com.calnovo.ui.dialog.DialogContent;

/**
 * Tells that the server could not be reached although the network is up.
 */
public class NetworkErrorDialogListener extends DialogContent<Object> {
    @Override
    public View createView(Context context, ViewGroup parent) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.network_lose);
        return text;
    }

    @Override
    public void destroyView() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
