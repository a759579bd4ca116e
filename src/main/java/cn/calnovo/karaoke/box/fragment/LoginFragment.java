package cn.calnovo.karaoke.box.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/** Sign-in page for devices with a USB camera or keyboard, opened from the mine page; it has no content yet. */
public class LoginFragment extends BaseFragment<ViewBinding> {
    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }
}
