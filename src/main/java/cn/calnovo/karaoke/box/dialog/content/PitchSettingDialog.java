/*
 * Builds a label and a seek bar whose progress 0..12 maps to a shift of -6..+6 by subtracting
 * MAX_SHIFT. Each change made by the user is written at once to PreferenceStore as a string and
 * shown in the label. Stored values are read back through getPitch, which turns a missing or
 * unparsable value into 0.
 */
package cn.calnovo.karaoke.box.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

import com.calnovo.ui.dialog.DialogContent;

/**
 * The key of the song, from {@link #MAX_SHIFT} semitones down to as many up, kept as the "PITCH"
 * setting for the player.
 */
public class PitchSettingDialog extends DialogContent<Object> implements SeekBar.OnSeekBarChangeListener {
    private static final String KEY_PITCH = "PITCH";
    /**
     * Progress 0 means -6, progress 6 means 0 and progress 12 means +6.
     */
    private static final int MAX_SHIFT = 6;

    /**
     * Held only between createView and destroyView, and showPitch needs it to be set.
     */
    private TextView label;

    /** The semitones the song is shifted by, 0 when unchanged. */
    private static int getPitch() {
        try {
            return Integer.parseInt(PreferenceStore.getInstance().getString(KEY_PITCH, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        label = new TextView(context);
        root.addView(label);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(2 * MAX_SHIFT);
        // Clamps the stored value into range before the offset is added, so a stored 9 puts the
        // bar at 12 (+6) and a stored -2 puts it at 4.
        seekBar.setProgress(Math.max(-MAX_SHIFT, Math.min(MAX_SHIFT, getPitch())) + MAX_SHIFT);
        seekBar.setOnSeekBarChangeListener(this);
        // A quarter of the screen width wide, so 480 px on a 1920 px screen.
        root.addView(seekBar, new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        showPitch(getPitch());
        seekBar.requestFocus();
        return root;
    }

    private void showPitch(int pitch) {
        // Positive shifts get an explicit plus sign, so 3 shows "+3", while 0 and negative shifts
        // show as they are, such as "0" and "-2".
        label.setText(label.getContext().getString(R.string.videoplay_controllay_effect_pitch)
                + " " + (pitch > 0 ? "+" + pitch : String.valueOf(pitch)));
    }

    @Override
    public void destroyView() {
        label = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user are saved; the setProgress in createView does not come from
        // the user and leaves the stored value as it is.
        if (fromUser) {
            int pitch = progress - MAX_SHIFT;
            PreferenceStore.getInstance().putString(KEY_PITCH, String.valueOf(pitch));
            showPitch(pitch);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
