package cn.calnovo.karaoke.box.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/** The microphone effect page, opened from settings when a recorder with effects is connected; it has no content yet. */
public class EffectFragment extends BaseFragment<ViewBinding> {
    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }
}
