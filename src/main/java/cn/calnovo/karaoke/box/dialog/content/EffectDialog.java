/*
 * Lets the user set music volume, monitor level and reverb for the connected recorder device, and
 * the output mode when that device is a dongle. BLE takes precedence over the dongle.
 * updateDeviceLayout picks the device, applyRecorderType sets the seek bar ranges, and
 * applySavedSettings restores the stored values from PreferenceStore and attaches the listeners.
 * User moves on the bars are sent to the device and saved under per-device keys: dongle keys carry
 * the dongle's device key and BLE keys do not. EventBus connect and volume events keep the
 * controls current between createView and destroyView.
 */
package cn.calnovo.karaoke.box.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import cn.calnovo.karaoke.box.databinding.DialogContenterEffectBinding;
import cn.calnovo.karaoke.box.device.NetworkChecker;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderType;
import cn.calnovo.karaoke.box.model.event.EventRecorderType;
import cn.calnovo.karaoke.box.model.event.EventVolumeChanged;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.storage.PreferenceStore;
import cn.calnovo.karaoke.box.utils.VolumeController;
import cn.calnovo.karaoke.box.utils.dongle.AudioManager2;

import com.calnovo.ui.dialog.DialogContent;
import com.sabinetek.swiss.provide.SWDeviceManager;
import com.sabinetek.swiss.provide.enums.State;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectDialog extends DialogContent<Object> implements SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set in createView and cleared in destroyView.
     */
    private DialogContenterEffectBinding binding;
    /**
     * Shared VolumeController singleton, fetched again in applySavedSettings.
     */
    private VolumeController volumeController = VolumeController.getInstance();

    SeekBar ratioSeekBar;
    SeekBar volumeSeekBar;
    SeekBar revbSeekBar;
    CheckBox mixCb;
    CheckBox agcCb;
    View bleLayout;
    RadioGroup outputModelRg;
    LinearLayout dongleLayout;

    /**
     * Both check boxes share this listener and are told apart by view id. Checked stores "0" and
     * opens the device feature; unchecked stores "1" and closes it.
     */
    private CompoundButton.OnCheckedChangeListener effectChangeListener = (compoundButton, isChecked) -> {
        if (compoundButton.getId() == R.id.mix_cb) {
            PreferenceStore.getInstance().putString("MIX",isChecked?"0":"1");
            SWDeviceManager.getInstance().setMusicMix(isChecked? State.OPEN:State.CLOSE);
        } else if (compoundButton.getId() == R.id.agc_cb) {
            /**自动增益*/
            PreferenceStore.getInstance().putString("AGC",isChecked?"0":"1");
            SWDeviceManager.getInstance().setAgc(isChecked?State.OPEN:State.CLOSE);
        }
    };

    /**
     * Defaults when nothing is stored are BLE music 100, monitor 90 and reverb 60, and dongle
     * music 100, monitor 8, reverb 2 and output model "1". Stored strings go through
     * Integer.parseInt, so each must hold a whole number.
     */
    private void applySavedSettings(RecorderType type){
        volumeController = VolumeController.getInstance();

        // 存储记忆重置
        volumeSeekBar.setProgress(Integer.parseInt(PreferenceStore.getInstance().getString(type.equals(RecorderType.BLE) ? "MUSIC_BLE" : "MUSIC_DONGLE" + AudioManager2.getInstance().getDeviceKey(),"100")));
        ratioSeekBar.setProgress(Integer.parseInt(PreferenceStore.getInstance().getString(type.equals(RecorderType.BLE) ? "MONITOR_BLE" : "MONITOR_DONGLE" + AudioManager2.getInstance().getDeviceKey(),type.equals(RecorderType.BLE)?"90":"8")));
        revbSeekBar.setProgress(Integer.parseInt(PreferenceStore.getInstance().getString(type.equals(RecorderType.BLE) ? "REVB_BLE" : "REVB_DONGLE" + AudioManager2.getInstance().getDeviceKey(),type.equals(RecorderType.BLE)?"60":"2")));
        if (type.equals(RecorderType.DONGLE)) {
            // A stored "1" checks the local button; any other stored value checks the outside
            // button.
            outputModelRg.check(PreferenceStore.getInstance().getString("OUTPUT_MODEL_DONGLE" + AudioManager2.getInstance().getDeviceKey(),"1").equals("1")?R.id.fragment_effect_rb_local:R.id.fragment_effect_rb_outside);
        }

        // On the first call the listeners are attached after the values are restored, so restoring
        // the radio group does not send the output model back to the device. Restored seek bar
        // values are not fromUser, so onProgressChanged ignores them in any case.
        ratioSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        revbSeekBar.setOnSeekBarChangeListener(this);
        outputModelRg.setOnCheckedChangeListener(this);
        mixCb.setOnCheckedChangeListener(effectChangeListener);
        agcCb.setOnCheckedChangeListener(effectChangeListener);
    }

    /**
     * When neither device is connected, only the BLE layout is hidden. The dongle layout keeps its
     * current visibility and no settings are applied.
     */
    private void updateDeviceLayout(){
        if (NetworkChecker.getInstance().isBleConnected()) {
            dongleLayout.setVisibility(View.GONE);
            applyRecorderType(RecorderType.BLE);
            bleLayout.setVisibility(View.VISIBLE);
        } else {
            if (NetworkChecker.getInstance().isDongleConnected()) {
                dongleLayout.setVisibility(View.VISIBLE);
                applyRecorderType(RecorderType.DONGLE);
            }
            bleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The max must be set before applySavedSettings restores progress, because setProgress clamps
     * to the current max. A saved dongle reverb of 2 fits the range 0..4, but a BLE monitor of 90
     * would be cut to 15 if the dongle max were still in place.
     */
    private void applyRecorderType(RecorderType type){
        if (type.equals(RecorderType.BLE)) {
            ratioSeekBar.setMax(100);
            revbSeekBar.setMax(100);
        }else if (type.equals(RecorderType.DONGLE)) {
            ratioSeekBar.setMax(15);
            revbSeekBar.setMax(4);
        }
        applySavedSettings(type);
    }

    /**
     * A connect event reloads the controls for the connected device, BLE first. A disconnect closes
     * the dialog, even after state has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventRecorderType(EventRecorderType type){
        if (type.isConnect) {
            updateDeviceLayout();
        } else {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventVolume(EventVolumeChanged changed) {
        // Follows volume changes made elsewhere. This setProgress call is not fromUser, so the
        // value is not saved again.
        volumeSeekBar.setProgress(volumeController.getVolume());
    }

    @Override
    public View createView(final Context context, ViewGroup parent) {

        binding = DialogContenterEffectBinding.inflate(LayoutInflater.from(context), parent, false);

        ratioSeekBar = binding.monitorValueSb;
        volumeSeekBar = binding.musicValueSb;
        revbSeekBar = binding.revbRatioSb;
        mixCb = binding.mixCb;
        agcCb = binding.agcCb;
        bleLayout = binding.bleLayout;
        outputModelRg = binding.outputModelRg;
        dongleLayout = binding.dongleLayout;

        // The views are bound before the layout update and before registration, so no event
        // handler runs against unset fields.
        updateDeviceLayout();
        // Gives the music bar the first focus, so DPAD keys act on it first.
        volumeSeekBar.requestFocus();
        EventBus.getDefault().register(this);

        return binding.getRoot();
    }

    @Override
    public void destroyView() {
        EventBus.getDefault().unregister(this);
        binding = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key handling to the dialog and its views.
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are handled. In each case BLE wins over the dongle, and with no device
        // connected the method returns without saving.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.monitor_value_sb:
                    if (NetworkChecker.getInstance().isBleConnected()) {
                        SWDeviceManager.getInstance().setMonitor(seekBar.getProgress());
                        PreferenceStore.getInstance().putString("MONITOR_BLE",seekBar.getProgress() + "");
                    } else if (NetworkChecker.getInstance().isDongleConnected()) {
                        AudioManager2.getInstance().setMonitor(seekBar.getProgress());
                        PreferenceStore.getInstance().putString("MONITOR_DONGLE" + AudioManager2.getInstance().getDeviceKey(),seekBar.getProgress() +"");
                    } else return;
                    break;
                case R.id.music_value_sb:
                    // The volume is applied before the device check, so it changes even with no
                    // device connected, but it is saved only when a device is connected.
                    volumeController.setVolume(seekBar.getProgress());
                    if (NetworkChecker.getInstance().isBleConnected()) {
                        PreferenceStore.getInstance().putString("MUSIC_BLE",seekBar.getProgress()+"");
                    } else if (NetworkChecker.getInstance().isDongleConnected()) {
                        PreferenceStore.getInstance().putString("MUSIC_DONGLE" + AudioManager2.getInstance().getDeviceKey(),seekBar.getProgress() + "");
                    } else return;
                    break;
                case R.id.revb_ratio_sb:
                    if (NetworkChecker.getInstance().isBleConnected()) {
                        SWDeviceManager.getInstance().setReverber(seekBar.getProgress());
                        PreferenceStore.getInstance().putString("REVB_BLE",seekBar.getProgress()+"");
                    } else if (NetworkChecker.getInstance().isDongleConnected()) {
                        AudioManager2.getInstance().setReverb(seekBar.getProgress());
                        PreferenceStore.getInstance().putString("REVB_DONGLE" + AudioManager2.getInstance().getDeviceKey(),seekBar.getProgress()+"");
                    } else return;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the group's own visibility flag is checked, not that of its parents.
        if (outputModelRg.getVisibility() != View.VISIBLE)
            return;
        // Local maps to 1 and outside to 2, and any other id leaves 0. The same number goes to
        // AudioManager2 and, as a string, into the per-dongle key that applySavedSettings reads
        // back.
        int index = 0;
        switch (checkedId) {
            case R.id.fragment_effect_rb_local:
                index = 1;
                break;
            case R.id.fragment_effect_rb_outside:
                index = 2;
                break;
            default:
                break;
        }
        AudioManager2.getInstance().setOutputModel(index);
        PreferenceStore.getInstance().putString("OUTPUT_MODEL_DONGLE" + AudioManager2.getInstance().getDeviceKey(),index+"");
    }
}
