package cn.calnovo.karaoke.box.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.dialog.content.SmallSettingDialog;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.ott.R;

/**
 * The player's sound page, opened from settings when no recorder effect is available: the small
 * settings dialog's music volume as a page.
 */
public class MediaEffectFragment extends BaseFragment<ViewBinding> {
    private final SmallSettingDialog effects = new SmallSettingDialog();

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

    @Override
    public void onDestroyView() {
        effects.initViews();
        super.onDestroyView();
    }
}
