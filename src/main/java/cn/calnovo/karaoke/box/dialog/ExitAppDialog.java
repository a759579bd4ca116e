/*
 * Builds a platform AlertDialog with two buttons: cancel only closes the dialog, and confirm calls
 * APPUtils.exitApp with the bound activity.
 */
package cn.calnovo.karaoke.box.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.utils.APPUtils;

/**
 * The exit dialog of the boot config's exit recommendation: stay, or leave the app.
 */
public class ExitAppDialog extends DialogFragment {
    /**
     * Set by the host before showing. It is a plain field, so it is lost if the fragment is
     * recreated, and confirm then falls back to requireActivity().
     */
    private BaseActivity<?> activity;

    public void bindActivity(BaseActivity<?> activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.notitce)
                .setMessage(R.string.ensure_exit_calnovo)
                .setNegativeButton(R.string.cancle, null)
                .setPositiveButton(R.string.ensure, (dialog, which) ->
                        APPUtils.exitApp(activity != null ? activity : requireActivity()))
                .create();
    }
}
