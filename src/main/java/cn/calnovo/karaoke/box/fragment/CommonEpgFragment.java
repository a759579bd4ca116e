package cn.calnovo.karaoke.box.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/** An EPG screen of the server's (argument "screenId"); it shows only its title (argument "title") until its issue brings the content. */
public class CommonEpgFragment extends BaseFragment<ViewBinding> {
    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(getArguments() == null ? null : getArguments().getString("title"));
        return () -> title;
    }
}
