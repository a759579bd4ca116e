/*
 * Binds the notice layout and shows the close icon only while the player is playing. The dialog
 * registers on EventBus in createView and unregisters in destroyView. setRecordsText updates the
 * text once the view exists.
 */
package cn.calnovo.karaoke.box.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.karaoke.box.databinding.DialogContenterRecordsoverBinding;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;

import com.calnovo.ui.dialog.DialogContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Notice shown when recording is over. While it is shown, it forwards recorder events to
 * RecorderDialogManager.
 */
public class RecordsOverDialog extends DialogContent{

    private DialogContenterRecordsoverBinding binding;

    TextView recordsText;


    /**
     * The click on the close icon closes the whole dialog.
     */
    private void onDismissClicked(final View view) {
        dialog.closeDialog();
    }

    /**
     * Delivered on the main thread in posting order, and only between register in createView and
     * unregister in destroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void handleEvent(EventRecorder event){
        RecorderDialogManager.getInstance().onRecorderEvent(event);
    }

    @Override
    public View createView(final Context context, ViewGroup parent) {
        binding = DialogContenterRecordsoverBinding.inflate(LayoutInflater.from(context),parent,false);
        recordsText = binding.recordsText;
        final ImageView closeView = binding.closeIcon;
        // When nothing is playing, the icon keeps the visibility set in the layout.
        if (SingletonPlayerControl.getInstance().isPlaying())
            closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(this::onDismissClicked);

        // Registered after the views are bound, so events arrive only while the view exists.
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
        return false;
    }

    public void setRecordsText(String text) {
        // Before createView has bound recordsText, the text is dropped.
        if (recordsText != null)
            recordsText.setText(text);
    }
}
