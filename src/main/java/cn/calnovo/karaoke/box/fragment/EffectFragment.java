package cn.calnovo.karaoke.box.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.dialog.content.EffectDialog;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.event.EventRecorderType;
import cn.calnovo.karaoke.box.ott.R;
import com.calnovo.ui.dialog.DialogContent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The microphone effect page, opened from settings when a recorder with effects is connected: the
 * effect dialog's controls as a page.
 */
public class EffectFragment extends BaseFragment<ViewBinding> {
    private final DialogContent<?> effects;

    public EffectFragment() {
        this(new EffectDialog());
    }

    /** A page of another dialog's controls, with the music volume among them. */
    protected EffectFragment(DialogContent<?> effects) {
        this.effects = effects;
    }

    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = effects.createView(inflater.getContext(), container);
        return () -> root;
    }

    /** The music volume asked for focus before it was on screen; it takes it now. */
    @Override
    public void onVisible() {
        View control = getView().findViewById(R.id.music_value_sb);
        control.clearFocus();
        control.requestFocus();
    }

    /** The page of the effect dialog hears the microphone come and go. */
    @Override
    public boolean useEventBus() {
        return effects instanceof EffectDialog;
    }

    /**
     * A microphone that disconnects closes the page. This runs before the controls hear of it, and
     * stops them, as they close a dialog, which the page has not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, priority = 1)
    public void eventRecorderType(EventRecorderType type) {
        if (!type.isConnect) {
            effects.destroyView();
            goBack();
        }
    }

    @Override
    public void onDestroyView() {
        effects.destroyView();
        super.onDestroyView();
    }
}
