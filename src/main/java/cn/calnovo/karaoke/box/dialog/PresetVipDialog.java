/*
 * Shows one picture, loaded by Glide, as the only focusable content of a dialog with no title. In
 * onStart the window is made transparent and sized from the arguments. Key handling is whatever
 * listener the host supplies: it is kept in keyListener for onCreateDialog and applied at once if
 * the dialog already exists.
 */
package cn.calnovo.karaoke.box.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The boot config's free-VIP offer: one picture from arguments "url", sized "w" x "h" (mm, the
 * picture's own size when 0). The host decides what a key does through setOnKeyListener.
 */
public class PresetVipDialog extends DialogFragment {
    /**
     * Null until the host sets one, in which case onCreateDialog installs null and keys get the
     * dialog's default handling.
     */
    private DialogInterface.OnKeyListener keyListener;

    /** Takes effect at once, or when the dialog is created if it is not yet. */
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        if (getDialog() != null) {
            getDialog().setOnKeyListener(listener);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Focusable so the remote has a view to focus inside the dialog.
        image.setFocusable(true);
        // With no arguments bundle or no "url", null is loaded, and Glide leaves the image empty.
        Glide.with(this).load(getArguments() == null ? null : getArguments().getString("url")).into(image);
        return image;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Each side falls back on its own: w=600 and h=0 give a width of 600 mm in pixels and
            // a height that wraps the picture.
            window.setLayout(size("w"), size("h"));
        }
    }

    private int size(String key) {
        // getInt returns 0 for an absent key, so a missing, zero or negative size all mean
        // WRAP_CONTENT.
        int mm = getArguments() == null ? 0 : getArguments().getInt(key);
        return mm > 0 ? AutoSizeUtils.mm2px(requireContext(), mm) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
