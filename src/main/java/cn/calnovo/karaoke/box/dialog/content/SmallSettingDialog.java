/*
 * Builds a labelled 0..100 seek bar for the music volume, starting at VolumeController's current
 * value. Moves made by the user set the volume directly, and EventVolumeChanged events move the
 * bar to the controller's value, so it follows volume changes made elsewhere. The content
 * registers with the default EventBus in createView and unregisters in destroyView, so the two
 * calls must stay paired.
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

import cn.calnovo.karaoke.box.model.event.EventVolumeChanged;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.utils.VolumeController;

import com.calnovo.ui.dialog.DialogContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The sound settings offered when no microphone effects are available: the music volume only.
 */
public class SmallSettingDialog extends DialogContent<Object> implements SeekBar.OnSeekBarChangeListener {

    /**
     * Set in createView before registering with the bus, so eventVolume always has a bar to
     * update.
     */
    private SeekBar volumeSeekBar;

    @Override
    public View createView(Context context, ViewGroup parent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        label.setText(R.string.effect_music_volume);
        root.addView(label);
        volumeSeekBar = new SeekBar(context);
        volumeSeekBar.setId(R.id.music_value_sb);
        volumeSeekBar.setMax(100);
        // Progress goes straight to setVolume and getVolume goes straight to progress, so the bar
        // and VolumeController share one scale.
        volumeSeekBar.setProgress(VolumeController.getInstance().getVolume());
        volumeSeekBar.setOnSeekBarChangeListener(this);
        root.addView(volumeSeekBar, new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        volumeSeekBar.requestFocus();
        // Registered last, once the bar exists. MAIN_ORDERED queues each event on the main thread
        // even when it is posted from the main thread.
        EventBus.getDefault().register(this);
        return root;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventVolume(EventVolumeChanged changed) {
        // This setProgress does not come from the user, so onProgressChanged does not call
        // setVolume back and no loop starts.
        volumeSeekBar.setProgress(VolumeController.getInstance().getVolume());
    }

    @Override
    public void destroyView() {
        // Pairs with the register in createView so the bus stops holding this content once the
        // dialog is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            VolumeController.getInstance().setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
