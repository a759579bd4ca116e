package cn.calnovo.karaoke.box.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/** The player's sound effect page, opened from settings when no recorder effect is available; it has no content yet. */
public class MediaEffectFragment extends BaseFragment<ViewBinding> {
    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }
}
